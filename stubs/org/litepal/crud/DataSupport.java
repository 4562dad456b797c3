// Stand-in for LitePal's DataSupport (the LitePal ORM is not served by any registry).
// The base class of the stored models: each subclass is a table (see Connector), read and written
// by reflection over its fields. All values go to SQLite as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSupport {

    /** The row this object was saved as or read from; 0 while it is not stored. */
    private long baseObjId;

    /** Inserts this object as a new row, or writes it back to its row if it is stored already. */
    public boolean save() {
        Class<?> modelClass = getClass();
        try {
            SQLiteDatabase db = Connector.getDatabase(modelClass);
            ContentValues values = new ContentValues();
            // Only fields of simple types are written here, whereas LitePal's save() also stores
            // the object's associated models.
            for (Field field : Connector.columnFields(modelClass)) {
                if (!Connector.isIdField(field)) {
                    putValue(values, field.getName(), field.get(this));
                }
            }
            String table = Connector.tableName(modelClass);
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[] { String.valueOf(baseObjId) }) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            setId(id);
            return true;
        } catch (IllegalAccessException e) {
            // A failure to read a field throws here, whereas LitePal's save() catches any failure
            // and returns false, leaving throwing to saveThrows().
            throw new IllegalStateException(e);
        }
    }

    /**
     * Updates the rows that match the conditions (conditions[0] is the where clause with ? marks,
     * the rest are its arguments; none means every row) with each field of this object that does
     * not hold its type's default value (0, false or null). Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        Class<?> modelClass = getClass();
        try {
            ContentValues values = new ContentValues();
            for (Field field : Connector.columnFields(modelClass)) {
                Object value = field.get(this);
                if (!Connector.isIdField(field) && !isDefault(value)) {
                    putValue(values, field.getName(), value);
                }
            }
            if (values.size() == 0) {
                return 0;
            }
            String where = null;
            String[] args = null;
            if (conditions != null && conditions.length > 0) {
                where = conditions[0];
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            return Connector.getDatabase(modelClass).update(Connector.tableName(modelClass), values, where, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every row of the model's table in id order, or only the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder marks = new StringBuilder();
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                marks.append(i == 0 ? "?" : ", ?");
                args[i] = String.valueOf(ids[i]);
            }
            where = "id IN (" + marks + ")";
        }
        List<T> result = new ArrayList<T>();
        List<Field> fields = Connector.columnFields(modelClass);
        Cursor cursor = Connector.getDatabase(modelClass).query(Connector.tableName(modelClass), null,
                where, args, null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index != -1 && !Connector.isIdField(field)) {
                        setValue(model, field, cursor, index);
                    }
                }
                if (model instanceof DataSupport) {
                    ((DataSupport) model).setId(cursor.getLong(idIndex));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Keeps the row id, and copies it into the model's own "id" field when it has one. */
    private void setId(long id) throws IllegalAccessException {
        baseObjId = id;
        for (Field field : Connector.columnFields(getClass())) {
            if (Connector.isIdField(field)) {
                Class<?> type = field.getType();
                if (type == long.class || type == Long.class) {
                    field.set(this, id);
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, (int) id);
                }
            }
        }
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return (Character) value == '\0';
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void setValue(Object model, Field field, Cursor cursor, int index)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (s.length() > 0) {
                field.set(model, s.charAt(0));
            }
        } else if (type == Date.class) {
            field.set(model, new Date(cursor.getLong(index)));
        }
    }
}
