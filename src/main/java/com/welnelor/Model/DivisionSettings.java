/*
 * Holds one drop-down name/value pair tied to a division by an int id. It uses the same
 * getGetDropDownValue naming as CompanySettings, and all values are stored as given with no
 * checks.
 */
package com.welnelor.Model;

/** One setting of a division: a drop-down name and its value. */
public class DivisionSettings {
    /**
     * A plain int, not a Division reference; it is 0 until setDivisonId runs.
     */
    private int divisonId;
    private String dropDownName;
    private String getDropDownValue;
    private String createdAt;
    private String updatedAt;

    public int getDivisonId() { return divisonId; }
    public void setDivisonId(int divisonId) { this.divisonId = divisonId; }
    public String getDropDownName() { return dropDownName; }
    public void setDropDownName(String dropDownName) { this.dropDownName = dropDownName; }
    public String getGetDropDownValue() { return getDropDownValue; }
    public void setGetDropDownValue(String getDropDownValue) { this.getDropDownValue = getDropDownValue; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
