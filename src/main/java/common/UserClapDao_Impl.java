/*
 * Room DAO for user_clap: insertAll writes a batch inside one transaction, getAll reads every row
 * off the main thread into new UsersClapData objects.
 */
package common;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zalvevia.jokeapp.model.userdata.UsersClapData;

import java.util.ArrayList;
import java.util.List;

public final class UserClapDao_Impl implements UserClapDao {
    private final RoomDatabase db;

    public UserClapDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    // A row whose timeStamp is stored already is skipped by the unique index.
    @Override
    public void insertAll(List<UsersClapData> claps) {
        // One transaction for the batch: without setTransactionSuccessful, endTransaction rolls
        // back every row of it.
        db.beginTransaction();
        try {
            SupportSQLiteDatabase sqlite = db.getOpenHelper().getWritableDatabase();
            for (UsersClapData clap : claps) {
                // id is left out of the insert; values are bound as arguments rather than joined
                // into the SQL.
                sqlite.execSQL("INSERT OR IGNORE INTO `user_clap` (`post_id`,`timeStamp`) VALUES (?,?)",
                        new Object[]{clap.getPost_id(), clap.getTimeStamp()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<UsersClapData> getAll() {
        // Room throws here when called on the main thread.
        db.assertNotMainThread();
        List<UsersClapData> claps = new ArrayList<>();
        // try-with-resources closes the cursor; columns are read by index in the SELECT order: id,
        // post_id, timeStamp.
        try (Cursor cursor = db.getOpenHelper().getWritableDatabase().query("SELECT `id`, `post_id`, `timeStamp` FROM `user_clap`")) {
            while (cursor.moveToNext()) {
                UsersClapData clap = new UsersClapData();
                clap.setId(cursor.getInt(0));
                clap.setPost_id(cursor.getString(1));
                clap.setTimeStamp(cursor.getLong(2));
                claps.add(clap);
            }
        }
        // An empty table gives an empty list, never null.
        return claps;
    }
}
