package com.zalvevia.jokeapp.database;

import androidx.room.RoomDatabase;

/**
 * Room database holding the clap and post records.
 */
public abstract class JustJokingRoomDatabase extends RoomDatabase {
}
