package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;

import com.welnelor.Model.Notes;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the conversation notes of quotes and orders. */
public class NotesDao {
    private final DbHelper db;

    public NotesDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    /** The notes of the quote or order with that server id, oldest first. */
    public ArrayList<Notes> getNotesFromId(int quotationId) {
        return db.load("notes", Notes.class, "quotation_id = ?", new String[]{String.valueOf(quotationId)}, "id");
    }

    /** Stores note, replacing the note with the same id. */
    public void insertNotes(Notes note) {
        ContentValues values = new ContentValues();
        values.put("id", note.getId());
        values.put("quotation_id", note.getQuotationId());
        db.save("notes", values, note);
    }
}
