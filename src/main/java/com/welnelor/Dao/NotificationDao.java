package com.welnelor.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.welnelor.Model.Notification;
import com.welnelor.dbadapter.DbHelper;

import java.util.ArrayList;

/** Stores the company's messages to the customer and whether each one was seen. */
public class NotificationDao {
    private final DbHelper db;

    public NotificationDao(Context context) {
        db = DbHelper.getInstance(context);
    }

    public ArrayList<Notification> getAllNOTIFICATION() {
        return db.load("notification", Notification.class, null, null, "id");
    }

    public int getUnReadNotificationCount() {
        return (int) DatabaseUtils.queryNumEntries(db.openToWrite(), "notification", "is_read = 1");
    }

    /** Marks every stored notification as seen. */
    public void updateIsRead() {
        synchronized (NotificationDao.class) {
            for (Notification notification : getAllNOTIFICATION()) {
                notification.setIsRead(0);
                save(notification);
            }
        }
    }

    /** Gives notification the local copy of its image stored earlier, if its image is unchanged. */
    public void updateLocalPath(Notification notification, String imageUrl) {
        Notification stored = find(notification.getId());
        if (stored != null && imageUrl.equals(stored.getImageServerUrl())) {
            notification.setImageLocalPath(stored.getImageLocalPath());
        }
    }

    /** Stores notification, replacing the one with the same id but keeping its seen state. */
    public void insertNotification(Notification notification) {
        // A fetch stores from a worker thread while the screen marks all read on the main one.
        synchronized (NotificationDao.class) {
            Notification stored = find(notification.getId());
            if (stored != null) {
                notification.setIsRead(stored.getIsRead());
            }
            save(notification);
        }
    }

    public void clearTable() {
        db.openToWrite().delete("notification", null, null);
    }

    private Notification find(int id) {
        return db.loadFirst("notification", Notification.class, "id = ?", new String[]{String.valueOf(id)}, null);
    }

    private void save(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("is_read", notification.getIsRead());
        db.save("notification", values, notification);
    }
}
