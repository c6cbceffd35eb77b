/*
 * Saves the company's sub-companies as Company rows in sub_company, keyed by id, and can wipe that
 * table.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Company;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the company's sub-companies. */
public class SubCompanyDao {
    private final DbHelper db;

    public SubCompanyDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /**
     * Deletes nothing first, unlike RangeFuelPriceDao's insert, so rows missing from companies
     * stay until clearTable runs.
     */
    public void insertSubcompany(ArrayList<Company> companies) {
        for (Company company : companies) {
            ContentValues values = new ContentValues();
            values.put("id", company.getId());
            db.save("sub_company", values, company);
        }
    }

    public void clearTable() {
        db.openToWrite().delete("sub_company", null, null);
    }
}
