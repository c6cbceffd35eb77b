/*
 * Plain holder for one state, county and city row with an int id, read and written only through
 * accessors.
 */
package com.welnelor.Model;

/** One state / county / city row of the company's service area. */
public class CountyStateData {
    private int id;
    /**
     * All three place names are Strings with no validation. They stay null until set, and id stays
     * 0.
     */
    private String state;
    private String county;
    private String city;
    private String createdAt;
    private String updatedAt;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
