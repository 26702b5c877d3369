/*
 * Maps StateBean objects to rows of the STATE_BEAN table in the same way as the other generated
 * DAOs. DaoMaster calls createTable and dropTable. On insert and update greenDAO binds fields with
 * bindValues, and on queries it rebuilds entities with readEntity starting at a cursor offset. The
 * COUNTRY column holds a country's code as plain text; no foreign key is declared. Ordinals, bind
 * indices and cursor offsets must stay aligned: ordinal n is bind index n + 1.
 */
package com.dalredex.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalredex.library.model.StateBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATE_BEAN" (written in greenDAO's generated form).
 */
public class StateBeanDao extends AbstractDao<StateBean, Long> {

    /**
     * Same name as used in the table SQL below.
     */
    public static final String TABLENAME = "STATE_BEAN";

    /**
     * Ordinals and column names here must match the CREATE TABLE statement, because queries refer
     * to columns through these constants.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Holds the code of the owning country, as the region import writes it, not the country's
         * row id.
         */
        public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
    }

    public StateBeanDao(DaoConfig config) {
        super(config);
    }

    public StateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an alias of the SQLite rowid, so inserts with a null id receive generated keys.
        // The latitude and longitude columns are NOT NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"STATE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"COUNTRY\" TEXT," + // 3: country
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 5: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StateBean entity) {
        // Bindings are cleared first because null strings are skipped. Otherwise a reused
        // statement would carry the last row's value into this row.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving the id unbound lets SQLite assign it; updateKeyAfterInsert later copies the
        // value back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // A state without a country code is stored as NULL, and readEntity turns that back into
        // null.
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }
        // Primitive coordinates are always bound, so a missing value is stored as 0.0.
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StateBean entity) {
        // Adapts the Android statement so the mapping above serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset is the key; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StateBean readEntity(Cursor cursor, int offset) {
        StateBean entity = new StateBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StateBean entity, int offset) {
        // The order of setters follows the column order; the string columns are null-checked
        // before reading.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without a null check because the column is declared NOT NULL.
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(StateBean entity, long rowId) {
        // Copies the SQLite rowid into the entity after an insert, so the caller's object knows
        // its new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StateBean entity) {
        // Returns null for a null entity, while hasKey below dereferences its argument directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StateBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on STATE_BEAN rows.
        return true;
    }

}
