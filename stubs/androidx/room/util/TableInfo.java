// Stand-in for androidx.room.util.TableInfo: a table's columns and indices, as its entity declares them or as SQLite reports them.
package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public record TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
    public static final int CREATED_FROM_ENTITY = 1;
    public static final int CREATED_FROM_DATABASE = 2;

    /** Reads the columns and the CREATE INDEX indices; foreign keys are not read, no entity here has one. */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        try (Cursor c = db.query("SELECT name, type, \"notnull\", dflt_value, pk FROM pragma_table_info(?)", tableName)) {
            while (c.moveToNext()) {
                columns.put(c.getString(0), new Column(c.getString(0), c.getString(1), c.getInt(2) != 0, c.getInt(4),
                        c.getString(3), CREATED_FROM_DATABASE));
            }
        }
        Set<Index> indices = new HashSet<>();
        try (Cursor c = db.query("SELECT name, \"unique\" FROM pragma_index_list(?) WHERE origin = ?", tableName, "c")) {
            while (c.moveToNext()) {
                List<String> indexColumns = new ArrayList<>();
                try (Cursor i = db.query("SELECT name FROM pragma_index_info(?) ORDER BY seqno", c.getString(0))) {
                    while (i.moveToNext()) {
                        indexColumns.add(i.getString(0));
                    }
                }
                indices.add(new Index(c.getString(0), c.getInt(1) != 0, indexColumns));
            }
        }
        return new TableInfo(tableName, columns, new HashSet<>(), indices);
    }

    /** Where a column was described does not take part in comparing it. */
    public record Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue) {
        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            // Columns compare by exact type text and default here; Room compares type affinity and
            // checks defaults only in some cases.
            this(name, type, notNull, primaryKeyPosition, defaultValue);
        }
    }

    public record ForeignKey() {
    }

    public record Index(String name, boolean unique, List<String> columns) {
    }
}
