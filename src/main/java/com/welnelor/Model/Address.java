/*
 * Plain data holder for one delivery address: location text, tax and price-differential values,
 * order-screen flags and a running total, plus the tanks and cylinders at that address. It holds
 * no logic beyond plain accessors. The two list getters hand back the held list itself, so adding
 * to a returned list changes this address.
 */
package com.welnelor.Model;

import java.util.ArrayList;

/**
 * A customer's delivery address with its fuel tanks and propane cylinders, plus the taxes and
 * form state used while ordering.
 */
public class Address {
    private int id;
    private int divisionId;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String county;
    private String subAccountNo;
    private String addressType;
    private String createdAt;
    private String updatedAt;
    private boolean serviceAddress;
    /**
     * Tax values are kept as Strings exactly as set, so any arithmetic needs parsing by the
     * caller. Each one is null until set.
     */
    private String salesTax;
    private String stateTax;
    private String countyTax;
    private String cityTax;
    private String addressDeliveryTax;
    /**
     * Customer also carries a priceDifferential, also as a String.
     */
    private String priceDifferential;
    private boolean selected;
    /**
     * This is a boolean here, while FuelTank holds its own isPrevious as an int.
     */
    private boolean isPrevious;
    /**
     * Defaults to 0 and only changes through setTotal; nothing in this class sums the tanks.
     */
    private float total;
    /**
     * Starts as an empty list, so a new address can be iterated without a null check.
     * setFuelTypesArrayList stores the given reference, so passing null makes the getter return
     * null.
     */
    private ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
    /**
     * Follows the same rule as the tank list: empty by default, and replaced by reference on set.
     */
    private ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getDivisionId() { return divisionId; }
    public void setDivisionId(int divisionId) { this.divisionId = divisionId; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getSubAccountNo() { return subAccountNo; }
    public void setSubAccountNo(String subAccountNo) { this.subAccountNo = subAccountNo; }
    public String getAddressType() { return addressType; }
    public void setAddressType(String addressType) { this.addressType = addressType; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public boolean isServiceAddress() { return serviceAddress; }
    public void setServiceAddress(boolean serviceAddress) { this.serviceAddress = serviceAddress; }
    public String getSalesTax() { return salesTax; }
    public void setSalesTax(String salesTax) { this.salesTax = salesTax; }
    public String getStateTax() { return stateTax; }
    public void setStateTax(String stateTax) { this.stateTax = stateTax; }
    public String getCountyTax() { return countyTax; }
    public void setCountyTax(String countyTax) { this.countyTax = countyTax; }
    public String getCityTax() { return cityTax; }
    public void setCityTax(String cityTax) { this.cityTax = cityTax; }
    public String getAddressDeliveryTax() { return addressDeliveryTax; }
    public void setAddressDeliveryTax(String addressDeliveryTax) { this.addressDeliveryTax = addressDeliveryTax; }
    public String getPriceDifferential() { return priceDifferential; }
    public void setPriceDifferential(String priceDifferential) { this.priceDifferential = priceDifferential; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * The accessor for isPrevious is named getIsPrevious rather than isPrevious, so callers must
     * use that name.
     */
    public boolean getIsPrevious() { return isPrevious; }
    public void setIsPrevious(boolean isPrevious) { this.isPrevious = isPrevious; }
    public float getTotal() { return total; }
    public void setTotal(float total) { this.total = total; }
    public ArrayList<FuelTank> getFuelTypesArrayList() { return fuelTypesArrayList; }
    public void setFuelTypesArrayList(ArrayList<FuelTank> fuelTypesArrayList) { this.fuelTypesArrayList = fuelTypesArrayList; }
    public ArrayList<TankCylinder> getTankCylinderArrayList() { return tankCylinderArrayList; }
    public void setTankCylinderArrayList(ArrayList<TankCylinder> tankCylinderArrayList) { this.tankCylinderArrayList = tankCylinderArrayList; }
}
