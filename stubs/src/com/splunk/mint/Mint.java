package com.splunk.mint;

import android.app.Application;

/** Stand-in for Splunk Mint crash reporting: starting a session reports nothing anywhere. */
public class Mint {

    public static void initAndStartSession(Application application, String apiKey) {
    }
}
