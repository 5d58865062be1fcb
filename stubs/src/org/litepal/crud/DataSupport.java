// Stands in for LitePal's DataSupport (org.litepal.crud): stores a model's simple fields in an SQLite table named after its class.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only simple fields (strings, dates, numbers, booleans) are stored here, and associated models
 * and their collections get no columns or join tables, unlike LitePal.
 */
public class DataSupport {

    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Set<Class<?>> tables = new HashSet<Class<?>>();

    /** Inserts this object as a new row and puts the row's id into the model's id field, if it has one. */
    public boolean save() {
        // A new row is inserted every time, even for an object saved before, where LitePal's save
        // updates the row the object already has.
        ContentValues values = new ContentValues();
        for (Field f : columns(getClass())) {
            put(values, f.getName(), get(f, this));
        }
        long rowId = database(getClass()).insert(getClass().getSimpleName(), null, values);
        if (rowId == -1) {
            return false;
        }
        Field id = idField(getClass());
        if (id != null) {
            boolean isInt = id.getType() == int.class || id.getType() == Integer.class;
            set(id, this, isInt ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    /** Writes the fields that hold a non-default value (not null, 0 or false) to every matching row. */
    public int updateAll(String... conditions) {
        // Without setToDefault in this stub, a field can't be written back to null, 0 or false
        // this way, which LitePal allows.
        ContentValues values = new ContentValues();
        for (Field f : columns(getClass())) {
            Object v = get(f, this);
            boolean isDefault = v == null || Boolean.FALSE.equals(v)
                    || (v instanceof Number && ((Number) v).doubleValue() == 0);
            if (!isDefault) {
                put(values, f.getName(), v);
            }
        }
        return updateAll(getClass(), values, conditions);
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery limit(int value) {
        ClusterQuery query = new ClusterQuery();
        query.limit = value;
        return query;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, ClusterQuery query) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(modelClass.getSimpleName());
        if (clause(query.conditions) != null) {
            sql.append(" WHERE ").append(clause(query.conditions));
        }
        if (query.order != null) {
            sql.append(" ORDER BY ").append(query.order);
        }
        if (query.limit >= 0 || query.offset >= 0) {
            sql.append(" LIMIT ").append(query.limit).append(" OFFSET ").append(Math.max(query.offset, 0));
        }
        List<Field> fields = new ArrayList<Field>(columns(modelClass));
        if (idField(modelClass) != null) {
            fields.add(idField(modelClass));
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = database(modelClass).rawQuery(sql.toString(), args(query.conditions));
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        set(f, model, read(cursor, i, f.getType()));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Opens the database named in assets/litepal.xml and creates or extends the class's table on its first use. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (db == null || dbContext != context) {
            if (db != null) {
                db.close();
            }
            db = context.openOrCreateDatabase(dbName(context), Context.MODE_PRIVATE, null);
            dbContext = context;
            tables.clear();
        }
        // Unlike LitePal, the version and mapping list in litepal.xml are not read here: each
        // class's table is made on its first use and only gains columns, and none is dropped or
        // retyped.
        if (tables.add(modelClass)) {
            String table = modelClass.getSimpleName();
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
            cursor.close();
            for (Field f : columns(modelClass)) {
                if (!existing.contains(f.getName().toLowerCase())) {
                    Class<?> t = f.getType();
                    String type = t == String.class ? "text"
                            : t == float.class || t == Float.class || t == double.class || t == Double.class ? "real"
                            : "integer";
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + f.getName() + "\" " + type);
                }
            }
        }
        return db;
    }

    private static String dbName(Context context) {
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "value");
                        return name.endsWith(".db") ? name : name + ".db";
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("assets/litepal.xml", e);
        }
        throw new RuntimeException("assets/litepal.xml names no dbname");
    }

    private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class, Date.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);

    /** The stored fields of a model class and its superclasses below DataSupport, except id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && SIMPLE.contains(f.getType()) && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) return cursor.getString(i);
        if (t == Date.class) return new Date(cursor.getLong(i));
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return cursor.getInt(i);
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == short.class || t == Short.class) return cursor.getShort(i);
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        return cursor.getDouble(i);
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) values.putNull(name);
        else if (v instanceof Date) values.put(name, ((Date) v).getTime());
        else if (v instanceof Boolean) values.put(name, (Boolean) v);
        else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
        else if (v instanceof Number) values.put(name, ((Number) v).longValue());
        else values.put(name, (String) v);
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
