/*
 * Data holder for one division with its contact and location fields and its delivery zips. Every
 * field is a String except the int id.
 */
package com.welnelor.Model;

/** A division (branch) of the company; DeliveryLocations is its comma-joined list of zips. */
public class Division {
    /**
     * Stays 0 until set. Its int type matches Address.divisionId and DivisionSettings.divisonId,
     * but differs from the String divisionId on Customer and Coupon.
     */
    private int id;
    private String name;
    private String phoneNumber;
    private String streetAddress;
    private String email;
    private String city;
    private String state;
    /**
     * This is one String rather than a list, so a caller must split it before checking a single
     * zip. It is null until set.
     */
    private String deliveryLocations;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getStreetAddress() { return streetAddress; }
    public void setStreetAddress(String streetAddress) { this.streetAddress = streetAddress; }
    public void setEmail(String email) { this.email = email; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getDeliveryLocations() { return deliveryLocations; }
    public void setDeliveryLocations(String deliveryLocations) { this.deliveryLocations = deliveryLocations; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
