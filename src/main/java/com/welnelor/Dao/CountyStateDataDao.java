/*
 * Keeps one table of service-area rows (id, state, county, city) and answers the drop-down lookups
 * from it. Every getter goes through distinct, which returns the unique values of one column,
 * optionally filtered by state or county, and sorted. Rows are written one at a time with
 * replace-on-conflict, so a refreshed row overwrites the one with its id.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.CountyStateData;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the states, counties and cities of the company's service area. */
public class CountyStateDataDao {
    private final DbHelper db;

    public CountyStateDataDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<String> getStates() {
        return distinct("state", null, null);
    }

    public ArrayList<String> getCountyByState(String state) {
        return distinct("county", "state = ?", state);
    }

    public ArrayList<String> getCityByState(String state) {
        return distinct("city", "state = ?", state);
    }

    public ArrayList<String> getCityByCounty(String county) {
        return distinct("city", "county = ?", county);
    }

    /** Stores the rows, replacing rows with the same id. */
    public void insertCountyStateData(ArrayList<CountyStateData> rows) {
        for (CountyStateData row : rows) {
            ContentValues values = new ContentValues();
            values.put("id", row.getId());
            values.put("state", row.getState());
            values.put("county", row.getCounty());
            values.put("city", row.getCity());
            db.openToWrite().insertWithOnConflict("county_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The sorted non-empty values of column in the rows matching selection (one argument). */
    private ArrayList<String> distinct(String column, String selection, String arg) {
        ArrayList<String> values = new ArrayList<>();
        // A null state or county yields an empty list without querying, rather than binding a null
        // argument.
        if (selection != null && arg == null) {
            return values;
        }
        // Skips empty values; for getCountyByState("TX") the clause is "county <> '' AND state =
        // ?" with the argument "TX".
        String where = column + " <> ''" + (selection == null ? "" : " AND " + selection);
        // The first argument, true, makes the query DISTINCT, and the column also orders the
        // result.
        try (Cursor cursor = db.openToWrite().query(true, "county_state", new String[]{column}, where,
                arg == null ? null : new String[]{arg}, null, null, column, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
