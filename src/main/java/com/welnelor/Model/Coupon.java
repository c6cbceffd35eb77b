/*
 * Data holder for one coupon with its code, discount terms, validity, division and fuel-type
 * limits, and a claimed flag. Identity rests on id alone: equals and hashCode ignore every other
 * field. Collections therefore treat two Coupon objects with the same id as one coupon.
 */
package com.welnelor.Model;

/** A discount coupon; two coupons are equal when their ids are. */
public class Coupon {
    private int id;
    private String couponTitle;
    private String couponCode;
    private String description;
    /**
     * discount, maxAmount and minGallon are Strings, so callers must parse them before any
     * arithmetic.
     */
    private String discount;
    private String type;
    private String maxAmount;
    private String minGallon;
    private String redemptionLimit;
    private String validTill;
    private String referenceType;
    /**
     * divisionId is a String here, while Address keeps its divisionId as an int.
     */
    private String divisionId;
    private String divisionName;
    private String payment;
    /**
     * This is one String, not a list; any splitting is left to callers.
     */
    private String fuelTypeIds;
    private String fuelType;
    /**
     * claimed is not part of equals, so flipping it does not change which coupon an object
     * matches.
     */
    private boolean claimed;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCouponTitle() { return couponTitle; }
    public void setCouponTitle(String couponTitle) { this.couponTitle = couponTitle; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setMaxAmount(String maxAmount) { this.maxAmount = maxAmount; }
    public String getMinGallon() { return minGallon; }
    public void setMinGallon(String minGallon) { this.minGallon = minGallon; }
    public void setRedemptionLimit(String redemptionLimit) { this.redemptionLimit = redemptionLimit; }
    public String getValidTill() { return validTill; }
    public void setValidTill(String validTill) { this.validTill = validTill; }
    public String getReferenceType() { return referenceType; }
    public void setReferenceType(String referenceType) { this.referenceType = referenceType; }
    public String getDivisionId() { return divisionId; }
    public void setDivisionId(String divisionId) { this.divisionId = divisionId; }
    public void setDivisionName(String divisionName) { this.divisionName = divisionName; }
    public String getPayment() { return payment; }
    public void setPayment(String payment) { this.payment = payment; }
    public String getFuelTypeIds() { return fuelTypeIds; }
    public void setFuelTypeIds(String fuelTypeIds) { this.fuelTypeIds = fuelTypeIds; }
    public String getFuelType() { return fuelType; }
    public void setFuelType(String fuelType) { this.fuelType = fuelType; }
    public boolean isClaimed() { return claimed; }
    public void setClaimed(boolean claimed) { this.claimed = claimed; }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. For example, two coupons
        // with id 7, one claimed and one not, are equal, so a HashSet keeps only the first one
        // added.
        return o instanceof Coupon && ((Coupon) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id directly, which keeps equal coupons in the same hash bucket; id 7 hashes to
        // 7.
        return id;
    }
}
