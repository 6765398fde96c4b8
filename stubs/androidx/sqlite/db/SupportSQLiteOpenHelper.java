// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper: opens a database file and calls back on its creation and opening.
package androidx.sqlite.db;

import android.content.Context;

public interface SupportSQLiteOpenHelper {
    SupportSQLiteDatabase getWritableDatabase();

    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }

    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onOpen(SupportSQLiteDatabase db);
    }

    final class Configuration {
        public Context context;
        public String name;
        public Callback callback;

        public static Builder builder(Context context) {
            Builder builder = new Builder();
            builder.configuration.context = context;
            return builder;
        }

        public static final class Builder {
            private final Configuration configuration = new Configuration();

            public Builder name(String name) {
                configuration.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                configuration.callback = callback;
                return this;
            }

            public Configuration build() {
                // Nothing checks that a callback was set; the library's build throws without one.
                return configuration;
            }
        }
    }
}
