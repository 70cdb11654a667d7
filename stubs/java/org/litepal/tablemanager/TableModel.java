package org.litepal.tablemanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for LitePal's table model: how an entity class maps to tables, by LitePal's naming.
 * <ul>
 * <li>The table is the class's simple name in lower case; the primary key is {@code id integer
 * primary key autoincrement}, held as the object's base id (and in a field named {@code id} when
 * the class declares one).</li>
 * <li>Every field of the class and of its superclasses up to {@link LitePalSupport} whose type is a
 * basic one (numbers, boolean, char, String, Date, byte[]) is a column named after the field in
 * lower case. Static and transient fields, fields marked {@code @Column(ignore = true)} and fields
 * of other types are left out.</li>
 * <li>A {@code List}/{@code Set} of a basic type is kept in its own table
 * {@code <table>_<field>} with the columns {@code <table>_id} (the owner's id) and
 * {@code <field>} (one value per row), the way LitePal stores generic collections.</li>
 * </ul>
 */
public final class TableModel {

    /** A column of the entity's own table. */
    public static final class ColumnField {
        public final Field field;
        public final String column;
        public final String sqlType;
        final Column annotation;

        ColumnField(Field field, String sqlType) {
            this.field = field;
            this.column = field.getName().toLowerCase(Locale.ROOT);
            this.sqlType = sqlType;
            this.annotation = field.getAnnotation(Column.class);
        }

        String definition() {
            StringBuilder sb = new StringBuilder(column).append(' ').append(sqlType);
            if (annotation != null) {
                if (!annotation.nullable()) {
                    sb.append(" not null");
                }
                if (annotation.unique()) {
                    sb.append(" unique");
                }
                if (!annotation.defaultValue().isEmpty()) {
                    String value = annotation.defaultValue();
                    if ("text".equals(sqlType)) {
                        value = "'" + value.replace("'", "''") + "'";
                    }
                    sb.append(" default ").append(value);
                }
            }
            return sb.toString();
        }
    }

    /** A List/Set field of basic values, kept in its own table. */
    public static final class GenericField {
        public final Field field;
        public final String table;
        public final String idColumn;
        public final String valueColumn;
        public final Class<?> elementType;
        public final String sqlType;

        GenericField(Field field, String ownerTable, Class<?> elementType, String sqlType) {
            this.field = field;
            this.valueColumn = field.getName().toLowerCase(Locale.ROOT);
            this.table = ownerTable + "_" + valueColumn;
            this.idColumn = ownerTable + "_id";
            this.elementType = elementType;
            this.sqlType = sqlType;
        }

        /** A new empty collection of the field's kind. */
        @SuppressWarnings("rawtypes")
        public Collection newCollection() {
            return Set.class.isAssignableFrom(field.getType()) ? new java.util.LinkedHashSet() : new ArrayList();
        }

        String createSql() {
            return "create table if not exists " + table + " (" + idColumn + " integer, " + valueColumn + " " + sqlType + ")";
        }
    }

    private static final Map<Class<?>, TableModel> MODELS = new ConcurrentHashMap<>();

    public final Class<?> type;
    public final String table;
    /** A field named {@code id} (or {@code _id}) that mirrors the primary key, or null. */
    public final Field idField;
    public final List<ColumnField> columns;
    public final List<GenericField> generics;

    private TableModel(Class<?> type) {
        this.type = type;
        this.table = tableName(type);
        List<ColumnField> cols = new ArrayList<>();
        List<GenericField> gens = new ArrayList<>();
        Field id = null;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Column ann = f.getAnnotation(Column.class);
                if (ann != null && ann.ignore()) {
                    continue;
                }
                String lower = f.getName().toLowerCase(Locale.ROOT);
                if (!seen.add(lower)) {
                    continue; // a subclass field hides the superclass one
                }
                if ("id".equals(lower) || "_id".equals(lower)) {
                    if (sqlType(f.getType()) != null && id == null) {
                        f.setAccessible(true);
                        id = f;
                    }
                    continue;
                }
                String sql = sqlType(f.getType());
                if (sql != null) {
                    f.setAccessible(true);
                    cols.add(new ColumnField(f, sql));
                } else if (Collection.class.isAssignableFrom(f.getType())) {
                    Class<?> element = elementType(f);
                    String elementSql = element == null ? null : sqlType(element);
                    if (elementSql != null && element != byte[].class) {
                        f.setAccessible(true);
                        gens.add(new GenericField(f, table, element, elementSql));
                    }
                }
            }
        }
        this.idField = id;
        this.columns = Collections.unmodifiableList(cols);
        this.generics = Collections.unmodifiableList(gens);
    }

    public static TableModel of(Class<?> type) {
        TableModel model = MODELS.get(type);
        if (model == null) {
            model = new TableModel(type);
            MODELS.put(type, model);
        }
        return model;
    }

    /** LitePal's table name for a class: its simple name in lower case. */
    public static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The SQLite type of a field of this Java type, or null when LitePal does not store it in a column. */
    public static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == java.util.Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    private static Class<?> elementType(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    /** The column for a field name as a caller writes it (any case), or null. */
    public ColumnField column(String name) {
        for (ColumnField c : columns) {
            if (c.column.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /** The generic field for a field name as a caller writes it (any case), or null. */
    public GenericField generic(String name) {
        for (GenericField g : generics) {
            if (g.valueColumn.equalsIgnoreCase(name)) {
                return g;
            }
        }
        return null;
    }

    private String createSql() {
        StringBuilder sb = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (ColumnField c : columns) {
            sb.append(", ").append(c.definition());
        }
        return sb.append(')').toString();
    }

    /** Creates this class's table and its generic tables. */
    public void create(SQLiteDatabase db) {
        db.execSQL(createSql());
        for (GenericField g : generics) {
            db.execSQL(g.createSql());
        }
    }

    /**
     * Brings an existing database up to this class: creates the tables that are missing and adds
     * the columns that are missing (a unique or not-null column is added without that constraint,
     * which SQLite does not allow on ALTER TABLE ADD COLUMN).
     */
    public void upgrade(SQLiteDatabase db) {
        Set<String> existing = columnsOf(db, table);
        if (existing.isEmpty()) {
            create(db);
            return;
        }
        for (ColumnField c : columns) {
            if (!existing.contains(c.column)) {
                String def = c.column + " " + c.sqlType;
                if (c.annotation != null && !c.annotation.defaultValue().isEmpty()) {
                    String value = c.annotation.defaultValue();
                    def += " default " + ("text".equals(c.sqlType) ? "'" + value.replace("'", "''") + "'" : value);
                }
                db.execSQL("alter table " + table + " add column " + def);
            }
        }
        for (GenericField g : generics) {
            db.execSQL(g.createSql());
        }
    }

    private static Set<String> columnsOf(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        return names;
    }
}
