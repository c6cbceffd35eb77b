package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.DivisionSettings;
import com.welnelor.dbadapter.DbHelper;

/** Stores the settings of each division, one per division and drop-down name. */
public class DivisionSettingDao {
    private final DbHelper db;

    public DivisionSettingDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** The division's setting with that name, or null. */
    public DivisionSettings getDivisionCompanySettings(int divisionId, String dropDownName) {
        return db.loadFirst("division_setting", DivisionSettings.class, "division_id = ? AND drop_down_name = ?",
                new String[]{String.valueOf(divisionId), dropDownName}, null);
    }

    /** Stores setting, replacing the division's setting with the same name. */
    public void insertDivisionComSettings(DivisionSettings setting) {
        ContentValues values = new ContentValues();
        values.put("division_id", setting.getDivisonId());
        values.put("drop_down_name", setting.getDropDownName());
        db.save("division_setting", values, setting);
    }

    public void clearTable() {
        db.openToWrite().delete("division_setting", null, null);
    }
}
