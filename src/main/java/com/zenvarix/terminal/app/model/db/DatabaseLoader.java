package com.zenvarix.terminal.app.model.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;

/**
 * Opens the app's local greenDAO database once (from the Application) and hands out its session.
 */
public class DatabaseLoader {

    private static final String DATABASE_NAME = "terminal_db";

    private static DaoSession daoSession;

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Not DevOpenHelper, which drops every table on a schema upgrade: an upgrade keeps the data.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(appContext, DATABASE_NAME) {
        };
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("DatabaseLoader.init(Context) has not been called");
        }
        return daoSession;
    }
}
