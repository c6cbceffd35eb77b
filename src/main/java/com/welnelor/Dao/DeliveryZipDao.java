/*
 * Reads and adds delivery zip codes in one table; each read returns DeliveryZip objects that hold
 * only their zip code, sorted by it.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.DeliveryZip;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the zip codes the company delivers to. */
public class DeliveryZipDao {
    private final DbHelper db;

    public DeliveryZipDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<DeliveryZip> getDeliveryZip() {
        ArrayList<DeliveryZip> zips = new ArrayList<>();
        // Only the zip_code column is read, and try-with-resources closes the cursor even if a
        // read fails.
        try (Cursor cursor = db.openToWrite().query("delivery_zip", new String[]{"zip_code"}, null, null, null, null, "zip_code")) {
            while (cursor.moveToNext()) {
                DeliveryZip zip = new DeliveryZip();
                zip.setZipCode(cursor.getString(0));
                zips.add(zip);
            }
        }
        return zips;
    }

    /** Stores the zip unless it is already stored. */
    public void insertZipCode(DeliveryZip zip) {
        ContentValues values = new ContentValues();
        values.put("zip_code", zip.getZipCode());
        // A conflicting insert is skipped without an exception, and the returned row id is
        // dropped.
        db.openToWrite().insertWithOnConflict("delivery_zip", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
