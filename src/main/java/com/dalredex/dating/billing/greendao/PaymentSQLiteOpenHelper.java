/*
 * Opens the payment database through the greenDAO DaoMaster helper. On a schema upgrade it passes
 * the work to MigrationHelper, which keeps the rows of the PurchaseDbBean table while all tables
 * are dropped and created again through DaoMaster.
 */
package com.dalredex.dating.billing.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class PaymentSQLiteOpenHelper extends DaoMaster.OpenHelper {
    public PaymentSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * The version numbers are not consulted; the same migration runs for every upgrade.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //迁移数据并重建表
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, PurchaseDbBeanDao.class);
    }
}
