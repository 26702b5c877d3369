/*
 * Maps CUserBean objects to rows of the C_USER_BEAN SQLite table for greenDAO: createTable and
 * dropTable manage the schema, bindValues copies an entity's twelve fields into an insert or
 * update statement, and readKey and the readEntity methods turn cursor columns back into keys and
 * entities. Column order in Properties, the CREATE statement, the bind indexes and the cursor
 * offsets must all agree, shifted by one because SQL bind indexes start at 1 and cursor offsets at
 * 0. The key is a nullable Long row id that SQLite assigns on insert when it is absent.
 */
package com.dalredex.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalredex.library.model.CUserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "C_USER_BEAN" (written in greenDAO's generated form).
 */
public class CUserBeanDao extends AbstractDao<CUserBean, Long> {

    /**
     * The same name is also written literally inside createTable and dropTable, so a rename has to
     * touch all three.
     */
    public static final String TABLENAME = "C_USER_BEAN";

    /**
     * Each Property ordinal equals the cursor offset used when reading; the true flag marks Id as
     * the primary key stored in the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property AvatarImg = new Property(3, String.class, "avatarImg", false, "AVATAR_IMG");
        public final static Property AvatarImgThumb = new Property(4, String.class, "avatarImgThumb", false, "AVATAR_IMG_THUMB");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property Gold = new Property(6, int.class, "gold", false, "GOLD");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property AreaCode = new Property(8, String.class, "areaCode", false, "AREA_CODE");
        public final static Property PhoneNum = new Property(9, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property Random = new Property(10, String.class, "random", false, "RANDOM");
        public final static Property RegisterType = new Property(11, int.class, "registerType", false, "REGISTER_TYPE");
    }

    public CUserBeanDao(DaoConfig config) {
        super(config);
    }

    public CUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE becomes a no-op on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is UNIQUE, so inserting a second row with the same non-null userId fails with a
        // constraint error; GOLD and REGISTER_TYPE are NOT NULL and back int fields that are
        // always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"C_USER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"AVATAR_IMG\" TEXT," + // 3: avatarImg
                "\"AVATAR_IMG_THUMB\" TEXT," + // 4: avatarImgThumb
                "\"TOKEN\" TEXT," + // 5: token
                "\"GOLD\" INTEGER NOT NULL ," + // 6: gold
                "\"EMAIL\" TEXT," + // 7: email
                "\"AREA_CODE\" TEXT," + // 8: areaCode
                "\"PHONE_NUM\" TEXT," + // 9: phoneNum
                "\"RANDOM\" TEXT," + // 10: random
                "\"REGISTER_TYPE\" INTEGER NOT NULL );"); // 11: registerType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"C_USER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * A null value is left unbound, and after clearBindings an unbound parameter is stored as SQL
     * NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CUserBean entity) {
        // greenDAO reuses compiled statements, so without clearing, a field that is null now but
        // was set for the previous entity would keep its old value.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id becomes NULL, and SQLite then assigns the next row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUserId());
        bindString(stmt, 3, entity.getUserName());
        bindString(stmt, 4, entity.getAvatarImg());
        bindString(stmt, 5, entity.getAvatarImgThumb());
        bindString(stmt, 6, entity.getToken());
        // Bind index 7 carries property 6; every index here is one above its Property ordinal.
        stmt.bindLong(7, entity.getGold());
        bindString(stmt, 8, entity.getEmail());
        bindString(stmt, 9, entity.getAreaCode());
        bindString(stmt, 10, entity.getPhoneNum());
        bindString(stmt, 11, entity.getRandom());
        stmt.bindLong(12, entity.getRegisterType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CUserBean entity) {
        // Wrapping the raw statement routes this path through the same binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same mapping works
        // when they do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CUserBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order;
        // the two int columns skip the null check because the schema forbids NULL there.
        return new CUserBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarImg
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatarImgThumb
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
                cursor.getInt(offset + 6), // gold
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // areaCode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phoneNum
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // random
                cursor.getInt(offset + 11) // registerType
        );
    }

    @Override
    public void readEntity(Cursor cursor, CUserBean entity, int offset) {
        // Same mapping as the constructor-based readEntity, but fills an existing object, as used
        // when greenDAO refreshes an entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarImgThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGold(cursor.getInt(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAreaCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhoneNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRandom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRegisterType(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(CUserBean entity, long rowId) {
        // Stores the row id SQLite assigned, so a newly inserted user carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CUserBean entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CUserBean entity) {
        // A null id means the entity has no row yet; unlike getKey this does not accept a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update rows and to refresh existing objects in place through the
        // three-argument readEntity.
        return true;
    }

}
