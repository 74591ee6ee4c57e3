/*
 * Process-wide holder. getInstance creates the single manager lazily under a lock, and init opens
 * the database and one session that getDaoSession returns; that session is null until init has
 * run. getConversationDataDao hands out DataDao's own instance.
 */
package com.pelsalio.moyuapp.db;

import android.content.Context;

import com.pelsalio.moyuapp.db.gen.DaoMaster;
import com.pelsalio.moyuapp.db.gen.DaoSession;

/**
 * Opens the app's greenDAO database "moyu.db" once and hands out its session.
 */
public class DbManager {

    private static DbManager instance;

    private DaoSession daoSession;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context keeps the helper from holding an activity. DevOpenHelper drops
        // every table when the schema version rises.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "moyu.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DataDao getConversationDataDao() {
        return DataDao.getInstance();
    }
}
