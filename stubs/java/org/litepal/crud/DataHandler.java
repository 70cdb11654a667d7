package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.tablemanager.TableModel;
import org.litepal.tablemanager.TableModel.ColumnField;
import org.litepal.tablemanager.TableModel.GenericField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Stand-in for LitePal's handlers: turns entity objects into rows and rows into entity objects,
 * through {@link TableModel}. Used by {@link LitePal}, {@link org.litepal.FluentQuery} and
 * {@link LitePalSupport}; not called by the app itself.
 */
public final class DataHandler {

    private DataHandler() {
    }

    private static SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    // ---- conditions ----

    static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String whereSql(String[] conditions) {
        String where = whereClause(conditions);
        return where == null ? "" : " where " + where;
    }

    // ---- reading ----

    /**
     * Rows of the class's table as objects. {@code columns} limits the columns read (the id is
     * always read); a List field is read when no columns are given or when it is among them.
     */
    public static <T> List<T> query(Class<T> type, String[] columns, String[] conditions, String orderBy, String limit) {
        TableModel model = TableModel.of(type);
        List<GenericField> generics = model.generics;
        String select = "*";
        if (columns != null && columns.length > 0) {
            List<String> cols = new ArrayList<>();
            generics = new ArrayList<>();
            boolean hasId = false;
            for (String column : columns) {
                String name = column.trim();
                GenericField g = model.generic(name);
                if (g != null) {
                    generics.add(g);
                } else if ("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name)) {
                    if (!hasId) {
                        cols.add("id");
                    }
                    hasId = true;
                } else {
                    cols.add(name);
                }
            }
            if (!hasId) {
                cols.add("id");
            }
            select = String.join(", ", cols);
        }
        StringBuilder sql = new StringBuilder("select ").append(select).append(" from ").append(model.table)
                .append(whereSql(conditions));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql.append(" order by ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" limit ").append(limit);
        }
        SQLiteDatabase db = db();
        List<T> result = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql.toString(), whereArgs(conditions))) {
            int count = c.getColumnCount();
            int idIndex = -1;
            ColumnField[] byIndex = new ColumnField[count];
            for (int i = 0; i < count; i++) {
                String name = c.getColumnName(i);
                if ("id".equalsIgnoreCase(name)) {
                    idIndex = i;
                } else {
                    byIndex[i] = model.column(name);
                }
            }
            while (c.moveToNext()) {
                T obj = newInstance(type);
                for (int i = 0; i < count; i++) {
                    if (byIndex[i] != null) {
                        set(byIndex[i].field, obj, read(c, i, byIndex[i].field.getType()));
                    }
                }
                if (idIndex >= 0) {
                    long id = c.getLong(idIndex);
                    if (obj instanceof LitePalSupport) {
                        ((LitePalSupport) obj).baseObjId = id;
                    }
                    setIdField(model, obj, id);
                }
                result.add(obj);
            }
        }
        if (!generics.isEmpty()) {
            for (T obj : result) {
                loadGenerics(db, generics, obj, ((LitePalSupport) obj).baseObjId);
            }
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadGenerics(SQLiteDatabase db, List<GenericField> generics, Object obj, long id) {
        for (GenericField g : generics) {
            Collection values = null;
            try (Cursor c = db.rawQuery("select " + g.valueColumn + " from " + g.table + " where "
                    + g.idColumn + " = ? order by rowid", new String[]{String.valueOf(id)})) {
                while (c.moveToNext()) {
                    if (values == null) {
                        values = g.newCollection();
                    }
                    values.add(read(c, 0, g.elementType));
                }
            }
            // As in LitePal, a List with no stored values stays as the new object has it.
            if (values != null) {
                set(g.field, obj, values);
            }
        }
    }

    /** The value of {@code expression} (count, max, ...) over the matching rows, as {@code type}. */
    @SuppressWarnings("unchecked")
    public static <T> T aggregate(String table, String expression, String[] conditions, Class<T> type) {
        String sql = "select " + expression + " from " + table + whereSql(conditions);
        try (Cursor c = db().rawQuery(sql, whereArgs(conditions))) {
            if (c.moveToFirst()) {
                if (c.isNull(0) && !type.isPrimitive() && !Number.class.isAssignableFrom(type)) {
                    return null;
                }
                return (T) read(c, 0, type, true);
            }
        }
        return (T) read(null, 0, type, true);
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        return read(c, i, t, false);
    }

    /** A cursor value as Java type t; SQL null is 0/false for primitives (and for numbers when zeroNull). */
    private static Object read(Cursor c, int i, Class<?> t, boolean zeroNull) {
        boolean isNull = c == null || c.isNull(i);
        if (isNull && !t.isPrimitive() && !(zeroNull && Number.class.isAssignableFrom(t))) {
            return null;
        }
        if (t == int.class || t == Integer.class) {
            return isNull ? 0 : c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return isNull ? 0L : c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return isNull ? (short) 0 : c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return isNull ? (byte) 0 : (byte) c.getInt(i);
        } else if (t == float.class || t == Float.class) {
            return isNull ? 0f : c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return isNull ? 0d : c.getDouble(i);
        } else if (t == boolean.class || t == Boolean.class) {
            if (isNull) {
                return false;
            }
            if (c.getType(i) == Cursor.FIELD_TYPE_STRING) {
                return "true".equalsIgnoreCase(c.getString(i)) || "1".equals(c.getString(i));
            }
            return c.getLong(i) != 0;
        } else if (t == char.class || t == Character.class) {
            String s = isNull ? null : c.getString(i);
            return s == null || s.isEmpty() ? (t.isPrimitive() ? '\0' : null) : s.charAt(0);
        } else if (t == String.class) {
            return c.getString(i);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return isNull ? null : c.getString(i);
    }

    // ---- writing ----

    /** Inserts the object (not saved yet) or rewrites its row (saved). */
    public static void saveThrows(LitePalSupport obj) {
        // A failed insert or update comes out as SQLiteException or IllegalStateException, not as
        // LitePal's own LitePalSupportException.
        TableModel model = TableModel.of(obj.getClass());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (ColumnField c : model.columns) {
                Object v = get(c.field, obj);
                if (v != null) {
                    put(values, c.column, v);
                }
            }
            if (!obj.isSaved()) {
                long id = db.insertOrThrow(model.table, values.size() == 0 ? "id" : null, values);
                obj.baseObjId = id;
            } else if (values.size() > 0) {
                db.update(model.table, values, "id = ?", new String[]{String.valueOf(obj.baseObjId)});
            }
            setIdField(model, obj, obj.baseObjId);
            for (GenericField g : model.generics) {
                Collection<?> list = (Collection<?>) get(g.field, obj);
                if (list != null) {
                    writeGeneric(db, g, obj.baseObjId, list);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void writeGeneric(SQLiteDatabase db, GenericField g, long id, Collection<?> list) {
        db.delete(g.table, g.idColumn + " = ?", new String[]{String.valueOf(id)});
        for (Object value : list) {
            ContentValues v = new ContentValues();
            v.put(g.idColumn, id);
            put(v, g.valueColumn, value);
            db.insertOrThrow(g.table, null, v);
        }
    }

    public static int update(LitePalSupport obj, long id) {
        return updateAll(obj, "id = ?", String.valueOf(id));
    }

    /**
     * Writes to the matching rows the fields whose values differ from those of a new object of the
     * class, and the fields passed to setToDefault (with their default values). A non-null List
     * replaces the stored values.
     */
    public static int updateAll(LitePalSupport obj, String... conditions) {
        TableModel model = TableModel.of(obj.getClass());
        Object defaults = newInstance(obj.getClass());
        java.util.Set<String> toDefault = new java.util.HashSet<>();
        if (obj.fieldsToSetToDefault != null) {
            for (String name : obj.fieldsToSetToDefault) {
                toDefault.add(name.toLowerCase(Locale.ROOT));
            }
        }
        ContentValues values = new ContentValues();
        for (ColumnField c : model.columns) {
            Object v = get(c.field, obj);
            Object dv = get(c.field, defaults);
            if (toDefault.contains(c.column)) {
                put(values, c.column, dv);
            } else if (!Objects.deepEquals(v, dv)) {
                put(values, c.column, v);
            }
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (!model.generics.isEmpty()) {
                List<Long> ids = ids(db, model, conditions);
                for (GenericField g : model.generics) {
                    Collection<?> list = (Collection<?>) get(g.field, obj);
                    for (long id : ids) {
                        if (toDefault.contains(g.valueColumn)) {
                            db.delete(g.table, g.idColumn + " = ?", new String[]{String.valueOf(id)});
                        } else if (list != null) {
                            writeGeneric(db, g, id, list);
                        }
                    }
                }
            }
            int rows = values.size() == 0 ? 0
                    : db.update(model.table, values, whereClause(conditions), whereArgs(conditions));
            db.setTransactionSuccessful();
            obj.fieldsToSetToDefault = null;
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    private static List<Long> ids(SQLiteDatabase db, TableModel model, String[] conditions) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("select id from " + model.table + whereSql(conditions), whereArgs(conditions))) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    public static int updateAll(Class<?> type, ContentValues values, String... conditions) {
        return db().update(TableModel.tableName(type), values, whereClause(conditions), whereArgs(conditions));
    }

    /** Deletes the object's row and its List values; it is no longer saved afterwards. */
    public static int delete(LitePalSupport obj) {
        if (!obj.isSaved()) {
            return 0;
        }
        int rows = deleteAll(obj.getClass(), "id = ?", String.valueOf(obj.baseObjId));
        obj.clearSavedState();
        return rows;
    }

    /** Deletes the matching rows (all rows without conditions) and their List values. */
    public static int deleteAll(Class<?> type, String... conditions) {
        TableModel model = TableModel.of(type);
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            String where = whereClause(conditions);
            for (GenericField g : model.generics) {
                if (where == null) {
                    db.delete(g.table, null, null);
                } else {
                    db.execSQL("delete from " + g.table + " where " + g.idColumn + " in (select id from "
                            + model.table + " where " + where + ")", bindArgs(whereArgs(conditions)));
                }
            }
            int rows = db.delete(model.table, where, whereArgs(conditions));
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    private static Object[] bindArgs(String[] args) {
        return args == null ? new Object[0] : args;
    }

    // ---- reflection ----

    /** A new object for a row: through the no-argument constructor, else the shortest one with default arguments. */
    @SuppressWarnings("unchecked")
    static <T> T newInstance(Class<T> type) {
        try {
            try {
                Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> best = null;
                for (Constructor<?> c : type.getDeclaredConstructors()) {
                    if (!c.isSynthetic() && (best == null || c.getParameterCount() < best.getParameterCount())) {
                        best = c;
                    }
                }
                if (best == null) {
                    throw e;
                }
                Class<?>[] params = best.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    args[i] = params[i].isPrimitive() ? read(null, 0, params[i], true)
                            : params[i] == String.class ? "" : null;
                }
                best.setAccessible(true);
                return (T) best.newInstance(args);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot create a " + type.getName(), e);
        }
    }

    private static void setIdField(TableModel model, Object obj, long id) {
        if (model.idField != null) {
            Class<?> t = model.idField.getType();
            set(model.idField, obj, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
        }
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Object value) {
        try {
            if (value == null && f.getType().isPrimitive()) {
                return;
            }
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(column, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Float) {
            values.put(column, (Float) v);
        } else if (v instanceof Double) {
            values.put(column, (Double) v);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            values.put(column, v.toString());
        }
    }
}
