/*
 * Opens the provider's database and leaves schema work to the owner's shared data map. Creation
 * runs the configured SQL statements in array order. Upgrades run a configured action that reads
 * the database and both version numbers from that map.
 */
package com.pelsavio.tmmssuite.core.sys.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsavio.tmmssuite.core.base.Action;

class DbOpenHelper extends SQLiteOpenHelper {

    final SqliteProvider owner;

    public DbOpenHelper(SqliteProvider provider, Context context, String path, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, path, factory, version);
        this.owner = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The creation SQL array must be set, since a null array fails in the loop.
        String[] a = (String[]) owner.dataMap.get(SqliteProvider.creationSqlsKey);
        for (String sql : a) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Action a = (Action) owner.dataMap.get(SqliteProvider.upgradeActionKey);
        if (a == null) {
            String p = (String) owner.dataMap.get(SqliteProvider.dbPathKey);
            throw new UnsupportedOperationException("Upgrade database " + p + " is unsupported");
        }

        // These entries exist only while the action runs and are removed afterwards; an exception
        // from the action leaves them set.
        owner.dataMap.set(SqliteProvider.databaseKey, db);
        owner.dataMap.set(SqliteProvider.oldVersionKey, oldVersion);
        owner.dataMap.set(SqliteProvider.newVersionKey, newVersion);
        a.setData(owner.dataMap);
        a.execute();
        a.release();

        owner.dataMap.del(SqliteProvider.databaseKey);
        owner.dataMap.del(SqliteProvider.oldVersionKey);
        owner.dataMap.del(SqliteProvider.newVersionKey);
    }
}
