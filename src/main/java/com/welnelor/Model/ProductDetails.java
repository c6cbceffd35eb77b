/*
 * Pairs a cylinder product with the quantity chosen for it, as a plain bean whose subtotal is
 * stored rather than computed.
 */
package com.welnelor.Model;

/** A cylinder product (size and price) with the quantity the customer picked. */
public class ProductDetails {
    private int id;
    private String name;
    private String price;
    private String size;
    private int chipId;
    private int quantity;
    /**
     * setQuantity leaves this value untouched, so it can disagree with price and quantity unless
     * the caller also calls setSubtotal.
     */
    private double subtotal;

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public String getSize() { return size; }
    public int getChipId() { return chipId; }
    public void setChipId(int chipId) { this.chipId = chipId; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public double getSubtotal() { return subtotal; }
    public void setSubtotal(double subtotal) { this.subtotal = subtotal; }
}
