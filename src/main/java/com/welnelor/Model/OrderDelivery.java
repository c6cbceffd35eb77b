/*
 * Holds one delivery order as a mutable bean. Order forms fill it through one of two constructors
 * and then through the setters. The 39-argument constructor delegates to the 36-argument one and
 * then sets the four commercial fields that the shorter one lacks. Fields that neither constructor
 * takes, such as payment status, coupon id, fees and invoice data, start at null or 0 and are
 * filled only by setters. Money and dates stay as text, and the extra-fee object is converted
 * between JSONObject and string only inside its accessors.
 */
package com.welnelor.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A fuel or cylinder delivery order with its addresses, billing details, coupon and fees. The
 * other-fee object is kept as its JSON text so that the order survives a Gson round trip.
 */
public class OrderDelivery {
    /**
     * id and serverId are independent ints, both 0 unless a constructor or setter supplies them.
     * Nothing here links one to the other.
     */
    private int id;
    private int serverId;
    private int customerId;
    private int isSync;
    private String userName;
    private String userEmail;
    private String userCompanyName;
    private String phone;
    private String userAccountNumber;
    private String deliveryStreetAddress;
    private String deliveryCity;
    private String deliveryState;
    private String deliveryZip;
    /**
     * The billing address fields are set independently of the delivery ones, and nothing copies
     * one set into the other when they match.
     */
    private String billingStreetAddress;
    private String billingCity;
    private String billingState;
    private String billingZip;
    /**
     * Each note is its own free-text field and is passed through unchanged. Only checkNote lacks a
     * setter.
     */
    private String orderNote;
    private String checkNote;
    private String crossNote;
    private String sideNote;
    private String colorNote;
    private String fillLocationNote;
    /**
     * Payment type comes in through the constructors, while paymentStatus is set only by
     * setPaymentStatus.
     */
    private String paymentType;
    private String paymentStatus;
    private String status;
    private String message;
    /**
     * Money and percentage values are kept as text and returned as given. Parsing, rounding and
     * any check that a value is a number belong to the caller.
     */
    private String discount;
    private String specialDiscount;
    private String couponCode;
    /**
     * An int that stays 0 unless setCouponId runs, even when couponCode is set, because neither
     * constructor takes it.
     */
    private int couponId;
    private String amount;
    private String percentageValue;
    private String referenceType;
    private String invoice_title;
    /**
     * deliveryDay comes from the constructors. deliveryDateLabel is a separate string that is set
     * only by its setter and is never derived from deliveryDay.
     */
    private String deliveryDay;
    private String deliveryDateLabel;
    private String orderInvoice;
    private String orderInvoiceEnabled;
    private String commercialOrder;
    private String fillTank;
    private String tankPipeInfo;
    private String tankFillLocation;
    private String tankLocation;
    private String tankType;
    /**
     * The price differential and the business-hours fee name and value are text set only through
     * their setters, since no constructor fills them.
     */
    private String priceDifferential;
    private String businessHoursFeeName;
    private String businessHoursFeeValue;
    /**
     * A string distinct from the int id field. The two are set separately and are never compared
     * here.
     */
    private String orderId;
    private String retRef;
    /**
     * Raw JSON text, reached only through getOtherFee and setOtherFee, which do the conversion.
     */
    private String otherFee;
    private String createdAt;
    private String updatedAt;
    /**
     * Starts as an empty list, so getAddressArrayList returns a usable list on a new order unless
     * setAddressArrayList replaces it with null.
     */
    private ArrayList<Address> addressArrayList = new ArrayList<>();
    /**
     * Unlike the address list, the notes list and the scheduled-delivery list start as null.
     * getScheduledDeliveries therefore returns null until its setter runs.
     */
    private ArrayList<Notes> notesArrayList;
    private ArrayList<ScheduledDeliveries> scheduledDeliveries;

    /**
     * Leaves every field at its Java default except addressArrayList, which its initializer makes
     * an empty list.
     */
    public OrderDelivery() {
    }

    /** An order as the fuel-order form builds it, for builds with the commercial-order fields. */
    public OrderDelivery(int id, int customerId, String userName, String userEmail, String userCompanyName, String phone,
                         String deliveryStreetAddress, String deliveryCity, String deliveryState, String deliveryZip,
                         String billingStreetAddress, String billingCity, String billingState, String billingZip, String orderNote,
                         int serverId, String createdAt, String updatedAt, String paymentType, String status, String userAccountNumber,
                         int isSync, String discount, String couponCode, String amount, String percentageValue, String referenceType,
                         String invoice_title, String deliveryDay, String commercialOrder, String fillTank, String tankPipeInfo,
                         String tankFillLocation, String tankLocation, String tankType, String crossNote, String sideNote,
                         String colorNote, String fillLocationNote) {
        // Passes null in the checkNote position, so an order built here always starts with
        // checkNote null. The two constructors order their tank arguments differently. Here
        // commercialOrder, fillTank and tankPipeInfo sit at positions 30 to 32 and
        // tankFillLocation at 33, while in the shorter constructor tankFillLocation is at 30.
        // Because all of these are Strings, a swapped argument compiles without error.
        this(id, customerId, userName, userEmail, userCompanyName, phone, deliveryStreetAddress, deliveryCity, deliveryState,
                deliveryZip, billingStreetAddress, billingCity, billingState, billingZip, orderNote, serverId, createdAt, updatedAt,
                paymentType, status, userAccountNumber, isSync, discount, couponCode, amount, percentageValue, referenceType,
                invoice_title, deliveryDay, tankFillLocation, tankLocation, null, crossNote, sideNote, colorNote, fillLocationNote);
        // Set after the delegate call because the shorter constructor has no parameters for these
        // four fields and leaves them null.
        this.commercialOrder = commercialOrder;
        this.fillTank = fillTank;
        this.tankPipeInfo = tankPipeInfo;
        this.tankType = tankType;
    }

