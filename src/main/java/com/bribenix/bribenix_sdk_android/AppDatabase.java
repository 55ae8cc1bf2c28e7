/*
 * Keeps one process-wide Room database for the current account and picks its file name by
 * comparing the current account number with the one AppPreferences holds as the first. create
 * builds it under a class lock, and getInstance calls create lazily when nothing is cached.
 * destroy closes the database so the next lookup reopens whichever account is current. Schema
 * version 1 files are upgraded by MIGRATION_1_2. The DAO getters are abstract and implemented by
 * AppDatabase_Impl, and the short-named accessors delegate to them.
 */
package com.bribenix.bribenix_sdk_android;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.model.dao.BasicDao;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.DynamicDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao;
import com.bribenix.bribenix_sdk_android.model.dao.PrivacyDao;

import unnamed.AppPreferences;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Volatile so the unlocked null checks in create and getInstance see a value another thread
     * assigned inside the lock.
     */
    public static volatile AppDatabase instance;
    public Application application;
    /**
     * Existing rows get 0 from the DEFAULT, which lets the NOT NULL column be added. The column
     * must stay INTEGER and non-null to pass the t_contact schema check in AppDatabase_Impl.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE t_contact ADD COLUMN create_time INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static void create(Application app)
    {
        if (instance == null)
        {
            synchronized (AppDatabase.class)
            {
                // A second check inside the lock stops two threads that both saw null from
                // building two databases.
                if (instance == null)
                {
                    // Example: first account keeps "bribenix.db"; any other account with prefix P
                    // gets "Pmarsqin.db".
                    String dbName = "bribenix.db";
                    // Compared case-insensitively with the stored first account number.
                    String accountPrefix = MqConfig.getMqNumberNotNull();
                    // only an account other than the first one gets a prefixed database file
                    if  (!accountPrefix.equalsIgnoreCase(AppPreferences.getInstance().getFirstMqNumber())) {
                        // Worked example: prefix "123" gives "123bribenix.db".
                        dbName = accountPrefix + dbName;
                    }
                    Log.i("MQ", "create AppDatabase " + dbName);
                    RoomDatabase.Builder<AppDatabase>  builder = Room.databaseBuilder(
                            app.getApplicationContext(),
                            AppDatabase.class,
                            dbName);
                    // Lets DAO calls run on the UI thread without Room's main-thread check
                    // throwing.
                    builder.allowMainThreadQueries();
                    // Without this, opening a version 1 file would fail because Room would find no
                    // upgrade path to version 2.
                    builder.addMigrations(MIGRATION_1_2);
                    instance = builder.build();
                    // Set after build so getContext and getContentResolver can reach the
                    // Application.
                    instance.application = app;
                }
            }
        }
    }

    /**
     * Unlike destroy, this drops the reference without closing the database.
     */
    public static void clearInstance(){instance = null;}

    /**
     * Closes the current account's database and forgets it; the next getInstance opens the database
     * of whichever account is current then.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public static AppDatabase getInstance()
    {
        if (instance == null)
        {
            // Depends on AppPreferences having been initialised, which BaseApplication.onCreate
            // does.
            create(AppPreferences.getInstance().getApplication());
        }
        return instance;
    }

    public abstract GroupDao getGroupDao();
    public abstract GroupContactDao getGroupContactDao();
    public abstract ContactDao getContactDao();
    public abstract BasicDao getBasicDao();
    public abstract DynamicDao getDynamicDao();
    public abstract PrivacyDao getPrivacyDao();

    /**
     * Short-named aliases; each returns the same cached DAO as its get counterpart.
     */
    public GroupDao groupDao() { return getGroupDao(); }
    public GroupContactDao groupContactDao() { return getGroupContactDao(); }
    public ContactDao contactDao() { return getContactDao(); }
    public BasicDao basicDao() { return getBasicDao(); }
    public DynamicDao dynamicDao() { return getDynamicDao(); }
    public PrivacyDao privacyDao() { return getPrivacyDao(); }

    public ContentResolver getContentResolver()
    {
        // Goes through getInstance(), so it uses the current singleton's application rather than
        // this object's field.
        return getInstance().application.getContentResolver();
    }

    public Context getContext()
    {
        return application;
    }

}
