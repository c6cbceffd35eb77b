package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/**
 * Stores the customer's delivery addresses with their cylinders; their fuel tanks live in the
 * FuelTankDao table and are attached when an address is read.
 */
public class AddressDao {
    private final DbHelper db;
    private final FuelTankDao fuelTankDao;

    public AddressDao(Context context) {
        db = DbHelper.getInstance(context);
        fuelTankDao = new FuelTankDao(context);
    }

    public ArrayList<Address> getAddress() {
        return withTanks(db.load("address", Address.class, null, null, "id"));
    }

    public Address getAddressFromId(int addressId) {
        ArrayList<Address> list = withTanks(db.load("address", Address.class, "id = ?", new String[]{String.valueOf(addressId)}, null));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores address, replacing the address with the same id and its fuel tanks, in one transaction. */
    public void insertAddress(Address address, int customerId) {
        ContentValues values = new ContentValues();
        values.put("id", address.getId());
        values.put("customer_id", customerId);
        ArrayList<FuelTank> tanks = address.getFuelTypesArrayList();
        address.setFuelTypesArrayList(new ArrayList<>());
        db.inTransaction(() -> {
            db.save("address", values, address);
            fuelTankDao.clearTableWithAddressId(address.getId());
            if (tanks != null) {
                for (FuelTank tank : tanks) {
                    fuelTankDao.insertFuelTank(tank, address.getId());
                }
            }
        });
        address.setFuelTypesArrayList(tanks);
    }

    /** Deletes the address and its tanks; returns the number of addresses deleted. */
    public int deleteAddressInfo(int addressId) {
        fuelTankDao.clearTableWithAddressId(addressId);
        return db.openToWrite().delete("address", "id = ?", new String[]{String.valueOf(addressId)});
    }

    public void clearTable() {
        db.openToWrite().delete("address", null, null);
        fuelTankDao.clearTable();
    }

    private ArrayList<Address> withTanks(ArrayList<Address> addresses) {
        for (Address address : addresses) {
            address.setFuelTypesArrayList(fuelTankDao.getFuelTanks(address.getId()));
        }
        return addresses;
    }
}
