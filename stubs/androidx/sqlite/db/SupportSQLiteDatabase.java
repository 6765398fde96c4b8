// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: the calls Room makes, passed to an android.database.sqlite.SQLiteDatabase.
package androidx.sqlite.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

public final class SupportSQLiteDatabase {
    private final SQLiteDatabase db;

    public SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /** The arguments are bound as text, as SQLiteDatabase.rawQuery binds them. */
    public Cursor query(String sql, Object... bindArgs) {
        // A null argument is bound as the text null, where the library binds SQL NULL.
        return db.rawQuery(sql, Arrays.stream(bindArgs).map(String::valueOf).toArray(String[]::new));
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
