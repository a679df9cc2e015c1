/*
 * Builds the Room database named WeatherLocations once, on the first getInstance call, and hands
 * that same AppDatabase to every caller through getAppDatabase.
 */
package com.belnotra.weather.app.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the app. Callers use it from background threads.
 */
public class DatabaseClient {

    private static final String DATABASE_NAME = "WeatherLocations";
    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // The builder does not allow main-thread queries, and Room by default throws when one runs
        // on the main thread.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
