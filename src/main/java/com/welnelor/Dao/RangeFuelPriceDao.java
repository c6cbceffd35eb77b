/*
 * Keeps per-fuel-type gallon-range price rows in range_fuel_price and finds the row whose range
 * holds a given quantity. The range bounds go through CAST(... AS REAL), so ordering and bounds
 * checks are numeric; compared as text, "10" would sort before "9". Saving wipes the table and
 * then writes each row.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the gallon-range prices of the fuel types. */
public class RangeFuelPriceDao {
    private final DbHelper db;

    public RangeFuelPriceDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<RangeFuelPrice> getRangePriceByFuelId(int fuelTypeId) {
        return db.load("range_fuel_price", RangeFuelPrice.class, "fuel_type_id = ?", new String[]{String.valueOf(fuelTypeId)}, "CAST(gallon_start_range AS REAL)");
    }

    /** The range of the fuel type that gallons falls in (bounds included), or null. */
    public RangeFuelPrice getRangePriceByQuantity(int fuelTypeId, float gallons) {
        // String.valueOf(150f) gives "150.0", which is bound twice: once for the start check and
        // once for the end check.
        String g = String.valueOf(gallons);
        return db.loadFirst("range_fuel_price", RangeFuelPrice.class,
                "fuel_type_id = ? AND CAST(gallon_start_range AS REAL) <= ? AND CAST(gallon_end_range AS REAL) >= ?",
                new String[]{String.valueOf(fuelTypeId), g, g}, "CAST(gallon_start_range AS REAL)");
    }

    /** Replaces all stored range prices with prices. */
    public void insertRangeFuelPrice(ArrayList<RangeFuelPrice> prices) {
        // Emptying the table first stops ranges missing from prices from lingering. An empty list
        // leaves the table empty.
        db.openToWrite().delete("range_fuel_price", null, null);
        for (RangeFuelPrice price : prices) {
            ContentValues values = new ContentValues();
            values.put("id", price.getId());
            values.put("fuel_type_id", price.getFuelTypeId());
            values.put("gallon_start_range", price.getGallonStartRange());
            values.put("gallon_end_range", price.getGallonEndRange());
            db.save("range_fuel_price", values, price);
        }
    }
}
