/*
 * Maps Address objects to and from the ADDRESS table for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, loads and updates. Columns are addressed by position: bind indexes start
 * at 1, cursor indexes start at the given offset, and both follow the order of Properties. The key
 * column is _id, and its value is written back into the entity after an insert.
 */
package com.zalvaria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ADDRESS (columns _id, NAME, PHONE, ADDRESS).
 */
public class AddressDao extends AbstractDao<Address, Long> {

    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address. Read by DaoConfig to map the columns.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, property name, primary-key flag and column
         * name; ordinals 0 to 3 must match the bind and cursor positions below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
    }

    public AddressDao(DaoConfig config) {
        super(config);
    }

    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Address entity) {
        // Statements are reused, so bindings are cleared first; a null field then stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column; a NULL key reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Address readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset plus 3 in Properties order; each NULL column becomes
        // null.
        Address entity = new Address(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Address entity, int offset) {
        // Same mapping as above, written into an existing entity instead of a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Address entity, long rowId) {
        // The new row id is copied into the entity so that later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Address entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that these entities may be updated in place.
        return true;
    }
}
