/*
 * Per-tank data holder used while an order is built: the tank's fuel type, size, owner,
 * coordinates and location image, plus order inputs such as quantity, gauge reading, estimated
 * cost, gallons delivered, flags and a total. Apart from the photo path, every accessor stores or
 * returns its field as is. getUrl and setUrl convert between a File and its path String.
 */
package com.welnelor.Model;

import java.io.File;

/**
 * A fuel tank at an address, with the order values (quantity, reading, cost) entered for it. The
 * photo file is kept as its path so that the tank survives a Gson round trip.
 */
public class FuelTank {
    /**
     * The tank id is a String, while addressId and fuelTypeId are ints.
     */
    private String id;
    private int addressId;
    private int fuelTypeId;
    private String fuelTypeName;
    private String fuelTypePrice;
    private String tankSize;
    private String tankOwnedBy;
    /**
     * Latitude and longitude default to 0.0, which cannot be told apart from a real zero
     * coordinate.
     */
    private double latitude;
    private double longitude;
    private String tankLocationImage;
    private String urlPath;
    private boolean imageRemove;
    /**
     * This is an int here, while Address keeps its isPrevious as a boolean.
     */
    private int isPrevious;
    private String createdAt;
    private String updatedAt;
    /**
     * quantity, estimateCost and gallonDelivered are Strings and need parsing before arithmetic;
     * only total is numeric.
     */
    private String quantity;
    /**
     * Starts as an empty string, unlike the other String fields, which start null, so a fresh tank
     * returns "" from getReadingValue.
     */
    private String readingValue = "";
    private String tankGauge;
    private String estimateCost;
    private String gallonDelivered;
    private float total;
    private boolean feeAdditive;
    private boolean outOfFuel;
    /**
     * This is the same type that PropotionalPriceDao.getPriceByFuelId returns. It is stored by
     * reference and is null until set.
     */
    private PropotionalPrice propotionalPrice;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setAddressId(int addressId) { this.addressId = addressId; }
    public int getFuelTypeId() { return fuelTypeId; }
    public void setFuelTypeId(int fuelTypeId) { this.fuelTypeId = fuelTypeId; }
    public String getFuelTypeName() { return fuelTypeName; }
    public void setFuelTypeName(String fuelTypeName) { this.fuelTypeName = fuelTypeName; }
    public String getFuelTypePrice() { return fuelTypePrice; }
    public void setFuelTypePrice(String fuelTypePrice) { this.fuelTypePrice = fuelTypePrice; }
    public String getTankSize() { return tankSize; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public String getTankOwnedBy() { return tankOwnedBy; }
    public void setTankOwnedBy(String tankOwnedBy) { this.tankOwnedBy = tankOwnedBy; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getTankLocationImage() { return tankLocationImage; }
    public void setTankLocationImage(String tankLocationImage) { this.tankLocationImage = tankLocationImage; }
    /**
     * Builds a new File on each call, so two calls give equal but separate objects. A null path
     * gives null.
     */
    public File getUrl() { return urlPath == null ? null : new File(urlPath); }
    /**
     * Keeps only getPath(). For example, a File for tank/1.jpg stores "tank/1.jpg", and getUrl
     * later rebuilds a File from it. Passing null clears the path.
     */
    public void setUrl(File url) { urlPath = url == null ? null : url.getPath(); }
    public boolean isImageRemove() { return imageRemove; }
    public void setImageRemove(boolean imageRemove) { this.imageRemove = imageRemove; }
    public int getIsPrevious() { return isPrevious; }
    public void setIsPrevious(int isPrevious) { this.isPrevious = isPrevious; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getReadingValue() { return readingValue; }
    public void setReadingValue(String readingValue) { this.readingValue = readingValue; }
    public String getTankGauge() { return tankGauge; }
    public void setTankGauge(String tankGauge) { this.tankGauge = tankGauge; }
    public String getEstimateCost() { return estimateCost; }
    public void setEstimateCost(String estimateCost) { this.estimateCost = estimateCost; }
    public String getGallonDelivered() { return gallonDelivered; }
    public void setGallonDelivered(String gallonDelivered) { this.gallonDelivered = gallonDelivered; }
    public float getTotal() { return total; }
    public void setTotal(float total) { this.total = total; }
    public boolean isFeeAdditive() { return feeAdditive; }
    public void setFeeAdditive(boolean feeAdditive) { this.feeAdditive = feeAdditive; }
    public boolean isOutOfFuel() { return outOfFuel; }
    public void setOutOfFuel(boolean outOfFuel) { this.outOfFuel = outOfFuel; }
    public PropotionalPrice getPropotionalPrice() { return propotionalPrice; }
    public void setPropotionalPrice(PropotionalPrice propotionalPrice) { this.propotionalPrice = propotionalPrice; }
}
