/*
 * Holds the proportional-pricing settings for one fuel type as a plain bean. The bounds, steady
 * price and surcharges are all text, and no method checks that they are numbers or that they are
 * in order.
 */
package com.welnelor.Model;

/** Proportional pricing of a fuel type: price bounds, steady price and surcharges. */
public class PropotionalPrice {
    private int id;
    private int companyId;
    /**
     * An int, the same type as FuelTypes.getId, so matching a setting to its fuel type needs no
     * conversion.
     */
    private int fuelTypeId;
    /**
     * Nothing here keeps minPrice at or below maxPrice, or minimumSurcharge at or below
     * maximumSurcharge. Callers comparing these values must parse them first, because a text
     * comparison would rank 9.50 above 10.00.
     */
    private String minPrice;
    private String maxPrice;
    private String steadyPrice;
    private String minimumSurcharge;
    private String maximumSurcharge;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public int getFuelTypeId() { return fuelTypeId; }
    public void setFuelTypeId(int fuelTypeId) { this.fuelTypeId = fuelTypeId; }
    public String getMinPrice() { return minPrice; }
    public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
    public String getMaxPrice() { return maxPrice; }
    public void setMaxPrice(String maxPrice) { this.maxPrice = maxPrice; }
    public String getSteadyPrice() { return steadyPrice; }
    public void setSteadyPrice(String steadyPrice) { this.steadyPrice = steadyPrice; }
    public String getMinimumSurcharge() { return minimumSurcharge; }
    public void setMinimumSurcharge(String minimumSurcharge) { this.minimumSurcharge = minimumSurcharge; }
    public String getMaximumSurcharge() { return maximumSurcharge; }
    public void setMaximumSurcharge(String maximumSurcharge) { this.maximumSurcharge = maximumSurcharge; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
