// Stand-in for androidx.room.RoomOpenHelper: creates the tables of a new file, checks the stored identity hash and the schema.
package androidx.room;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        delegate.createAllTables(db);
        validate(db);
        // Unlike the library, onCreate does not write the identity hash; onOpen, which
        // SQLiteOpenHelper calls next, writes it after validating again.
        delegate.onCreate(db);
    }

    /** A file without a stored hash (made elsewhere) must match the entities before it gets one. */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        String hash;
        try (Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = ?", 42)) {
            hash = cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        if (hash == null) {
            // The library also calls the delegate's onPostMigrate at this point; here it is not
            // called.
            validate(db);
            db.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(?, ?)", new Object[]{42, identityHash});
        } else if (!hash.equals(identityHash) && !hash.equals(legacyHash)) {
            throw new IllegalStateException("The schema changed without a new version: stored identity hash " + hash
                    + ", expected " + identityHash);
        }
        delegate.onOpen(db);
    }

    private void validate(SupportSQLiteDatabase db) {
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("The database does not match its entities: " + result.expectedFoundMsg);
        }
    }

    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);
        public abstract void dropAllTables(SupportSQLiteDatabase db);
        public abstract void onCreate(SupportSQLiteDatabase db);
        public abstract void onOpen(SupportSQLiteDatabase db);
        public abstract void onPreMigrate(SupportSQLiteDatabase db);
        public abstract void onPostMigrate(SupportSQLiteDatabase db);
        public abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
    }

    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
