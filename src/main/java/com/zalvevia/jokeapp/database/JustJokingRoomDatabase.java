/*
 * Room database declaration whose implementation supplies the clap and post DAOs through these two
 * abstract accessors.
 */
package com.zalvevia.jokeapp.database;

import androidx.room.RoomDatabase;

import common.UserClapDao;
import common.UserPostDao;

public abstract class JustJokingRoomDatabase extends RoomDatabase {
    public abstract UserClapDao clapDao();

    public abstract UserPostDao postDao();
}
