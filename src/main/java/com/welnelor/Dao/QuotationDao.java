package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Quotation;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the customer's quotes as the portal returned them. */
public class QuotationDao {
    private final DbHelper db;

    public QuotationDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** All stored quotes, newest first. */
    public ArrayList<Quotation> getAllQuotation() {
        return db.load("quotation", Quotation.class, null, null, "created_at DESC");
    }

    /** The newest stored quote, or null. */
    public Quotation getMaxDateQuoteItem() {
        return db.loadFirst("quotation", Quotation.class, null, null, "created_at DESC");
    }

    /** Stores quotation, replacing the quote with the same server id. */
    public void insertQuotation(Quotation quotation) {
        ContentValues values = new ContentValues();
        values.put("server_id", quotation.getServerId());
        values.put("created_at", quotation.getCreatedAt());
        db.save("quotation", values, quotation);
    }

    public void deleteQuotation() {
        db.openToWrite().delete("quotation", null, null);
    }
}
