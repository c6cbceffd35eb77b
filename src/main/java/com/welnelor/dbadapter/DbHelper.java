package com.welnelor.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's SQLite database, shared by all DAOs. Each table has the columns its DAO looks rows up
 * by, and most keep the whole model as Gson JSON in a data column.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final Gson GSON = new Gson();
    private static final String[] TABLES = {
            "customer (data TEXT)",
            "address (id INTEGER PRIMARY KEY, customer_id INTEGER, data TEXT)",
            "fuel_tank (id TEXT PRIMARY KEY, address_id INTEGER, data TEXT)",
            "propane_cylinder (id INTEGER PRIMARY KEY, data TEXT)",
            "fuel_type (id INTEGER PRIMARY KEY, division_id INTEGER, name TEXT, updated_at TEXT, data TEXT)",
            "propotional_price (id INTEGER PRIMARY KEY, fuel_type_id INTEGER, data TEXT)",
            "range_fuel_price (id INTEGER PRIMARY KEY, fuel_type_id INTEGER, gallon_start_range TEXT, gallon_end_range TEXT, data TEXT)",
            "company (data TEXT)",
            "sub_company (id INTEGER PRIMARY KEY, data TEXT)",
            "company_setting (drop_down_name TEXT PRIMARY KEY, data TEXT)",
            "division (id INTEGER PRIMARY KEY, delivery_locations TEXT, data TEXT)",
            "division_setting (division_id INTEGER, drop_down_name TEXT, data TEXT, PRIMARY KEY (division_id, drop_down_name))",
            "delivery_zip (zip_code TEXT PRIMARY KEY)",
            "county_state (id INTEGER PRIMARY KEY, state TEXT, county TEXT, city TEXT)",
            "vehicle_size (id INTEGER PRIMARY KEY, name TEXT, data TEXT)",
            "notes (id INTEGER PRIMARY KEY, quotation_id INTEGER, data TEXT)",
            "notification (id INTEGER PRIMARY KEY, is_read INTEGER, data TEXT)",
            "order_delivery (id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER, reference_type TEXT, created_at TEXT, data TEXT)",
            "quotation (server_id INTEGER PRIMARY KEY, created_at TEXT, data TEXT)",
            "feedback (id INTEGER PRIMARY KEY, data TEXT)"};
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "welnelor.db", null, 1);
        this.context = context;
    }

    /** The helper of the application that context belongs to. */
    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    public SQLiteDatabase openToWrite() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        }
        onCreate(db);
    }

    /** Runs writes as one transaction, so a reader on another thread sees all of them or none. */
    public void inTransaction(Runnable writes) {
        SQLiteDatabase database = openToWrite();
        database.beginTransaction();
        try {
            writes.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts, or replaces the row with the same key, the given columns plus model as JSON. */
    public long save(String table, ContentValues values, Object model) {
        values.put("data", GSON.toJson(model));
        return openToWrite().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The models stored in the matching rows of table, in orderBy order; a null arg matches none. */
    public <T> ArrayList<T> load(String table, Class<T> type, String selection, String[] args, String orderBy) {
        ArrayList<T> list = new ArrayList<>();
        if (args != null && Arrays.asList(args).contains(null)) {
            return list;
        }
        try (Cursor cursor = openToWrite().query(table, new String[]{"data"}, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    /** The first model load finds, or null. */
    public <T> T loadFirst(String table, Class<T> type, String selection, String[] args, String orderBy) {
        ArrayList<T> list = load(table, type, selection, args, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }
}
