/*
 * Holds one gallon-range price row for a fuel type as a plain bean. Both range ends and the price
 * per gallon are text.
 */
package com.welnelor.Model;

/** Price per gallon of a fuel type for orders within a gallon range. */
public class RangeFuelPrice {
    private int id;
    private int fuelTypeId;
    /**
     * No check keeps the start at or below the end, or stops rows from overlapping. Choosing the
     * row for an order size is left to the caller, which must parse these values first.
     */
    private String gallonStartRange;
    private String gallonEndRange;
    private String ppg;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getFuelTypeId() { return fuelTypeId; }
    public void setFuelTypeId(int fuelTypeId) { this.fuelTypeId = fuelTypeId; }
    public String getGallonStartRange() { return gallonStartRange; }
    public void setGallonStartRange(String gallonStartRange) { this.gallonStartRange = gallonStartRange; }
    public String getGallonEndRange() { return gallonEndRange; }
    public void setGallonEndRange(String gallonEndRange) { this.gallonEndRange = gallonEndRange; }
    public String getPpg() { return ppg; }
    public void setPpg(String ppg) { this.ppg = ppg; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
