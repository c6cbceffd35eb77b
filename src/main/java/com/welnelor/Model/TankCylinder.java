/*
 * Mutable record of one propane cylinder entry at an address, filled through setters; quantity,
 * tank size and price are held as text rather than numbers, so nothing here validates or computes
 * with them.
 */
package com.welnelor.Model;

/** A propane cylinder kept at an address, with the quantity ordered. */
public class TankCylinder {
    private int id;
    private int addressId;
    private int propaneCylinderId;
    private String name;
    /**
     * Quantity is a string, so a total needs it parsed by the caller; a value such as "2" is not
     * checked to be numeric or positive.
     */
    private String quantity;
    private String tankSize;
    /**
     * Price is kept as the text received, so multiplying it by quantity needs both parsed first.
     */
    private String fuelTypePrice;
    private String invoice_title;
    /**
     * Defaults to false, as any boolean field does, until setRemove(true) is called; this class
     * only stores the flag.
     */
    private boolean remove;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setAddressId(int addressId) { this.addressId = addressId; }
    public int getPropaneCylinderId() { return propaneCylinderId; }
    public void setPropaneCylinderId(int propaneCylinderId) { this.propaneCylinderId = propaneCylinderId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getTankSize() { return tankSize; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public String getFuelTypePrice() { return fuelTypePrice; }
    public void setFuelTypePrice(String fuelTypePrice) { this.fuelTypePrice = fuelTypePrice; }
    public void setInvoice_title(String invoice_title) { this.invoice_title = invoice_title; }
    public boolean isRemove() { return remove; }
    public void setRemove(boolean remove) { this.remove = remove; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
