/*
 * Wraps one Room database, built per repository on the file DATABASE_NAME, and sends clap and post
 * rows to its DAOs. saveClaps starts its insert as a coroutine in this ViewModel's scope and
 * returns the Job. The reads, savePosts and clear act on the caller's thread and return only when
 * the database is done.
 */
package common;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.room.Room;

import com.zalvevia.jokeapp.database.JustJokingRoomDatabase;
import com.zalvevia.jokeapp.model.userdata.UsersClapData;
import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Owns the local database of the user's claps and posts. saveClaps writes on the IO dispatcher;
 * the other calls block, so they run off the main thread.
 */
public class UserRepository extends ViewModel {
    static final String DATABASE_NAME = "just_joking.db";

    private final JustJokingRoomDatabase database;

    public UserRepository(Context context) {
        // Every instance builds a new database object, but each uses the same file name.
        database = Room.databaseBuilder(context, JustJokingRoomDatabase.class, DATABASE_NAME).build();
    }

    public Job saveClaps(List<UsersClapData> claps) {
        // viewModelScope cancels this job when the ViewModel is cleared; a caller that must see
        // the rows written can join the returned Job.
        return BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    database.clapDao().insertAll(claps);
                    return Unit.INSTANCE;
                });
    }

    public List<UsersClapData> getClaps() {
        return database.clapDao().getAll();
    }

    public void savePosts(List<UsersPostData> posts) {
        database.postDao().insertAll(posts);
    }

    public List<UsersPostData> getPosts() {
        return database.postDao().getAll();
    }

    public void clear() {
        database.clearAllTables();
    }
}
