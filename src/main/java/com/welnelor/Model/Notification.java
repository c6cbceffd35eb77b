/*
 * Holds one notification as a plain bean, with paired accessors and no logic. Read state, coupon
 * limits and image locations are stored as given, and no method derives one field from another or
 * checks them against each other.
 */
package com.welnelor.Model;

/** A message from the company (a coupon, an order update...); IsRead 1 means not yet seen. */
public class Notification {
    private int id;
    private int orderID;
    private String notes;
    private String referencType;
    private String type;
    /**
     * The server URL and the local path are independent fields, so setting one neither fills nor
     * clears the other.
     */
    private String imageServerUrl;
    private String imageLocalPath;
    /**
     * Limit and count are separate ints, both 0 on a new object. Nothing keeps the count at or
     * under the limit, so any such check falls to the caller.
     */
    private int redemptionLimit;
    private int couponRedemptionsCount;
    /**
     * An int, not a boolean, and 0 on a fresh object. getIsRead returns whatever value was last
     * set.
     */
    private int isRead;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getOrderID() { return orderID; }
    public void setOrderID(int orderID) { this.orderID = orderID; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getReferencType() { return referencType; }
    public void setReferencType(String referencType) { this.referencType = referencType; }
    public String getType() { return type; }
    public String getImageServerUrl() { return imageServerUrl; }
    public void setImageServerUrl(String imageServerUrl) { this.imageServerUrl = imageServerUrl; }
    public String getImageLocalPath() { return imageLocalPath; }
    public void setImageLocalPath(String imageLocalPath) { this.imageLocalPath = imageLocalPath; }
    public int getRedemptionLimit() { return redemptionLimit; }
    public void setRedemptionLimit(int redemptionLimit) { this.redemptionLimit = redemptionLimit; }
    public int getCouponRedemptionsCount() { return couponRedemptionsCount; }
    public void setCouponRedemptionsCount(int couponRedemptionsCount) { this.couponRedemptionsCount = couponRedemptionsCount; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
