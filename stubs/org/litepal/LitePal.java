/* Stand-in for LitePal (not served by any registry): rows of LitePalSupport classes kept in SQLite, one table a class, one column a field. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (db != null) db.close();
        db = null;
        tables.clear();
    }

    static List<Field> columns(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    static synchronized SQLiteDatabase table(Class<?> cls) {
        if (db == null) {
            // The database name is fixed at litepal.db and each table is made on first use, while
            // real LitePal takes its database name and table list from litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (tables.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(cls)) {
                boolean number = f.getType() == int.class || f.getType() == long.class || f.getType() == boolean.class;
                sql.append(", ").append(f.getName()).append(number ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Used by LitePalSupport.save(). */
    public static long insert(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(row.getClass())) {
                Object v = f.get(row);
                values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return table(row.getClass()).insert(row.getClass().getSimpleName(), null, values);
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    public static int deleteAll(Class<?> cls, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? java.util.Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return table(cls).delete(cls.getSimpleName(), where, args);
    }

    public static <T> List<T> findAll(Class<T> cls) {
        List<T> out = new ArrayList<>();
        try (Cursor c = table(cls).query(cls.getSimpleName(), null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                T row = cls.getDeclaredConstructor().newInstance();
                for (Field f : columns(cls)) {
                    int i = c.getColumnIndex(f.getName());
                    // Only String, int and long fields are filled and other fields keep their
                    // defaults, unlike LitePal, which also restores boolean, float, double and
                    // more.
                    if (f.getType() == String.class) f.set(row, c.getString(i));
                    else if (f.getType() == int.class) f.setInt(row, c.getInt(i));
                    else if (f.getType() == long.class) f.setLong(row, c.getLong(i));
                }
                out.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
