package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for LitePal 3 (org.litepal, not served): the SQLite side of LitePal and
 * LitePalSupport. The database and the classes it holds come from assets/litepal.xml
 * (&lt;dbname value="..."/&gt;, &lt;version value="..."/&gt;, &lt;list&gt;&lt;mapping class="FQN"/&gt;...).
 * Naming: one table per model class, named by the class's simple name; one column per non-static
 * field of a simple type (primitives, their boxes, String, Date) declared in the class or its
 * superclasses below LitePalSupport, named by the field; the row id is the column "id", kept in
 * LitePalSupport.baseObjId (a model field named "id" of type int/long mirrors it).
 */
public final class LitePalDB {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tablesMade = new HashSet<>();

    private LitePalDB() {
    }

    /** Another application (a new process, or a new test's) opens its own database. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            helper = null;
            tablesMade.clear();
        }
        context = app;
    }

    // ---- naming ----

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The fields stored as columns, in declaration order from the top superclass down. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                // Fields of other types, such as other models or lists of them, get no column and
                // are skipped, while LitePal 3 maps such fields as associations between tables.
                if (sqlType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                own.add(f);
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        return null;
    }

    // ---- database ----

    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            // A litepal.xml without a dbname opens litepal.db here, while LitePal 3 rejects such a
            // file with an exception.
            String name = "litepal";
            int version = 1;
            final List<String> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    // Only dbname, version and mapping are read here, while LitePal 3 also reads
                    // storage and cases from this file.
                    if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                    else if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    else if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml could not be read", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String cls : classes) {
                        try {
                            createTable(db, Class.forName(cls));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("litepal.xml maps a missing class " + cls, e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade here only creates tables that do not exist yet, because
                    // createTable uses CREATE TABLE IF NOT EXISTS, so existing tables keep their
                    // old columns. LitePal 3 instead alters tables on a version change, adding and
                    // dropping columns to match the models.
                    onCreate(db);
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Any class used here gets its table on first use, even one that litepal.xml does not map,
        // while LitePal 3 creates tables only for the classes in the mapping list.
        if (modelClass != null && tablesMade.add(modelClass)) createTable(db, modelClass);
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(modelClass))
                .append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columnFields(modelClass)) {
            sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    // ---- rows ----

    static boolean save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = db(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columnFields(modelClass)) put(values, "\"" + f.getName() + "\"", f.get(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (model.baseObjId > 0) {
            return db.update("\"" + tableName(modelClass) + "\"", values, "id = ?",
                    new String[]{String.valueOf(model.baseObjId)}) > 0;
        }
        long id = db.insert("\"" + tableName(modelClass) + "\"", null, values);
        if (id == -1) return false;
        model.baseObjId = id;
        mirrorId(model, id);
        return true;
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        if (models.isEmpty()) return true;
        SQLiteDatabase db = db(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : models) {
                if (!save(model)) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** conditions: an optional where clause with "?" placeholders, then its arguments. */
    public static int delete(Class<?> modelClass, String[] conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        return db(modelClass).delete("\"" + tableName(modelClass) + "\"", where, args(conditions));
    }

    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        List<T> result = new ArrayList<>();
        List<Field> fields = columnFields(modelClass);
        try (Cursor cursor = db(modelClass).query("\"" + tableName(modelClass) + "\"", null, where, args(conditions),
                null, null, orderBy == null ? "id" : orderBy, limit)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) f.set(model, read(cursor, index, f.getType()));
                }
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                if (model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = id;
                mirrorId(model, id);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + modelClass.getName(), e);
        }
        return result;
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            values.put(column, ((Number) value).longValue());
        else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
        else values.put(column, value.toString());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            if (!t.isPrimitive()) return null;
            if (t == boolean.class) return false;
            if (t == char.class) return '\0';
            return read0(t);
        }
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        return c.getString(i);
    }

    private static Object read0(Class<?> t) {
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == float.class) return 0f;
        return 0d;
    }

    private static void mirrorId(Object model, long id) {
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                    else if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                } catch (IllegalAccessException ignored) {
                }
                return;
            }
        }
    }

    /**
     * Uses the constructor with the fewest parameters, called with 0 / false / "" / null, as the
     * columns are set afterwards.
     */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (c.isSynthetic()) continue;
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) best = c;
        }
        if (best == null) throw new InstantiationException("no constructor in " + modelClass.getName());
        Class<?>[] types = best.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == boolean.class) values[i] = false;
            else if (t == char.class) values[i] = '\0';
            else if (t.isPrimitive()) values[i] = read0(t);
            else if (t == String.class) values[i] = "";
        }
        best.setAccessible(true);
        return modelClass.cast(best.newInstance(values));
    }
}
