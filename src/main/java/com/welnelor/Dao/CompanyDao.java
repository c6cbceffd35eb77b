package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Company;
import com.welnelor.dbadapter.DbHelper;

/** Stores the company's own details (one row). */
public class CompanyDao {
    private final DbHelper db;

    public CompanyDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** The stored company, or null before the company details were fetched. */
    public Company getCompanyDetails() {
        return db.loadFirst("company", Company.class, null, null, null);
    }

    /** Replaces the stored company in one transaction. */
    public void insertcompany(Company company) {
        db.inTransaction(() -> {
            clearTable();
            db.save("company", new ContentValues(), company);
        });
    }

    public void clearTable() {
        db.openToWrite().delete("company", null, null);
    }
}
