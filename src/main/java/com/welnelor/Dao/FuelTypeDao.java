/*
 * Holds every division's fuel types in one table, keyed by id, with division_id, name and
 * updated_at as columns. The getters filter or sort on those columns and return whole FuelTypes
 * objects. Writes go through insertFuelTypes, which swaps the full set at once.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.FuelTypes;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the fuel types of every division with today's prices. */
public class FuelTypeDao {
    private final DbHelper db;

    public FuelTypeDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<FuelTypes> getFuelTypes() {
        return db.load("fuel_type", FuelTypes.class, null, null, "id");
    }

    public FuelTypes getFuelTypes(int fuelTypeId) {
        // Looks up one fuel type by id and returns null when no row matches, while the list
        // getters return an empty list.
        return db.loadFirst("fuel_type", FuelTypes.class, "id = ?", new String[]{String.valueOf(fuelTypeId)}, null);
    }

    public ArrayList<FuelTypes> getFuelTypesByDivisionId(int divisionId) {
        return db.load("fuel_type", FuelTypes.class, "division_id = ?", new String[]{String.valueOf(divisionId)}, "id");
    }

    /** The fuel type of the division with that name, or null. */
    public FuelTypes getFuelTypeIdByDivisionId(String fuelName, int divisionId) {
        return db.loadFirst("fuel_type", FuelTypes.class, "name = ? AND division_id = ?", new String[]{fuelName, String.valueOf(divisionId)}, null);
    }

    /** The most recently updated fuel type, or null. */
    public FuelTypes getMaxDateTimeFuelTypes() {
        return db.loadFirst("fuel_type", FuelTypes.class, null, null, "updated_at DESC");
    }

    /** Replaces all stored fuel types with fuelTypes, in one transaction. */
    public void insertFuelTypes(ArrayList<FuelTypes> fuelTypes) {
        db.inTransaction(() -> {
            // Clearing inside the transaction keeps the delete and the inserts together, so fuel
            // types the server dropped disappear and the rest are rewritten as one step.
            clearTable();
            for (FuelTypes fuelType : fuelTypes) {
                ContentValues values = new ContentValues();
                // Only these four fields become columns; the rest of each FuelTypes goes through
                // db.save.
                values.put("id", fuelType.getId());
                values.put("division_id", fuelType.getDivisionId());
                values.put("name", fuelType.getName());
                values.put("updated_at", fuelType.getUpdatedAt());
                db.save("fuel_type", values, fuelType);
            }
        });
    }

    public void clearTable() {
        db.openToWrite().delete("fuel_type", null, null);
    }
}
