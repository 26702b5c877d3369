// Stand-in for GreenDaoUpgradeHelper's MigrationHelper: copies each DAO table to a temp table, lets the listener drop and recreate all tables, then copies back the columns the old and new tables share.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            String temp = table + "_TEMP";
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            if (tableExists(db, table)) {
                // An ordinary table is made here, where the library makes a TEMPORARY one, so a
                // copy left by a failed run stays in the database file until the next migrate
                // drops it.
                db.execSQL("CREATE TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            }
        }
        // A null listener throws NullPointerException here, whereas the library then drops and
        // recreates the tables through each DAO class itself.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + "_TEMP";
            if (!tableExists(db, temp)) continue;
            List<String> oldColumns = new ArrayList<>();
            for (String[] c : columns(db, temp)) oldColumns.add(c[0]);
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (String[] c : columns(db, table)) {
                String value;
                if (oldColumns.contains(c[0])) {
                    value = quote(c[0]);
                } else if ("1".equals(c[2]) && c[3] == null) {
                    // A new NOT NULL column without a default gets an empty value of its type.
                    String type = c[1].toUpperCase();
                    value = type.contains("INT") || type.contains("REAL") || type.contains("BOOL") ? "0" : "''";
                } else {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(',');
                    select.append(',');
                }
                into.append(quote(c[0]));
                select.append(value);
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE " + quote(temp));
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    // Each column as {name, type, notnull, default value}.
    private static List<String[]> columns(Database db, String table) {
        List<String[]> out = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (c.moveToNext()) {
                out.add(new String[]{c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("type")),
                        c.getString(c.getColumnIndexOrThrow("notnull")), c.getString(c.getColumnIndexOrThrow("dflt_value"))});
            }
        }
        return out;
    }
}
