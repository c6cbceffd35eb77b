/*
 * Holds one company-wide drop-down name/value pair as two Strings.
 */
package com.welnelor.Model;

/** One company setting: a drop-down name and its value. */
public class CompanySettings {
    private String dropDownName;
    /**
     * The field itself is named getDropDownValue, so its accessors become getGetDropDownValue and
     * setGetDropDownValue. DivisionSettings uses the same naming.
     */
    private String getDropDownValue;
    private String createdAt;
    private String updatedAt;

    public String getDropDownName() { return dropDownName; }
    public void setDropDownName(String dropDownName) { this.dropDownName = dropDownName; }
    public String getGetDropDownValue() { return getDropDownValue; }
    public void setGetDropDownValue(String getDropDownValue) { this.getDropDownValue = getDropDownValue; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
