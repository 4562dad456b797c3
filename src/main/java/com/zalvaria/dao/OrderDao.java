/*
 * Maps Order objects to and from the one-column ORDERS table for greenDAO's AbstractDao.
 * Properties fixes the column order, bindValues writes the id at bind index 1, and readKey and
 * readEntity read it from the cursor at the given offset. After an insert, the new row id is
 * written back into the entity.
 */
package com.zalvaria.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ORDERS (column _id). The table is not named ORDER, an SQL keyword that greenDAO
 * would write unquoted.
 */
public class OrderDao extends AbstractDao<Order, Long> {

    public static final String TABLENAME = "ORDERS";

    /**
     * Properties of entity Order. Read by DaoConfig to map the columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public OrderDao(DaoConfig config) {
        super(config);
    }

    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Order entity) {
        // Clearing first leaves a null id as NULL instead of the previous entity's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Order readEntity(Cursor cursor, int offset) {
        Order entity = new Order(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Order entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(Order entity, long rowId) {
        // Keeps the entity's id in step with the row just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Order entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
