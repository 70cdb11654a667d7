package org.litepal.tablemanager.callback;

/**
 * Stand-in for LitePal's database listener: told when {@code LitePal.getDatabase()} first opens a
 * database that it had to create, or one whose version in litepal.xml went up.
 */
public interface DatabaseListener {

    /** The database was created, with every table of litepal.xml. */
    void onCreate();

    /** The database went from {@code oldVersion} to {@code newVersion}; missing tables and columns are added already. */
    void onUpgrade(int oldVersion, int newVersion);
}
