/*
 * Data holder for the customer account: contact and home address fields, account and sub-account
 * numbers, company and division ids, pricing values, user and payment types, and a list of Address
 * objects. It has no logic of its own. Values are stored and returned exactly as given through the
 * accessors.
 */
package com.welnelor.Model;

import java.util.ArrayList;

/** The signed-in customer, as the portal returns it at login. */
public class Customer {
    /**
     * Only id is an int; every other scalar field is a String, including divisionId and companyId.
     */
    private int id;
    private String name;
    private String email;
    private String phoneNumber;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String location;
    private String accountNumber;
    /**
     * Named subAccount here, while Address keeps a subAccountNo of its own.
     */
    private String subAccount;
    private String companyId;
    private String companyName;
    private String handlerId;
    /**
     * A String here, while Address and DivisionSettings hold their division ids as ints, so
     * comparisons across them need a conversion.
     */
    private String divisionId;
    /**
     * discount and priceDifferential are Strings and need parsing before use in any price sum.
     */
    private String discount;
    private String priceDifferential;
    /**
     * Held as free text; this class checks it against no set of allowed values.
     */
    private String userType;
    private String paymentType;
    private String createdAt;
    private String updatedAt;
    /**
     * Null until setAddressArrayList runs, unlike the lists on Address. The setter keeps the given
     * reference rather than a copy.
     */
    private ArrayList<Address> addressArrayList;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public void setLocation(String location) { this.location = location; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getSubAccount() { return subAccount; }
    public void setSubAccount(String subAccount) { this.subAccount = subAccount; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setHandlerId(String handlerId) { this.handlerId = handlerId; }
    public String getDivisionId() { return divisionId; }
    public void setDivisionId(String divisionId) { this.divisionId = divisionId; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getPriceDifferential() { return priceDifferential; }
    public void setPriceDifferential(String priceDifferential) { this.priceDifferential = priceDifferential; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public void setAddressArrayList(ArrayList<Address> addressArrayList) { this.addressArrayList = addressArrayList; }
}
