/*
 * Syncs company settings into the default SharedPreferences, and all of that work happens inside
 * the constructor: each update method asks CompanySettingDao for one setting by name and writes
 * its dropdown value. List settings are split on commas into indexed string keys plus an int count
 * key; single values go under one string key. Every method except updateSameNameKeys catches its
 * own exceptions, so a missing setting skips only its own keys. Readers depend on the exact key
 * names written here, trailing underscores and spellings included.
 */
package com.welnelor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Model.CompanySettings;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Copies company settings from CompanySettingDao into the default SharedPreferences. A list
 * setting is split on commas and stored as "<prefix>i" items plus a count key. A single-value
 * setting is stored under one key.
 */
public class UpdateDropDownSettings {
    private Context mContext;
    /**
     * The preferences that sEdit was opened on; the list methods open their own editors on the
     * same default preferences instead.
     */
    SharedPreferences sPrefs;
    SharedPreferences.Editor sEdit;
    /**
     * Made once per instance from the same context; every read below goes through
     * getCompanySettings(name).
     */
    private CompanySettingDao comDao;


    /**
     * Every single-value update shares the editor made here. Each update commits on its own, so a
     * failing setting leaves the others written.
     */
    public UpdateDropDownSettings(Context context){
        mContext = context;
        // The DAO and the editor must exist before the update calls below, which all use them.
        comDao = new CompanySettingDao(context);
        sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        sEdit = sPrefs.edit();
        // Each call does a DAO read and a synchronous commit on the calling thread, so the
        // constructor blocks until every setting has been written.
        updateTanksize();
        updateFuelType();
        updateTankGaugeReading();
        updateSmallCylinderDeliveryFee();
        updateLargeCylinderDeliveryFee();
        updatePaymentType();
        updateRadioButtonOptions();
        updateinvoicetitle();
        updateDelieveryDateenabled();
        updatePayment();
        updateMinimumGallons();
        updateTankType();
        updateTankLocationenabled();
        updateFuelDeliveryEnabled();
        updateCustomerInfo();
        updatezipenabled();
        updateDeliveryFee();
        updateDeliveryTax();
        updateStripeKey();
        updateFuelPrice();
        updateCustomerApproved();
        updateFuelCylinderType();
        updateExistingCustQues();
        updateNewCustQues();
        // updateSameNameKeys has no try block, so an exception from the DAO there leaves the
        // constructor and updateTankOwned below never runs.
        updateSameNameKeys();
        updateTankOwned();
    }

