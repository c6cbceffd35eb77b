/*
 * Data holder for a company record; SubCompanyDao also saves sub-companies as this same class, by
 * id, into sub_company. It carries contact fields, links, a version string, delivery zips, propane
 * tank sizes and a String-to-Integer map. Everything is exposed through plain accessors with no
 * logic.
 */
package com.welnelor.Model;

import java.util.ArrayList;
import java.util.HashMap;

/** The fuel company (or one of its sub-companies) with its contact details and sign-up settings. */
public class Company {
    private int id;
    private int parentCompanyId;
    private String name;
    private String email;
    private String phoneNumber;
    private String streetAddress;
    private String city;
    private String state;
    /**
     * The coordinates are Strings, so they must be parsed before any math.
     */
    private String latititue;
    private String longitude;
    private String logo_url;
    private String visitUsLink;
    /**
     * A plain String; this class makes no comparison with anything.
     */
    private String androidLatestVersion;
    /**
     * Held as a String, not a boolean, so it carries whatever text was set.
     */
    private String zip_enabled;
    /**
     * Both lists are null until their setters run, unlike the lists on Address. The setters keep
     * the given reference rather than a copy.
     */
    private ArrayList<String> delivery_location;
    private ArrayList<String> propane_tank_size;
    /**
     * getHashMap returns the held map itself, so changes made through it reach this company. It is
     * null until setHashMap runs.
     */
    private HashMap<String, Integer> hashMap;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    /**
     * The id is not checked; SubCompanyDao writes it as the row's id column.
     */
    public void setId(int id) { this.id = id; }
    public void setParentCompanyId(int parentCompanyId) { this.parentCompanyId = parentCompanyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public void setStreetAddress(String streetAddress) { this.streetAddress = streetAddress; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public void setLatititue(String latititue) { this.latititue = latititue; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setLogo_url(String logo_url) { this.logo_url = logo_url; }
    public String getVisitUsLink() { return visitUsLink; }
    public void setVisitUsLink(String visitUsLink) { this.visitUsLink = visitUsLink; }
    public String getAndroidLatestVersion() { return androidLatestVersion; }
    public void setAndroidLatestVersion(String androidLatestVersion) { this.androidLatestVersion = androidLatestVersion; }
    public String getZip_enabled() { return zip_enabled; }
    public void setZip_enabled(String zip_enabled) { this.zip_enabled = zip_enabled; }
    public ArrayList<String> getDelivery_location() { return delivery_location; }
    public void setDelivery_location(ArrayList<String> delivery_location) { this.delivery_location = delivery_location; }
    public ArrayList<String> getPropane_tank_size() { return propane_tank_size; }
    public void setPropane_tank_size(ArrayList<String> propane_tank_size) { this.propane_tank_size = propane_tank_size; }
    public HashMap<String, Integer> getHashMap() { return hashMap; }
    public void setHashMap(HashMap<String, Integer> hashMap) { this.hashMap = hashMap; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
