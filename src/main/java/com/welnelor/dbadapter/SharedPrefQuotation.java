package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;

/** The quote form's saved state, kept in its own preferences file. */
public class SharedPrefQuotation {
    private final SharedPreferences pref;

    public SharedPrefQuotation(Context context) {
        pref = context.getSharedPreferences("SharedPrefQuotation", Context.MODE_PRIVATE);
    }

    public void clearSharePrefQuotes() {
        pref.edit().clear().apply();
    }

    public String getEMAIL() {
        return pref.getString("EMAIL", "");
    }
}
