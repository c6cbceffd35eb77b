/*
 * Writes each Feedback through DbHelper.save with its id as the key column; nothing here reads
 * feedback back.
 */
package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Feedback;
import com.welnelor.dbadapter.DbHelper;

/** Stores the feedback the customer gave. */
public class FeedbackDao {
    private final DbHelper db;

    public FeedbackDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public void insertFeedBack(Feedback feedback) {
        ContentValues values = new ContentValues();
        values.put("id", feedback.getId());
        db.save("feedback", values, feedback);
    }
}
