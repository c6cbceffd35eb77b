package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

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
        db.inTransaction(() -> {
            deleteCustomer();
            db.save("customer", new ContentValues(), customer);
        });
    }

    public void deleteCustomer() {
        db.openToWrite().delete("customer", null, null);
    }
}
