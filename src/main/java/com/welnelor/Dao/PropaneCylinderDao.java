/*
 * Gives read and write access to the propane_cylinder table through the helper from
 * DbHelper.getInstance. It can list every cylinder, fetch one by id, save one, or delete all rows.
 * Each save passes only id in ContentValues, alongside the cylinder object itself.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.PropaneCylinder;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the propane cylinder sizes the company sells. */
public class PropaneCylinderDao {
    private final DbHelper db;

    public PropaneCylinderDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<PropaneCylinder> getPropaneCylinder() {
        return db.load("propane_cylinder", PropaneCylinder.class, null, null, "id");
    }

    public PropaneCylinder getCylinderByPropaneId(int propaneCylinderId) {
        // The int id is bound as text, so 12 becomes "12". No order clause is given.
        return db.loadFirst("propane_cylinder", PropaneCylinder.class, "id = ?", new String[]{String.valueOf(propaneCylinderId)}, null);
    }

    /** Stores cylinder, replacing the cylinder with the same id. */
    public void insertPropaneCylinder(PropaneCylinder cylinder) {
        ContentValues values = new ContentValues();
        values.put("id", cylinder.getId());
        db.save("propane_cylinder", values, cylinder);
    }

    public void clearTable() {
        db.openToWrite().delete("propane_cylinder", null, null);
    }
}
