package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.PropotionalPrice;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the proportional pricing of the fuel types. */
public class PropotionalPriceDao {
    private final DbHelper db;

    public PropotionalPriceDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** The proportional pricing of the fuel type, or null. */
    public PropotionalPrice getPriceByFuelId(int fuelTypeId) {
        return db.loadFirst("propotional_price", PropotionalPrice.class, "fuel_type_id = ?", new String[]{String.valueOf(fuelTypeId)}, null);
    }

    /** Replaces all stored proportional prices with prices. */
    public void insertPropotionalPrice(ArrayList<PropotionalPrice> prices) {
        db.openToWrite().delete("propotional_price", null, null);
        for (PropotionalPrice price : prices) {
            ContentValues values = new ContentValues();
            values.put("id", price.getId());
            values.put("fuel_type_id", price.getFuelTypeId());
            db.save("propotional_price", values, price);
        }
    }
}
