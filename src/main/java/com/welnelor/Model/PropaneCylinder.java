/*
 * Holds one cylinder size as a plain bean. Price and quantity are kept as text and returned
 * unparsed.
 */
package com.welnelor.Model;

/** A propane cylinder size the company sells, with its price. */
public class PropaneCylinder {
    private int id;
    private String tankSize;
    /**
     * Kept as text, so parsing for totals falls to the caller.
     */
    private String price;
    private String colorCode;
    private String avatarUrl;
    /**
     * A String here, while ProductDetails keeps quantity as an int. Moving a value between the two
     * needs parsing, which fails on blank text.
     */
    private String quantity;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTankSize() { return tankSize; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public void setColorCode(String colorCode) { this.colorCode = colorCode; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
