package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.VehicleSize;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the vehicle tank sizes offered for vehicle deliveries. */
public class VehicleSizeDao {
    private final DbHelper db;

    public VehicleSizeDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<VehicleSize> getVehicleSize() {
        return db.load("vehicle_size", VehicleSize.class, null, null, "id");
    }

    /** The vehicle size with that name, or null. */
    public VehicleSize getVehicleByName(String name) {
        return db.loadFirst("vehicle_size", VehicleSize.class, "name = ?", new String[]{name}, null);
    }

    /** Stores the sizes, replacing sizes with the same id. */
    public void insertVehicleData(ArrayList<VehicleSize> sizes) {
        for (VehicleSize size : sizes) {
            ContentValues values = new ContentValues();
            values.put("id", size.getId());
            values.put("name", size.getName());
            db.save("vehicle_size", values, size);
        }
    }

    public void clearTable() {
        db.openToWrite().delete("vehicle_size", null, null);
    }
}
