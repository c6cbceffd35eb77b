/*
 * Keeps fuel tanks keyed by their own id and tied to an address by address_id. AddressDao clears
 * an address's tanks, reinserts them and reads them back through getFuelTanks.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.FuelTank;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the fuel tanks of the customer's addresses. */
public class FuelTankDao {
    private final DbHelper db;

    public FuelTankDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** Stores tank under addressId, replacing the tank with the same id. */
    public void insertFuelTank(FuelTank tank, int addressId) {
        ContentValues values = new ContentValues();
        values.put("id", tank.getId());
        values.put("address_id", addressId);
        db.save("fuel_tank", values, tank);
    }

    public ArrayList<FuelTank> getFuelTanks(int addressId) {
        // Sorted by rowid rather than id, so tanks come back in the order they were inserted.
        return db.load("fuel_tank", FuelTank.class, "address_id = ?", new String[]{String.valueOf(addressId)}, "rowid");
    }

    public void clearTable() {
        db.openToWrite().delete("fuel_tank", null, null);
    }

    public void clearTableWithAddressId(int addressId) {
        db.openToWrite().delete("fuel_tank", "address_id = ?", new String[]{String.valueOf(addressId)});
    }

    /**
     * Removes one tank by its own id, not by its address.
     */
    public void clearTableWithAddressFuelId(int fuelTankId) {
        db.openToWrite().delete("fuel_tank", "id = ?", new String[]{String.valueOf(fuelTankId)});
    }
}