    /** An order as the fuel and cylinder order forms build it. */
    public OrderDelivery(int id, int customerId, String userName, String userEmail, String userCompanyName, String phone,
                         String deliveryStreetAddress, String deliveryCity, String deliveryState, String deliveryZip,
                         String billingStreetAddress, String billingCity, String billingState, String billingZip, String orderNote,
                         int serverId, String createdAt, String updatedAt, String paymentType, String status, String userAccountNumber,
                         int isSync, String discount, String couponCode, String amount, String percentageValue, String referenceType,
                         String invoice_title, String deliveryDay, String tankFillLocation, String tankLocation, String checkNote,
                         String crossNote, String sideNote, String colorNote, String fillLocationNote) {
        // Copies each parameter into the field of the same name. The four commercial fields stay
        // null here, and fields that neither constructor takes keep their defaults.
        this.id = id;
        this.customerId = customerId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userCompanyName = userCompanyName;
        this.phone = phone;
        this.deliveryStreetAddress = deliveryStreetAddress;
        this.deliveryCity = deliveryCity;
        this.deliveryState = deliveryState;
        this.deliveryZip = deliveryZip;
        this.billingStreetAddress = billingStreetAddress;
        this.billingCity = billingCity;
        this.billingState = billingState;
        this.billingZip = billingZip;
        this.orderNote = orderNote;
        this.serverId = serverId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.paymentType = paymentType;
        this.status = status;
        this.userAccountNumber = userAccountNumber;
        this.isSync = isSync;
        this.discount = discount;
        this.couponCode = couponCode;
        this.amount = amount;
        this.percentageValue = percentageValue;
        this.referenceType = referenceType;
        this.invoice_title = invoice_title;
        this.deliveryDay = deliveryDay;
        this.tankFillLocation = tankFillLocation;
        this.tankLocation = tankLocation;
        this.checkNote = checkNote;
        this.crossNote = crossNote;
        this.sideNote = sideNote;
        this.colorNote = colorNote;
        this.fillLocationNote = fillLocationNote;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public int getCustomerId() { return customerId; }
    public void setCustomerId(int customerId) { this.customerId = customerId; }
    public void setIsSync(int isSync) { this.isSync = isSync; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getUserCompanyName() { return userCompanyName; }
    public void setUserCompanyName(String userCompanyName) { this.userCompanyName = userCompanyName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getUserAccountNumber() { return userAccountNumber; }
    public void setUserAccountNumber(String userAccountNumber) { this.userAccountNumber = userAccountNumber; }
    public String getBillingStreetAddress() { return billingStreetAddress; }
    public void setBillingStreetAddress(String billingStreetAddress) { this.billingStreetAddress = billingStreetAddress; }
    public String getBillingCity() { return billingCity; }
    public void setBillingCity(String billingCity) { this.billingCity = billingCity; }
    public String getBillingState() { return billingState; }
    public void setBillingState(String billingState) { this.billingState = billingState; }
    public String getBillingZip() { return billingZip; }
    public void setBillingZip(String billingZip) { this.billingZip = billingZip; }
    public String getOrderNote() { return orderNote; }
    public void setOrderNote(String orderNote) { this.orderNote = orderNote; }
    /**
     * checkNote has no setter, so its value is fixed at construction. It holds whatever the
     * 36-argument constructor received, or null when the 39-argument or the no-argument
     * constructor was used.
     */
    public String getCheckNote() { return checkNote; }
    public String getCrossNote() { return crossNote; }
    public void setCrossNote(String crossNote) { this.crossNote = crossNote; }
    public String getSideNote() { return sideNote; }
    public void setSideNote(String sideNote) { this.sideNote = sideNote; }
    public String getColorNote() { return colorNote; }
    public void setColorNote(String colorNote) { this.colorNote = colorNote; }
    public String getFillLocationNote() { return fillLocationNote; }
    public void setFillLocationNote(String fillLocationNote) { this.fillLocationNote = fillLocationNote; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getPaymentStatus() { return paymentStatus; }
    public void setPaymentStatus(String paymentStatus) { this.paymentStatus = paymentStatus; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public void setMessage(String message) { this.message = message; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getSpecialDiscount() { return specialDiscount; }
    public void setSpecialDiscount(String specialDiscount) { this.specialDiscount = specialDiscount; }
    public String getCouponCode() { return couponCode; }
    public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
    public int getCouponId() { return couponId; }
    public void setCouponId(int couponId) { this.couponId = couponId; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPercentageValue() { return percentageValue; }
    public void setPercentageValue(String percentageValue) { this.percentageValue = percentageValue; }
    public String getReferenceType() { return referenceType; }
    public void setReferenceType(String referenceType) { this.referenceType = referenceType; }
    public String getInvoice_title() { return invoice_title; }
    public void setInvoice_title(String invoice_title) { this.invoice_title = invoice_title; }
    public String getDeliveryDay() { return deliveryDay; }
    public void setDeliveryDay(String deliveryDay) { this.deliveryDay = deliveryDay; }
    public String getDeliveryDateLabel() { return deliveryDateLabel; }
    public void setDeliveryDateLabel(String deliveryDateLabel) { this.deliveryDateLabel = deliveryDateLabel; }
    public String getOrderInvoice() { return orderInvoice; }
    public void setOrderInvoice(String orderInvoice) { this.orderInvoice = orderInvoice; }
    public String getOrderInvoiceEnabled() { return orderInvoiceEnabled; }
    public void setOrderInvoiceEnabled(String orderInvoiceEnabled) { this.orderInvoiceEnabled = orderInvoiceEnabled; }
    /**
     * Null on any order not built by the 39-argument constructor until setCommercialOrder runs.
     */
    public String getCommercialOrder() { return commercialOrder; }
    public void setCommercialOrder(String commercialOrder) { this.commercialOrder = commercialOrder; }
    public String getFillTank() { return fillTank; }
    public void setFillTank(String fillTank) { this.fillTank = fillTank; }
    public String getTankPipeInfo() { return tankPipeInfo; }
    public void setTankPipeInfo(String tankPipeInfo) { this.tankPipeInfo = tankPipeInfo; }
    public String getTankFillLocation() { return tankFillLocation; }
    public void setTankFillLocation(String tankFillLocation) { this.tankFillLocation = tankFillLocation; }
    public String getTankLocation() { return tankLocation; }
    public void setTankLocation(String tankLocation) { this.tankLocation = tankLocation; }
    public String getTankType() { return tankType; }
    public void setTankType(String tankType) { this.tankType = tankType; }
    public String getPriceDifferential() { return priceDifferential; }
    public void setPriceDifferential(String priceDifferential) { this.priceDifferential = priceDifferential; }
    public String getBusinessHoursFeeName() { return businessHoursFeeName; }
    public void setBusinessHoursFeeName(String businessHoursFeeName) { this.businessHoursFeeName = businessHoursFeeName; }
    public String getBusinessHoursFeeValue() { return businessHoursFeeValue; }
    public void setBusinessHoursFeeValue(String businessHoursFeeValue) { this.businessHoursFeeValue = businessHoursFeeValue; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getRetRef() { return retRef; }
    public void setRetRef(String retRef) { this.retRef = retRef; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    /**
     * Returns the list the order holds, not a copy, so adding to it or removing from it changes
     * this order directly.
     */
    public ArrayList<Address> getAddressArrayList() { return addressArrayList; }
    /**
     * Stores the given reference as it is. Passing null replaces the empty default and makes
     * getAddressArrayList return null.
     */
    public void setAddressArrayList(ArrayList<Address> addressArrayList) { this.addressArrayList = addressArrayList; }
    public void setNotesArrayList(ArrayList<Notes> notesArrayList) { this.notesArrayList = notesArrayList; }
    public ArrayList<ScheduledDeliveries> getScheduledDeliveries() { return scheduledDeliveries; }
    public void setScheduledDeliveries(ArrayList<ScheduledDeliveries> scheduledDeliveries) { this.scheduledDeliveries = scheduledDeliveries; }

    /**
     * Parses the stored text on each call, so every call returns a new JSONObject. Editing that
     * object leaves the order unchanged until the object is passed back to setOtherFee. Returns
     * null when nothing was stored or when the text does not parse.
     */
    public JSONObject getOtherFee() {
        try {
            return otherFee == null ? null : new JSONObject(otherFee);
        } catch (JSONException e) {
            // Malformed text is reported as null, the same as a missing fee object, so a caller
            // cannot tell the two cases apart.
            return null;
        }
    }

    /**
     * Captures the object's text at the moment of the call, so later changes to the passed object
     * are not seen. For example, an object holding key a with value 1 is stored as the text
     * {"a":1}, and getOtherFee then returns a new object with that same content.
     */
    public void setOtherFee(JSONObject otherFee) {
        this.otherFee = otherFee == null ? null : otherFee.toString();
    }
}
