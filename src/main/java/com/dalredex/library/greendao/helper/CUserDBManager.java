/*
 * Lazily opens "c_user.db" on the first getInstance call and keeps one DaoSession on it, which
 * every caller then shares. Because it opens through DevOpenHelper, a schema version change drops
 * and recreates this database's tables.
 */
package com.dalredex.library.greendao.helper;

import com.dalredex.library.app.XApp;
import com.dalredex.library.greendao.DaoMaster;
import com.dalredex.library.greendao.DaoSession;

/**
 * Holds the one session on the user database "c_user.db".
 */
public class CUserDBManager {
    private static final String DB_NAME = "c_user.db";
    /**
     * volatile makes the fully built instance visible to threads that pass the unsynchronized
     * first check.
     */
    private static volatile CUserDBManager mInstance = null;
    private final DaoSession daoSession;

    private CUserDBManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(XApp.getInstance(), DB_NAME);
        // getWritableDb creates the file and runs onCreate if needed, so the first call does disk
        // work on the calling thread.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static CUserDBManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing it.
        if (mInstance == null) {
            synchronized (CUserDBManager.class) {
                if (mInstance == null) {
                    mInstance = new CUserDBManager();
                }
            }
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
