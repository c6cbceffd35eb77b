package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Division;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the company's divisions with the zips each delivers to. */
public class DivisionDao {
    private final DbHelper db;

    public DivisionDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<Division> getDivisionDetails() {
        return db.load("division", Division.class, null, null, "id");
    }

    /** The division with that id, or null. */
    public Division getDivisionDetailsByDivisionId(int divisionId) {
        return db.loadFirst("division", Division.class, "id = ?", new String[]{String.valueOf(divisionId)}, null);
    }

    /** The first division whose delivery locations hold zip, or null. */
    public Division getDivisionDetailsByZipCode(String zip) {
        if (zip == null) {
            return null;
        }
        return db.loadFirst("division", Division.class, "instr(',' || delivery_locations, ',' || ? || ',') > 0", new String[]{zip.trim()}, "id");
    }

    /** Stores division, replacing the division with the same id. */
    public void insertDivision(Division division) {
        ContentValues values = new ContentValues();
        values.put("id", division.getId());
        values.put("delivery_locations", division.getDeliveryLocations());
        db.save("division", values, division);
    }

    public void clearTable() {
        db.openToWrite().delete("division", null, null);
    }
}
