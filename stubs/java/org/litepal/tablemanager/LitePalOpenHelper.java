package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.parser.LitePalConfig;
import org.litepal.tablemanager.callback.DatabaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's open helper: creates the tables of every class that litepal.xml lists on
 * a new database, and on a version rise creates the missing tables and adds the missing columns.
 * The listener is told afterwards, once the database is open (see {@link #notifyListener}), so
 * that it may query and save through LitePal itself.
 */
public class LitePalOpenHelper extends SQLiteOpenHelper {

    private final List<Class<?>> classes = new ArrayList<>();
    private boolean created;
    private int upgradedFrom = -1;
    private final int version;

    public LitePalOpenHelper(Context context, LitePalConfig config) {
        super(context, config.getDbFileName(), null, config.getVersion());
        this.version = config.getVersion();
        for (String name : config.getClassNames()) {
            try {
                classes.add(Class.forName(name, false, LitePalOpenHelper.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("LitePal: the class " + name + " of "
                        + LitePalConfig.FILE_NAME + " does not exist", e);
            }
        }
    }

    /** The classes that litepal.xml maps to tables. */
    public List<Class<?>> getMappedClasses() {
        return classes;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> c : classes) {
            TableModel.of(c).create(db);
        }
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> c : classes) {
            TableModel.of(c).upgrade(db);
        }
        upgradedFrom = oldVersion;
    }

    /** Tells the listener (if any) once about the creation or upgrade this helper did on opening. */
    public void notifyListener(DatabaseListener listener) {
        boolean wasCreated = created;
        int from = upgradedFrom;
        created = false;
        upgradedFrom = -1;
        if (listener == null) {
            return;
        }
        if (wasCreated) {
            listener.onCreate();
        } else if (from >= 0) {
            listener.onUpgrade(from, version);
        }
    }
}
