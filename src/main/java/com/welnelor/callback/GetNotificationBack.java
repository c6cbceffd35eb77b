package com.welnelor.callback;

import com.welnelor.Model.Notification;

import java.util.ArrayList;

/**
 * Receives the notifications fetched and stored by GetNotificationFromAyncServer.
 */
public interface GetNotificationBack {
    void onGettingNotifiaction(ArrayList<Notification> notificationList);
}
