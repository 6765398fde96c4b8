/*
 * Room DAO for user_post: insertAll writes a batch inside one transaction, getAll reads every row
 * off the main thread into new UsersPostData objects.
 */
package common;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zalvevia.jokeapp.model.userdata.UsersPostData;

import java.util.ArrayList;
import java.util.List;

public final class UserPostDao_Impl implements UserPostDao {
    private final RoomDatabase db;

    public UserPostDao_Impl(RoomDatabase db) {
        this.db = db;
    }

    // A row whose timeStamp is stored already is skipped by the unique index.
    @Override
    public void insertAll(List<UsersPostData> posts) {
        // One transaction for the batch: without setTransactionSuccessful, endTransaction rolls
        // back every row of it.
        db.beginTransaction();
        try {
            SupportSQLiteDatabase sqlite = db.getOpenHelper().getWritableDatabase();
            for (UsersPostData post : posts) {
                // id is left out of the insert; values are bound as arguments rather than joined
                // into the SQL.
                sqlite.execSQL("INSERT OR IGNORE INTO `user_post` (`post_id`,`timeStamp`) VALUES (?,?)",
                        new Object[]{post.getPost_id(), post.getTimeStamp()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<UsersPostData> getAll() {
        // Room throws here when called on the main thread.
        db.assertNotMainThread();
        List<UsersPostData> posts = new ArrayList<>();
        // try-with-resources closes the cursor; columns are read by index in the SELECT order: id,
        // post_id, timeStamp.
        try (Cursor cursor = db.getOpenHelper().getWritableDatabase().query("SELECT `id`, `post_id`, `timeStamp` FROM `user_post`")) {
            while (cursor.moveToNext()) {
                UsersPostData post = new UsersPostData();
                post.setId(cursor.getInt(0));
                post.setPost_id(cursor.getString(1));
                post.setTimeStamp(cursor.getLong(2));
                posts.add(post);
            }
        }
        // An empty table gives an empty list, never null.
        return posts;
    }
}
