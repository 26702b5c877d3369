/*
 * Maps CityBean objects to rows of the CITY_BEAN table for greenDAO, with a primitive long id that
 * is always bound, so each insert uses the id already set on the entity. bindValues writes the six
 * fields to statement indexes 1 to 6, and readEntity fills a new or given entity from cursor
 * offsets 0 to 5; both orders must match Properties and the CREATE statement. Coordinates are
 * non-null doubles, while name, country and region may be NULL.
 */
package com.dalredex.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalredex.library.model.CityBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_BEAN" (written in greenDAO's generated form). City ids come with the data.
 */
public class CityBeanDao extends AbstractDao<CityBean, Long> {

    public static final String TABLENAME = "CITY_BEAN";

    public static class Properties {
        /**
         * long.class together with the NOT NULL key means a city's id can never be absent, unlike
         * the nullable Long id in CUserBeanDao.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Country = new Property(2, String.class, "country", false, "COUNTRY");
        public final static Property Region = new Property(3, String.class, "region", false, "REGION");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
    }

    public CityBeanDao(DaoConfig config) {
        super(config);
    }

    public CityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE becomes a no-op on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key and the two coordinate columns are NOT NULL; the three text columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COUNTRY\" TEXT," + // 2: country
                "\"REGION\" TEXT," + // 3: region
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 5: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityBean entity) {
        stmt.clearBindings();
        // Always bound, so a plain insert of an id already in the table fails on the primary key
        // constraint.
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        // A null string stays unbound and is stored as NULL because clearBindings ran first.
        if (name != null) {
            stmt.bindString(2, name);
        }
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(4, region);
        }
        // Latitude and longitude are primitives, so a city without coordinates is stored as 0.0
        // rather than NULL.
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public CityBean readEntity(Cursor cursor, int offset) {
        // Builds through the no-arg constructor and the setter-based readEntity, so both read
        // paths share a single mapping.
        CityBean entity = new CityBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(CityBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the bound id itself, so this normally writes
        // back the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CityBean entity) {
        // The primitive id is present on every entity, so this method answers nothing and throws
        // on any call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows and refresh existing CityBean objects in place.
        return true;
    }

}
