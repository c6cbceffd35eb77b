/*
 * Runs as an AsyncTask. onPreExecute optionally shows the dialog. doInBackground reads the stored
 * customer and device id, fetches messages through PortalGet.get, parses them and inserts each
 * into the local database. onPostExecute hides the dialog and delivers the list. Passing null for
 * the dialog means no progress is shown at all.
 */
package com.welnelor.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetNotificationBack;

import java.util.ArrayList;

/**
 * Fetches the customer's and device's messages, stores them in NotificationDao and hands the parsed
 * list on. The dialog may be null (no dialog shown).
 */
public class GetNotificationFromAyncServer extends AsyncTask<Void, Void, ArrayList<Notification>> {
    private Context context;
    private GetNotificationBack getNotificationBack;
    private ProgressDialog dialog;

    public GetNotificationFromAyncServer(Context context, GetNotificationBack getNotificationBack, ProgressDialog dialog) {
        this.context = context;
        this.getNotificationBack = getNotificationBack;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            Utils.showProgressDialog(context, dialog, false);
        }
    }

    @Override
    protected ArrayList<Notification> doInBackground(Void... voids) {
        // With no stored customer, customer_id is sent empty. For example, the query becomes
        // customer_id=&device_id=abc, and only the device id narrows the result.
        Customer customer = new CustomerDao(context).getCustomer();
        // A missing device id becomes an empty string in the query.
        String deviceId = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString(Constants.DEVICE_ID, "");
        String url = Constants.DOMAIN_URL + "api/v2/messages?customer_id=" + (customer != null ? customer.getId() : "")
                + "&device_id=" + deviceId;
        ArrayList<Notification> notifications = Parsing.getNotifications(PortalGet.get(context, url), context);
        NotificationDao notificationDao = new NotificationDao(context);
        // Messages are inserted one at a time, off the main thread. The list returned is the
        // parsed list, not a re-read of the database.
        for (Notification notification : notifications) {
            notificationDao.insertNotification(notification);
        }
        return notifications;
    }

    @Override
    protected void onPostExecute(ArrayList<Notification> notifications) {
        if (dialog != null) {
            Utils.dismissProgressDialog(context, dialog);
        }
        // Called after the dialog is dismissed, with the list exactly as parsed.
        getNotificationBack.onGettingNotifiaction(notifications);
    }
}