    /**
     * A missing setting or a null value throws inside the try, so this key is left unchanged.
     */
    private void updateMinimumGallons(){
        try{
            String minimumgallons = comDao.getCompanySettings(Constants.MINIMUM_GALLONS).getGetDropDownValue();
            // The raw setting text is stored, for example "100"; nothing here checks that it is a
            // number.
            sEdit.putString("minimum_gallons_",minimumgallons);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void updatezipenabled() {
        try{
            // The setting name is a literal here rather than a Constants field, so a renamed
            // setting must be changed in this string.
            String zipenabled = comDao.getCompanySettings("zip_enabled").getGetDropDownValue();
            // Key "zip_enabled_" keeps its trailing underscore; readers must use the same
            // spelling.
            sEdit.putString("zip_enabled_",zipenabled);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateDelieveryDateenabled() {
        try{
            // Read from setting "delivery_scheduled" but stored as "delivery_date_enabled", so the
            // setting name and the preference key differ.
            String delieverydateenabled = comDao.getCompanySettings("delivery_scheduled").getGetDropDownValue();
            sEdit.putString("delivery_date_enabled",delieverydateenabled);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateinvoicetitle() {
        try{
            String invoicetitle = comDao.getCompanySettings("invoice_title").getGetDropDownValue();
            // The key differs from the setting name "invoice_title" only by the trailing
            // underscore.
            sEdit.putString("invoice_title_",invoicetitle);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Example: "100,250,500" stores TankSize_0 = the select prompt, TankSize_1..3 = "100", "250",
     * "500", and size = 4. Items are not trimmed, so "100, 250" keeps " 250" with its leading
     * space.
     */
    private void updateTanksize() {

        try{
            ArrayList<String> tankSizearraylist = new ArrayList<String>();
            // The prompt comes from string resources, so TankSize_0 follows the device language,
            // unlike the fixed English prompt in updateFuelType.
            tankSizearraylist.add(mContext.getString(R.string.select_tank_size));
            // A null DAO result or null value throws here or at split, before any put, so the
            // sizes stored earlier stay as they were.
            String tanksizes = comDao.getCompanySettings(Constants.TANK_SIZE).getGetDropDownValue();
            // String.split drops trailing empty pieces, so "a,b," gives two items. An empty
            // setting still gives one empty item.
            String[] tanksize= tanksizes.split(",");
            for (int i = 0; i < tanksize.length; i++) {
                tankSizearraylist.add(tanksize[i]);
            }
            // Keys at higher indexes left over from an earlier, longer list are not removed, so
            // readers must stop at the count key.
            for(int i=0;i< tankSizearraylist.size();i++) {
                sEdit.putString("TankSize_" + i, tankSizearraylist.get(i));
            }
            sEdit.putInt("size", tankSizearraylist.size());
            // Items and count go in one commit, so they are written together rather than key by
            // key.
            sEdit.commit();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts a prompt first and "Other" last around the company values. For example,
     * "Propane,Diesel" gives FT_0..FT_3 and sizeFT = 4.
     */
    private void updateFuelType() {
        try{
            ArrayList<String> fuelType= new ArrayList<String>();
            // Fixed English prompt, so FT_0 is "Select Fuel Type" whatever the device language.
            fuelType.add("Select Fuel Type");
            String fueltypes = comDao.getCompanySettings(Constants.FUEL_TYPE).getGetDropDownValue();
            String[] fueltype = fueltypes.split(",");
            for (int i = 0; i < fueltype.length; i++) {
                fuelType.add(fueltype[i]);
            }
            // Appended after the company values, so "Other" is always the last item, at index
            // sizeFT - 1.
            fuelType.add("Other");
            // Uses its own editor rather than sEdit.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < fuelType.size(); i++) {
                edit.putString("FT_"+i, fuelType.get(i));
            }
            // The count includes the prompt and "Other": an empty setting splits to one empty
            // item, giving FT_0 prompt, FT_1 "", FT_2 "Other" and sizeFT = 3.
            edit.putInt("sizeFT", fuelType.size());
            edit.commit();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * No prompt entry here, so TG_0 is the first company value. The same holds for every list
     * below.
     */
    private void updateTankGaugeReading() {
        try{
            ArrayList<String> tankgaugereadingtype= new ArrayList<String>();
            // Example: "Full,Half" gives TG_0 = "Full", TG_1 = "Half" and sizeTG = 2.
            String tankgaugereadingtypes = comDao.getCompanySettings(Constants.TANK_GAUGE).getGetDropDownValue();
            String[] tankgaugereadingtype2 = tankgaugereadingtypes.split(",");
            for (int i = 0; i < tankgaugereadingtype2.length; i++) {
                tankgaugereadingtype.add(tankgaugereadingtype2[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Each editor keeps its own pending changes, so this commit writes only this method's
            // puts.
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < tankgaugereadingtype.size(); i++) {
                edit.putString("TG_"+i, tankgaugereadingtype.get(i));
            }
            edit.putInt("sizeTG", tankgaugereadingtype.size());
            edit.commit();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateDeliveryFee() {
        try{
            // Fee kept as raw text, for example "5.00"; it is not parsed or range-checked here.
            String deliveryfee = comDao.getCompanySettings(Constants.DELIVERY_FEE).getGetDropDownValue();
            sEdit.putString("deliveryFee_",deliveryfee);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateSmallCylinderDeliveryFee() {
        try{
            // Small and large cylinder fees come from separate settings and keys, so one can fail
            // without affecting the other.
            String smallcylinderdeliveryfee = comDao.getCompanySettings(Constants.DELIVERY_SMALL_CYLINDER_FEE).getGetDropDownValue();
            sEdit.putString("smallcylinderdeliveryFee_",smallcylinderdeliveryfee);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void updateLargeCylinderDeliveryFee() {
        try{
            String largecylinderdeliveryfee = comDao.getCompanySettings(Constants.DELIVERY_LARGE_CYLINDER_FEE).getGetDropDownValue();
            sEdit.putString("largecylinderdeliveryFee_",largecylinderdeliveryfee);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateDeliveryTax() {
        try{
            // Tax also stored as raw text, under "deliveryTax_".
            String deliverytax = comDao.getCompanySettings(Constants.DELIVERY_TAX).getGetDropDownValue();
            sEdit.putString("deliveryTax_",deliverytax);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updatePayment() {
        try{
            // A single value under "payment_", separate from the paymentType list that
            // updatePaymentType writes.
            String payment = comDao.getCompanySettings(Constants.PAYMENT).getGetDropDownValue();
            sEdit.putString("payment_",payment);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updatePaymentType() {
        try{
            ArrayList<String> paymentTypes = new ArrayList<String>();
            String paymenttypes = comDao.getCompanySettings(Constants.PAYMENT_TYPE).getGetDropDownValue();
            // Example: "Cash,Check" gives paymentType_0 = "Cash", paymentType_1 = "Check" and
            // paymentType = 2.
            String[] paymenttype = paymenttypes.split(",");
            for (int i = 0; i < paymenttype.length; i++) {
                paymentTypes.add(paymenttype[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < paymentTypes.size(); i++) {
                edit.putString("paymentType_"+i, paymentTypes.get(i));
            }
            // The count key "paymentType" differs from the item keys only by the missing
            // underscore and index. Renaming either breaks the match with readers.
            edit.putInt("paymentType", paymentTypes.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateRadioButtonOptions() {
        try{
            ArrayList<String> radioButtonOptions = new ArrayList<String>();
            String radiobuttonoptions = comDao.getCompanySettings(Constants.RADIO_BUTTON_OPTIONS).getGetDropDownValue();
            // A value with no commas gives one item, so radioButtonOptions = 1 and only
            // radioButtonOptions_0 is written.
            String[] radiobuttonoption = radiobuttonoptions.split(",");
            for (int i = 0; i < radiobuttonoption.length; i++) {
                radioButtonOptions.add(radiobuttonoption[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < radioButtonOptions.size(); i++) {
                edit.putString("radioButtonOptions_"+i, radioButtonOptions.get(i));
            }
            // Count key "radioButtonOptions", items "radioButtonOptions_0" onward.
            edit.putInt("radioButtonOptions", radioButtonOptions.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateStripeKey() {
        try{
            String stripkey = comDao.getCompanySettings(Constants.STRIP_KEY).getGetDropDownValue();
            // Variable and key are spelled "strip"; a reader must ask for "stripKey_" exactly.
            sEdit.putString("stripKey_",stripkey);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateFuelPrice() {
        try{
            String fuelpriceenabled = comDao.getCompanySettings(Constants.FUEL_PRICE_SELECTION).getGetDropDownValue();
            // Setting FUEL_PRICE_SELECTION is stored under the different key
            // "fuel_price_enabled_".
            sEdit.putString("fuel_price_enabled_",fuelpriceenabled);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateCustomerApproved() {
        try{
            // Setting name is a literal; the key is "customerApproved_" with its trailing
            // underscore.
            String customerapproved = comDao.getCompanySettings("customer_approved").getGetDropDownValue();
            sEdit.putString("customerApproved_",customerapproved);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateFuelCylinderType() {
        try{
            String fuelcylindertank = comDao.getCompanySettings(Constants.FUEL_CYLINDER_TANK).getGetDropDownValue();
            // Key "fuelCylindeTank_" is spelled as written here; a reader using any other spelling
            // gets nothing back.
            sEdit.putString("fuelCylindeTank_",fuelcylindertank);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateExistingCustQues() {
        try{
            ArrayList<String> existingcustomerquestions = new ArrayList<String>();
            String existingquestions = comDao.getCompanySettings(Constants.EXISTING_CUSTOMER_QUESTION).getGetDropDownValue();
            // Splitting on commas means a question that itself contains a comma becomes two items.
            String[] existquestions = existingquestions.split(",");
            for (int i = 0; i < existquestions.length; i++) {
                existingcustomerquestions.add(existquestions[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < existingcustomerquestions.size(); i++) {
                edit.putString("existingCustQuestion_"+i, existingcustomerquestions.get(i));
            }
            // Count "existingCustQuestion", items "existingCustQuestion_0" onward.
            edit.putInt("existingCustQuestion", existingcustomerquestions.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateNewCustQues() {
        try{
            ArrayList<String> newcustomerquestions = new ArrayList<String>();
            String newquestions = comDao.getCompanySettings(Constants.NEW_CUSTOMER_QUESTION).getGetDropDownValue();
            // Same layout as the existing-customer questions, under the prefix "newCustQuestion",
            // with the same comma caveat.
            String[] newquestions2 = newquestions.split(",");
            for (int i = 0; i < newquestions2.length; i++) {
                newcustomerquestions.add(newquestions2[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < newcustomerquestions.size(); i++) {
                edit.putString("newCustQuestion_"+i, newcustomerquestions.get(i));
            }
            edit.putInt("newCustQuestion", newcustomerquestions.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateTankType() {
        try{
            ArrayList<String> tanktypes = new ArrayList<String>();
            String tankstype = comDao.getCompanySettings("tank_type").getGetDropDownValue();
            String[] tankstypes = tankstype.split(",");
            for (int i = 0; i < tankstypes.length; i++) {
                tanktypes.add(tankstypes[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < tanktypes.size(); i++) {
                edit.putString("tankType_"+i, tanktypes.get(i));
            }
            // Count key "tankType", items "tankType_0" onward. The setting name is a literal here
            // rather than a Constants field.
            edit.putInt("tankType", tanktypes.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateTankLocationenabled() {
        try{
            String tanklocation = comDao.getCompanySettings(Constants.TANK_LOCATION).getGetDropDownValue();
            // This key has no trailing underscore, unlike most single-value keys here.
            sEdit.putString("tank_location_enabled",tanklocation);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateFuelDeliveryEnabled() {
        try{
            // Reuses the local name tanklocation, but reads FUEL_DELIVERY and writes
            // "fuel_delivery_enabled".
            String tanklocation = comDao.getCompanySettings(Constants.FUEL_DELIVERY).getGetDropDownValue();
            sEdit.putString("fuel_delivery_enabled",tanklocation);
            sEdit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Count key "custinfo", items "custinfo_0" onward. This runs last, so earlier failures do not
     * stop it.
     */
    private void updateCustomerInfo(){
        try {
            ArrayList<String> customerinfoitems = new ArrayList<String>();
            String custinfo = comDao.getCompanySettings(Constants.CUSTOMER_INFO).getGetDropDownValue();
            // Example: "name,phone" gives custinfo_0 = "name", custinfo_1 = "phone" and custinfo =
            // 2.
            String[] customerinfooptions = custinfo.split(",");
            for (int i = 0; i < customerinfooptions.length; i++) {
                customerinfoitems.add(customerinfooptions[i]);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = prefs.edit();
            for (int i = 0; i < customerinfoitems.size(); i++) {
                edit.putString("custinfo_"+i, customerinfoitems.get(i));
            }
            edit.putInt("custinfo", customerinfoitems.size());
            edit.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Single-value settings stored under their own setting name.
     */
    private void updateSameNameKeys() {
        // Thirteen setting names; the preference key for each is whatever string its Constants
        // field holds.
        String[] names = {Constants.GALLON_LITER, Constants.CROSS_ROAD, Constants.SIDE_ROAD, Constants.COLOR_STRUCTURE,
                Constants.FILL_LOCATION_ROAD, Constants.DELIVERY_DATE_LABEL, Constants.PAYMENT_LABLE, Constants.CHECK_LABLE,
                Constants.INVOICE_ORDER, Constants.INVOICE_NOTE_ENABLED, Constants.VISIT_US_LABEL,
                Constants.ANNOUNCEMENT_MSG, Constants.ZIP_CODE_MESSAGE_LABLE};
        // One editor for the whole batch, committed once after the loop.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        for (String name : names) {
            CompanySettings setting = comDao.getCompanySettings(name);
            // A missing setting is skipped and its old value kept, rather than throwing; a null
            // value passed to putString removes that key instead.
            if (setting != null) {
                edit.putString(name, setting.getGetDropDownValue());
            }
        }
        edit.commit();
    }

    /**
     * Count key "tankOwned", items "tankOwned_0" onward, from the propane_tank_owned_by setting.
     */
    public void updateTankOwned() {
        // Public, so it can run again on its own; the constructor already calls it once.
        try {
            // The setting name comes from Utils.TANK_OWNED rather than Constants, and the split
            // array is written directly with no prompt entry.
            String[] owners = comDao.getCompanySettings(Utils.TANK_OWNED).getGetDropDownValue().split(",");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            for (int i = 0; i < owners.length; i++) {
                edit.putString("tankOwned_" + i, owners[i]);
            }
            // Example: "Customer,Company" gives tankOwned_0, tankOwned_1 and tankOwned = 2.
            edit.putInt("tankOwned", owners.length);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
