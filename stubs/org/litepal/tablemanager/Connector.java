// Stand-in for LitePal's Connector (the LitePal ORM is not served by any registry).
// Opens the app's SQLite database and creates (or adds missing columns to) a table for each
// mapped model class. A model's table is named after its class; each field of a supported type
// is a column of the same name; "id" is the row key.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Connector {

    /**
     * Both the database name and the class list below are fixed here, whereas LitePal reads them
     * from litepal.xml in the assets.
     */
    private static final String DB_NAME = "litepal.db";

    /** The mapped models (the classes that extend DataSupport). */
    private static final String[] MAPPED_CLASSES = {
            "com.VELVEVIA.zalvaria.bean.OrderInfo",
            "com.VELVEVIA.zalvaria.bean.AddressInfo",
    };

    private static SQLiteDatabase sDatabase;
    private static Context sOpenedWith;
    private static final Set<String> sReadyTables = new HashSet<String>();

    /** The database, opened on first use (again when the application changed or it was closed). */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePal needs the application to extend LitePalApplication");
        }
        if (sDatabase == null || !sDatabase.isOpen() || sOpenedWith != context) {
            sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sOpenedWith = context;
            sReadyTables.clear();
            for (String name : MAPPED_CLASSES) {
                try {
                    ensureTable(sDatabase, Class.forName(name));
                } catch (ClassNotFoundException e) {
                    // a model that is not part of this build has no table
                }
            }
        }
        return sDatabase;
    }

    /** The database with the model's table ready. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, modelClass);
        return db;
    }

    /** Creates the model's table if needed and adds a column for each field it lacks. */
    private static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        if (sReadyTables.contains(table)) {
            return;
        }
        List<Field> fields = columnFields(modelClass);
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            if (!isIdField(field)) {
                create.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        create.append(')');
        db.execSQL(create.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        // Columns are only ever added here, whereas LitePal, when the version in litepal.xml
        // rises, also removes columns whose fields are gone.
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " "
                        + columnType(field.getType()));
            }
        }
        sReadyTables.add(table);
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The model's stored fields: instance fields of a supported type, up to DataSupport. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** A field named "id" holds the row key. */
    public static boolean isIdField(Field field) {
        // Only "id" counts as the key field here, whereas LitePal also takes "_id".
        return field.getName().equalsIgnoreCase("id");
    }

    /** The SQLite type for a field type, or null when the type is not stored. */
    public static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }
}
