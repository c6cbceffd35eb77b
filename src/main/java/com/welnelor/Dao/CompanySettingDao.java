package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.CompanySettings;
import com.welnelor.dbadapter.DbHelper;

/** Stores the company settings, one per drop-down name. */
public class CompanySettingDao {
    private final DbHelper db;

    public CompanySettingDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** The setting with that name, or null. */
    public CompanySettings getCompanySettings(String dropDownName) {
        return db.loadFirst("company_setting", CompanySettings.class, "drop_down_name = ?", new String[]{dropDownName}, null);
    }

    /** Stores setting, replacing the setting with the same name. */
    public void insertComSettings(CompanySettings setting) {
        ContentValues values = new ContentValues();
        values.put("drop_down_name", setting.getDropDownName());
        db.save("company_setting", values, setting);
    }

    public void clearTable() {
        db.openToWrite().delete("company_setting", null, null);
    }
}
