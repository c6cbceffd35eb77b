package com.welnelor.callback;

/**
 * Told that the stored notifications changed, so the unread count can be shown again.
 */
public interface INotifiactionUpdate {
    void onNotifiactionUpdate();
}
