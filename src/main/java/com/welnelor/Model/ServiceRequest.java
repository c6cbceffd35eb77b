/*
 * Immutable record of one service request: every field is final and set once in the constructor,
 * so a request built for one delivery address cannot later be changed to another.
 */
package com.welnelor.Model;

/** A service request for one delivery address, with the issue described by the customer. */
public class ServiceRequest {
    private final int deliveryAddressId;
    private final String address;
    private final String message;
    private final String email;
    private final String phoneNumber;

    /**
     * No argument is checked: null strings and any id, including zero or a negative number, are
     * stored as given.
     */
    public ServiceRequest(int deliveryAddressId, String address, String message, String email, String phoneNumber) {
        this.deliveryAddressId = deliveryAddressId;
        this.address = address;
        this.message = message;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public int getDeliveryAddressId() { return deliveryAddressId; }
    public String getAddress() { return address; }
    public String getMessage() { return message; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
}
