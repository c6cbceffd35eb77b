/*
 * Holds one quote request and the portal's reply as a plain bean. The request fields are written
 * and read through paired accessors, but the reply fields are split. Quote, status and invoice
 * title are only written here, while the customer flag, current fuel, next schedule and reading
 * value are only read. On an object filled through setters, those read-only fields therefore stay
 * 0 or null. serverId is the only identifier.
 */
package com.welnelor.Model;

import java.util.ArrayList;

/** A fuel quote request and the portal's answer to it. */
public class Quotation {
    /**
     * The single id of this class, which reads 0 until setServerId runs. OrderDelivery, by
     * contrast, keeps both a local id and a server id.
     */
    private int serverId;
    private int customerId;
    private String name;
    private String emailAddress;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String accountNumber;
    /**
     * Kept as text, while FuelTypes.getId is an int, so matching a quote to a fuel type needs
     * parsing.
     */
    private String fuelType;
    private String fuelName;
    /**
     * fuelName and fuelPrice are stored separately from fuelType, and nothing keeps them in step
     * when fuelType changes.
     */
    private String fuelPrice;
    /**
     * Tank size and gauge reading are text, passed through without parsing or range checks.
     */
    private String tankSize;
    private String tankGaugeReading;
    private String userNotes;
    private String quote;
    private String status;
    private String invoice_title;
    private int is_customer;
    private String currentFuel;
    private String scheduleNext;
    private String readingValue;
    /**
     * An int, 0 on a new object, which setIsSync only stores.
     */
    private int isSync;
    private String createdAt;
    private String updatedAt;
    /**
     * Null until setNotesArrayList runs. The list is stored by reference, so later edits to it
     * show through.
     */
    private ArrayList<Notes> notesArrayList;

    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public int getCustomerId() { return customerId; }
    public void setCustomerId(int customerId) { this.customerId = customerId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmailAddress() { return emailAddress; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getFuelType() { return fuelType; }
    public void setFuelType(String fuelType) { this.fuelType = fuelType; }
    public void setFuelName(String fuelName) { this.fuelName = fuelName; }
    public void setFuelPrice(String fuelPrice) { this.fuelPrice = fuelPrice; }
    public String getTankSize() { return tankSize; }
    public void setTankSize(String tankSize) { this.tankSize = tankSize; }
    public void setTankGaugeReading(String tankGaugeReading) { this.tankGaugeReading = tankGaugeReading; }
    public String getUserNotes() { return userNotes; }
    public void setUserNotes(String userNotes) { this.userNotes = userNotes; }
    public void setQuote(String quote) { this.quote = quote; }
    public void setStatus(String status) { this.status = status; }
    public void setInvoice_title(String invoice_title) { this.invoice_title = invoice_title; }
    public int getIs_customer() { return is_customer; }
    public String getCurrentFuel() { return currentFuel; }
    public String getScheduleNext() { return scheduleNext; }
    public String getReadingValue() { return readingValue; }
    public void setIsSync(int isSync) { this.isSync = isSync; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public void setNotesArrayList(ArrayList<Notes> notesArrayList) { this.notesArrayList = notesArrayList; }
}
