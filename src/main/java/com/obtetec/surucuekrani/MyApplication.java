package com.obtetec.surucuekrani;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Holds the app-wide settings: the login (loginUser, loginPassword), the driver's trips (data)
 * and, where set, the server that HttpHandler talks to (serverUrl).
 */
public class MyApplication extends Application {

    /**
     * Static, so HttpHandler and the tests reach it without a Context; it stays null until
     * onCreate runs.
     */
    public static SharedPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences("settings", MODE_PRIVATE);
    }
}
