package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Customer;
import com.welnelor.dbadapter.DbHelper;

/** Stores the signed-in customer; no stored customer means nobody is signed in. */
public class CustomerDao {
    private final DbHelper db;

    public CustomerDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public Customer getCustomer() {
        return db.loadFirst("customer", Customer.class, null, null, null);
    }

    /** Replaces the stored customer in one transaction, so a reader on another thread never finds none. */
    public void insertData(Customer customer) {
        SQLiteDatabase database = db.openToWrite();
        database.beginTransaction();
        try {
            deleteCustomer();
            db.save("customer", new ContentValues(), customer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteCustomer() {
        db.openToWrite().delete("customer", null, null);
    }
}
