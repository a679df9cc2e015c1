/*
 * Room database exposing saved locations through a single LocationDao accessor.
 */
package com.belnotra.weather.app.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

	public abstract LocationDao LocationDao();
}
