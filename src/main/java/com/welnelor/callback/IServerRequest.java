package com.welnelor.callback;

/**
 * Receives the reply body of a request, or the unprocess_entity status text.
 */
public interface IServerRequest {
    void onReceived(String result);
}
