package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;
import org.litepal.parser.LitePalConfig;
import org.litepal.tablemanager.LitePalOpenHelper;
import org.litepal.tablemanager.callback.DatabaseListener;

import java.util.List;

/**
 * Stand-in for LitePal's entry point (org.litepal:core), written from the app's calls: an ORM over
 * Android's SQLite. {@code assets/litepal.xml} names the database, its version and the entity
 * classes; the first {@link #getDatabase()} opens {@code <dbname>.db}, creating the tables (or, on
 * a higher version, adding the missing tables and columns) and then telling the registered
 * {@link DatabaseListener}. Table and column naming follows LitePal: see
 * {@link org.litepal.tablemanager.TableModel}.
 */
public class LitePal {

    private static Context context;
    private static DatabaseListener listener;
    private static LitePalOpenHelper helper;
    private static SQLiteDatabase database;

    private LitePal() {
    }

    /** Keeps the application context; the database is opened on first use. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (context != null && context != app) {
            // A new application (as in a new test): let go of the old one's database.
            closeDatabase();
        }
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized void registerDatabaseListener(DatabaseListener databaseListener) {
        listener = databaseListener;
    }

    /** The open database, opened (and created or upgraded) on first call. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (context == null) {
            throw new IllegalStateException("LitePal: call LitePal.initialize(context) first");
        }
        helper = new LitePalOpenHelper(context, LitePalConfig.load(context));
        database = helper.getWritableDatabase();
        helper.notifyListener(listener);
        return database;
    }

    /** Closes the database; the next call opens it again. */
    public static synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
    }

    /** Deletes a database file (name with or without ".db"), closing it first when it is the open one. */
    public static synchronized boolean deleteDatabase(String dbName) {
        if (context == null) {
            return false;
        }
        String file = dbName.endsWith(".db") ? dbName : dbName + ".db";
        if (helper != null && file.equals(helper.getDatabaseName())) {
            closeDatabase();
        }
        return context.deleteDatabase(file);
    }

    // ---- transactions ----

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    // ---- fluent queries ----

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static FluentQuery offset(int value) {
        return new FluentQuery().offset(value);
    }

    // ---- aggregates over a whole table ----

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static int count(String tableName) {
        return new FluentQuery().count(tableName);
    }

    public static double average(Class<?> modelClass, String column) {
        return new FluentQuery().average(modelClass, column);
    }

    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery().max(modelClass, columnName, columnType);
    }

    public static <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery().min(modelClass, columnName, columnType);
    }

    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery().sum(modelClass, columnName, columnType);
    }

    // ---- finding ----

    public static <T> T find(Class<T> modelClass, long id) {
        return new FluentQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().order("id asc").findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new FluentQuery().order("id desc").findFirst(modelClass);
    }

    /** Every row, or the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new FluentQuery().find(modelClass);
        }
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "" : ",").append(ids[i]);
        }
        return new FluentQuery().where(in.append(')').toString()).find(modelClass);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return conditions != null && new FluentQuery().where(conditions).count(modelClass) > 0;
    }

    // ---- changing ----

    public static int delete(Class<?> modelClass, long id) {
        return DataHandler.deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    /** Deletes the rows that match (every row without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return DataHandler.updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return DataHandler.updateAll(modelClass, values, conditions);
    }

    public static <T extends LitePalSupport> boolean saveAll(java.util.Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T item : collection) {
                DataHandler.saveThrows(item);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
