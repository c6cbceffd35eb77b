/*
 * Wraps one private SharedPreferences file, with a setter for every key but getters for only some.
 * Every write goes through the two put helpers, and each saves one key with apply. An absent
 * boolean reads as false and an absent string as "". clearSharePrefDelivery removes every key in
 * this file and leaves other preference files untouched.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;

/** The delivery form's saved state and flags, kept in their own preferences file. */
public class SharedPrefDelivery {
    private final SharedPreferences pref;

    public SharedPrefDelivery(Context context) {
        // The file name is fixed, so any code that opens the same name reads and clears these same
        // values.
        pref = context.getSharedPreferences("SharedPrefDelivery", Context.MODE_PRIVATE);
    }

    public void clearSharePrefDelivery() {
        // apply writes to disk later, but the in-memory copy is cleared at once, so reads through
        // this object right after the call already see no keys.
        pref.edit().clear().apply();
    }

    /**
     * Each call opens its own editor, so setting several keys writes them one at a time rather
     * than as a single batch.
     */
    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Key strings are written out separately in each setter and getter, so a getter's key must
     * match its setter's key exactly.
     */
    public void set_SHOW_ALERT(boolean value) { put("SHOW_ALERT", value); }
    public boolean get_SHOW_ALERT() { return pref.getBoolean("SHOW_ALERT", false); }
    public void setCustOwned(String value) { put("CUST_OWNED", value); }
    public void setCyinderInfo(boolean value) { put("CYLINDER_INFO", value); }
    public boolean getCyinderInfo() { return pref.getBoolean("CYLINDER_INFO", false); }
    public void setDialogValue(String value) { put("DIALOG_VALUE", value); }
    /**
     * Returns the DIALOG_VALUE string, or "" when it was never set or after a clear.
     */
    public String getDiaogValue() { return pref.getString("DIALOG_VALUE", ""); }
    public void setFuelCylinderBoth(String value) { put("FUEL_CYLINDER_BOTH", value); }
    public String getFuelCylinderBoth() { return pref.getString("FUEL_CYLINDER_BOTH", ""); }
    public void setPreviousForm(boolean value) { put("PREVIOUS_FORM", value); }
    public boolean getIsPreviousForm() { return pref.getBoolean("PREVIOUS_FORM", false); }
    public void setPreviousFormForAddress(boolean value) { put("PREVIOUS_FORM_FOR_ADDRESS", value); }
    public boolean getIsPreviousFormForAddress() { return pref.getBoolean("PREVIOUS_FORM_FOR_ADDRESS", false); }
    public void setIS_SAME_AS_BILLING_ADDRESS_CHECK(boolean value) { put("IS_SAME_AS_BILLING_ADDRESS_CHECK", value); }
    public boolean getIS_SAME_AS_BILLING_ADDRESS_CHECK() { return pref.getBoolean("IS_SAME_AS_BILLING_ADDRESS_CHECK", false); }
    public void setUser_NAME(String value) { put("USER_NAME", value); }
    public void setUSER_EMAIL(String value) { put("USER_EMAIL", value); }
    public String getUSER_EMAIL() { return pref.getString("USER_EMAIL", ""); }
    public void setUSER_PHONE(String value) { put("USER_PHONE", value); }
    public void setUSER_COMPANY_NAME(String value) { put("USER_COMPANY_NAME", value); }
    public void setBILLING_ADDRESS(String value) { put("BILLING_ADDRESS", value); }
    public void setBILLING_CITY(String value) { put("BILLING_CITY", value); }
    public void setBILLING_STATE(String value) { put("BILLING_STATE", value); }
    public void setBILLING_ZIP(String value) { put("BILLING_ZIP", value); }
    public void setDELIVERY_ADDRESS_SELECTED(String value) { put("DELIVERY_ADDRESS_SELECTED", value); }
    public void setRADIO_BTN_TYPE(String value) { put("RADIO_BTN_TYPE", value); }
    public void setGALLON_VAL(String value) { put("GALLON_VAL", value); }
    public void setPAYMENT_TYPE(String value) { put("PAYMENT_TYPE", value); }
    public void setDELIVERY_ACCOUNT_NUMBER(String value) { put("DELIVERY_ACCOUNT_NUMBER", value); }
    /**
     * IS_FUEL_CYLINDER is write-only in this class, like the user and billing keys above; no
     * getter reads it here.
     */
    public void setIsFuelCylinder(boolean value) { put("IS_FUEL_CYLINDER", value); }
}
