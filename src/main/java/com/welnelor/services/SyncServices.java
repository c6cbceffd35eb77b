/*
 * Service that refreshes notifications once per start. It runs the fetch, and when the callback
 * arrives it has a live HomeActivity update its badge, then stops itself.
 */
package com.welnelor.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.welnelor.Activity.HomeActivity;
import com.welnelor.Model.Notification;
import com.welnelor.callback.GetNotificationBack;
import com.welnelor.server.GetNotificationFromAyncServer;

import java.util.ArrayList;

/**
 * Started by HomeActivity: fetches and stores the notifications once, has HomeActivity show the
 * unread count on the bell, then stops.
 */
public class SyncServices extends Service implements GetNotificationBack {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread-pool executor keeps this fetch from queuing behind other AsyncTasks on the
        // default serial executor.
        new GetNotificationFromAyncServer(this, this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // If the process is killed, the system does not restart the service; the next start
        // triggers a new fetch.
        return START_NOT_STICKY;
    }

    @Override
    public void onGettingNotifiaction(ArrayList<Notification> notificationList) {
        // HomeActivity may already be gone by the time the reply arrives, so it is updated only
        // when an instance exists.
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().onNotifiactionUpdate();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
