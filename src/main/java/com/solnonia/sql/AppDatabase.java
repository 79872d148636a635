/*
 * Holds the single process-wide Room database for four DAO-backed tables, plus the one
 * hand-written schema step from version 6 to 7. On first call, getInstance builds the database
 * from the application context. The build allows main-thread queries and registers the 6-to-7
 * migration. It also tells Room to wipe and recreate the tables when no registered migration
 * covers an upgrade. MIGRATION_6_7 rebuilds each table so its columns and primary key match what
 * the schema check in AppDatabase_Impl expects at version 7.
 */
package com.solnonia.sql;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import dao.AddressDao;
import dao.ClassificationSearchDao;
import dao.MessageDao;
import dao.UrlDao;

public abstract class AppDatabase
    extends RoomDatabase
{

    /**
     * Monitor taken while building; getInstance also runs under the class monitor because it is a
     * static synchronized method.
     */
    public static final Object lock = new Object();
    /**
     * Null until the first getInstance call; after that getInstance returns this object without
     * building again.
     */
    public static AppDatabase instance;

    public abstract AddressDao addressDao();

    public abstract ClassificationSearchDao classificationSearchDao();

    public abstract MessageDao messageDao();

    public abstract UrlDao urlDao();

    /**
     * MIGRATION_6_7 computes its from and to versions from this value, so raising it to 8 would
     * turn that migration into 7-to-8 with the same SQL.
     */
    public static final int DATABASE_VERSION = 7;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                // The application context is used instead of the caller's, so the database does
                // not hold on to an activity or service.
                Context applicationContext = context.getApplicationContext();
                RoomDatabase.Builder<AppDatabase> builder = new RoomDatabase.Builder<>(applicationContext, AppDatabase.class, "TWM.db");
                // Lets DAO calls run on the UI thread; without it Room throws when a query runs on
                // the main thread.
                builder.allowMainThreadQueries();
                // When the stored version has no path to 7, for example a version-5 file with no
                // 5-to-6 step, Room drops the tables and recreates them empty instead of failing.
                builder.fallbackToDestructiveMigration();
                // A version-6 file upgrades through this step, so its existing rows are carried
                // over.
                builder.addMigrations(MIGRATION_6_7);
                instance = builder.build();
            }
        }

        return instance;
    }

    // Rebuilds each table with its primary key and drops the old gcm table (GcmRecordManager creates it anew).
    public static final Migration MIGRATION_6_7 = new Migration(DATABASE_VERSION - 1, DATABASE_VERSION) {

        // Room checks the result against the version-7 schema in onValidateSchema after this
        // returns. The framework wraps the upgrade in a transaction, so a statement that throws
        // rolls the file back to version 6.
        @Override
        public void migrate(SupportSQLiteDatabase sqLiteDatabase) {
            // SQLite cannot add a primary key to an existing table, so each table is rebuilt in
            // four steps: create a copy with the key, copy the rows, drop the original, rename the
            // copy.
            sqLiteDatabase.execSQL("CREATE TABLE TABLE_ADDRESS_NEW " +
                    "(address_date TEXT, " +
                    "address_city TEXT NOT NULL, " +
                    "address_citycode TEXT, " +
                    "address_conty TEXT, " +
                    "address_zipcode TEXT, " +
                    "PRIMARY KEY(address_city))");
            // Old rows need a non-null, distinct address_city; a null or repeated value breaks the
            // NOT NULL or key constraint and the insert aborts.
            sqLiteDatabase.execSQL("INSERT INTO TABLE_ADDRESS_NEW (address_date, address_city, address_citycode, address_conty, address_zipcode) " +
                    "SELECT address_date, address_city, address_citycode, address_conty, address_zipcode FROM table_address");
            sqLiteDatabase.execSQL("DROP TABLE table_address");
            // The rename must follow the drop, because renaming onto a name that still exists is
            // rejected.
            sqLiteDatabase.execSQL("ALTER TABLE TABLE_ADDRESS_NEW RENAME TO table_address");

            // Five columns form the key, so two rows may share an id when level, preid, groupid or
            // groupname differ. The key order gives the positions 1 to 5 checked in
            // onValidateSchema.
            sqLiteDatabase.execSQL("CREATE TABLE TABLE_CLASSIFICATIONSEARCH_NEW " +
                    "(classificationsearch_date TEXT, " +
                    "classificationsearch_level INTEGER NOT NULL, " +
                    "classificationsearch_preid TEXT NOT NULL, " +
                    "classificationsearch_id TEXT NOT NULL, " +
                    "classificationsearch_name TEXT, " +
                    "classificationsearch_icon TEXT, " +
                    "classificationsearch_isfinal TEXT, " +
                    "classificationsearch_order INTEGER, " +
                    "classificationsearch_groupid TEXT NOT NULL, " +
                    "classificationsearch_groupname TEXT NOT NULL, " +
                    " PRIMARY KEY(classificationsearch_level,classificationsearch_preid,classificationsearch_id,classificationsearch_groupid,classificationsearch_groupname))");
            sqLiteDatabase.execSQL("INSERT INTO TABLE_CLASSIFICATIONSEARCH_NEW (classificationsearch_date, classificationsearch_level, classificationsearch_preid, " +
                    "classificationsearch_id, classificationsearch_name, classificationsearch_icon, classificationsearch_isfinal, classificationsearch_order, classificationsearch_groupid, classificationsearch_groupname) " +
                    "SELECT classificationsearch_date, classificationsearch_level, classificationsearch_preid, " +
                    "classificationsearch_id, classificationsearch_name, classificationsearch_icon, classificationsearch_isfinal, classificationsearch_order, classificationsearch_groupid, classificationsearch_groupname FROM table_classificationsearch");
            sqLiteDatabase.execSQL("DROP TABLE table_classificationsearch");
            sqLiteDatabase.execSQL("ALTER TABLE TABLE_CLASSIFICATIONSEARCH_NEW RENAME TO table_classificationsearch");

            // Keyed on name and state together, so one name can hold one row per state value.
            sqLiteDatabase.execSQL("CREATE TABLE TABLE_MESSAGE_NEW " +
                    "(message_date TEXT, " +
                    "message_name TEXT NOT NULL, " +
                    "message_state INTEGER NOT NULL, " +
                    "message_message TEXT, " +
                    "PRIMARY KEY(message_name,message_state))");
            sqLiteDatabase.execSQL("INSERT INTO TABLE_MESSAGE_NEW (message_date, message_name, message_state, message_message) " +
                    "SELECT message_date, message_name, message_state, message_message FROM table_message");
            sqLiteDatabase.execSQL("DROP TABLE table_message");
            sqLiteDatabase.execSQL("ALTER TABLE TABLE_MESSAGE_NEW RENAME TO table_message");

            // Keyed on url_name alone, giving one url row per name.
            sqLiteDatabase.execSQL("CREATE TABLE TABLE_URL_NEW " +
                    "(url_date TEXT, " +
                    "url_name TEXT NOT NULL, " +
                    "url_url TEXT, " +
                    "PRIMARY KEY(url_name))");
            sqLiteDatabase.execSQL("INSERT INTO TABLE_URL_NEW (url_date, url_name, url_url) " +
                    "SELECT url_date, url_name, url_url FROM table_url");
            sqLiteDatabase.execSQL("DROP TABLE table_url");
            sqLiteDatabase.execSQL("ALTER TABLE TABLE_URL_NEW RENAME TO table_url");

            // Expects table_gcm to be present in version-6 files, since DROP TABLE without IF
            // EXISTS errors on a missing table.
            sqLiteDatabase.execSQL("DROP TABLE table_gcm");
        }
    };
}
