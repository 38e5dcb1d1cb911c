/*
 * Serves a SQLite database as a content provider whose whole setup lives in one data map, filled
 * by a subclass in initialize before onCreate reads it. Each of query, insert, update and delete
 * first maps the uri to a table index. A known table goes straight to SQLiteDatabase, while any
 * other uri goes to an Action picked by that operation's own matcher and array. The arguments and
 * database are placed in the map, the action leaves its result under a return key, and these
 * entries are then removed; the methods are synchronized because those slots are shared.
 */
package com.pelsavio.tmmssuite.core.sys.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;

import java.util.HashMap;
import java.util.MissingResourceException;

public class SqliteProvider extends ContentProvider {
    /**
     * Setup keys a subclass fills in initialize; onCreate needs a non-empty path and a version,
     * while the table matcher and names are read again on every data call.
     */
    public static DataKey dbPathKey = new DataKey("KeyDbPath");
    public static DataKey tableMatcherKey = new DataKey("KeyTableMatcher");
    public static DataKey creationSqlsKey = new DataKey("KeyCreationSqls");
    public static DataKey tableNamesKey = new DataKey("KeyTableNames");
    public static DataKey dbModeKey = new DataKey("KeyDbMode", 0);
    public static DataKey versionKey = new DataKey("KeyVersion");
    public static DataKey cursorFactoryKey = new DataKey("KeyCursorFactory");
    public static DataKey uriKey = new DataKey("KeyUri");

    /**
     * getType matches with this matcher and returns the MIME type at that match index of the type
     * array.
     */
    public static DataKey typeMatcherKey = new DataKey("KeyTypeMatcher");
    public static DataKey typeArrayKey = new DataKey("KeyTypeArray");

    /**
     * Filled by the provider itself: onCreate sets the provider and helper, and the database and
     * version keys hold values only while an action runs.
     */
    public static DataKey providerKey = new DataKey("KeyProvider");
    public static DataKey tableHelperKey = new DataKey("KeyTableHelper");
    public static DataKey databaseKey = new DataKey("KeyDatabase");
    public static DataKey oldVersionKey = new DataKey("KeyOldVersion");
    public static DataKey newVersionKey = new DataKey("KeyNewVersion");
    /**
     * Optional, but without it any version increase makes the helper throw
     * UnsupportedOperationException.
     */
    public static DataKey upgradeActionKey = new DataKey("KeyUpgradeAction");

    /**
     * Paired per operation: the match code a uri gets from the matcher is the index into that
     * operation's action array.
     */
    public static DataKey deleteUriMatcherKey = new DataKey("KeyDeleteUriMacher");
    public static DataKey deleteActionsKey = new DataKey("KeyDeleteActions");
    public static DataKey updateUriMatcherKey = new DataKey("KeyUpdateUriMatcher");
    public static DataKey updateActionsKey = new DataKey("KeyUpdateActions");
    public static DataKey insertUriMatcherKey = new DataKey("KeyInsertUriMatcher");
    public static DataKey insertActionsKey = new DataKey("KeyInsertActions");
    public static DataKey queryUriMatcherKey = new DataKey("KeyQueryUriMatcher");
    public static DataKey queryActionsKey = new DataKey("KeyQueryActions");

    /**
     * Argument slots whose meaning depends on the operation; for example, paramStringKey carries
     * the where clause for delete and update but the selection for query, and paramStringArrayKey
     * carries whereArgs there but the projection in query.
     */
    public static DataKey paramUriKey = new DataKey("KeyParamUri");
    public static DataKey paramContentValuesKey = new DataKey("KeyParamContentValues");
    public static DataKey paramStringKey = new DataKey("KeyParamString");
    public static DataKey paramString2Key = new DataKey("KeyParamString2");
    public static DataKey paramString3Key = new DataKey("KeyParamString3");
    public static DataKey paramStringArrayKey = new DataKey("KeyParamStringArray");
    public static DataKey paramStringArray2Key = new DataKey("KeyParamStringArray2");

    /**
     * An action must leave its result here; delete and update unbox returnIntegerKey, so an action
     * that leaves it empty makes them throw NullPointerException.
     */
    public static DataKey returnIntegerKey = new DataKey("KeyReturnInteger");
    public static DataKey returnCursorKey = new DataKey("KeyReturnCursor");
    public static DataKey returnUriKey = new DataKey("KeyReturnUri");

    /**
     * Package-visible so the open helper can read the setup and publish upgrade arguments.
     */
    DataMap dataMap;
    private SQLiteOpenHelper dbHelper;
    private Uri uri;

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        // Example: with table names {"notes","tags"} and a matcher giving 1 for the tags uri,
        // tableName(1) is "tags" and rows are deleted directly; a code of -1 falls through to the
        // action route.
        int match = matchTableIndex(uri);
        String tn = tableName(match);

        // Opening the database may first run the helper's onCreate or onUpgrade.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteCount = 0;

        if (tn != null) {
            deleteCount = db.delete(tn, where, whereArgs);
        } else {
            // With no matching action the count stays 0.
            Action a = findAction(uri, deleteUriMatcherKey, deleteActionsKey);
            if (a != null) {
                dataMap.set(databaseKey, db);
                dataMap.set(paramUriKey, uri);
                dataMap.set(paramStringKey, where);
                dataMap.set(paramStringArrayKey, whereArgs);

                a.setData(dataMap);
                a.execute();
                a.release();

                deleteCount = (Integer) dataMap.get(returnIntegerKey);
                dataMap.del(databaseKey);
                dataMap.del(paramUriKey);
                dataMap.del(paramStringKey);
                dataMap.del(paramStringArrayKey);
                dataMap.del(returnIntegerKey);
            }
        }

        // Not closed, as in query: the helper hands out one shared database that a returned
        // cursor still reads from.
        return deleteCount;
    }

    @Override
    public synchronized String getType(Uri uri) {
        // The type matcher must be set; with none this throws NullPointerException.
        UriMatcher um = (UriMatcher) dataMap.get(typeMatcherKey);

        int match = um.match(uri);
        // No match, a missing type array or an index past its end all reach the exception below,
        // e.g. code 2 with a two-entry array.
        if (match >= 0) {
            String[] a = (String[]) dataMap.get(typeArrayKey);
            if (a != null) {
                if (a.length > match) {
                    return a[match];
                }
            }
        }

        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = matchTableIndex(uri);
        String tn = tableName(match);
        Uri result = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (tn != null) {
            long id = db.insert(tn, null, values);
            // Appends the new row id; insert returns -1 on failure, which leaves the result null.
            if (id >= 0) {
                result = Uri.withAppendedPath(uri, String.valueOf(id));
            }
        } else {
            // If no action is found the result stays null.
            Action a = findAction(uri, insertUriMatcherKey, insertActionsKey);
            if (a != null) {
                dataMap.set(databaseKey, db);
                dataMap.set(paramUriKey, uri);
                dataMap.set(paramContentValuesKey, values);

                a.setData(dataMap);
                a.execute();
                a.release();

                // Whatever Uri the action left is returned, and it may be null.
                result = (Uri) dataMap.get(returnUriKey);
                dataMap.del(databaseKey);
                dataMap.del(paramUriKey);
                dataMap.del(paramContentValuesKey);
                dataMap.del(returnUriKey);
            }
        }

        return result;
    }

    /**
     * Hook for subclasses to fill the data map through setValue; it runs after the map is created
     * and before onCreate reads from it.
     */
    protected void initialize() {
    }

    /**
     * Override to supply a different backing map; onCreate calls this once, before anything else.
     */
    protected DataMap createDataMap() {
        return new DataMap(new HashMap<String, Object>());
    }

    @Override
    public synchronized boolean onCreate() {
        dataMap = createDataMap();
        initialize();

        Context context = getContext();
        String dbPath = (String) dataMap.get(dbPathKey);

        // An absent or empty path throws MissingResourceException naming this class and the path
        // key.
        if (dbPath == null || dbPath.length() == 0) {
            String s = dbPathKey.toString();
            String n = this.getClass().getSimpleName();

            throw new MissingResourceException("Found empty resource", n, s);
        }

        SQLiteDatabase.CursorFactory factory = (SQLiteDatabase.CursorFactory) dataMap.get(cursorFactoryKey);
        // The version must be set, because the cast value is unboxed here.
        int version = (Integer) dataMap.get(versionKey);

        // The helper is only constructed here; SQLiteOpenHelper opens the file on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DbOpenHelper(this, context, dbPath, factory, version);

        // Publishes the helper and this provider so actions can reach them through the map.
        dataMap.set(tableHelperKey, dbHelper);
        dataMap.set(SqliteProvider.providerKey, this);
        uri = (Uri) dataMap.get(uriKey);

        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        int match = matchTableIndex(uri);
        String tn = tableName(match);
        Cursor c = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (tn != null) {
            // Passes no GROUP BY or HAVING, so only the projection, filter and ordering come from
            // the caller.
            c = db.query(tn, projection, selection, selectionArgs, null, null, orderBy);
        } else {
            Action a = findAction(uri, queryUriMatcherKey, queryActionsKey);
            if (a != null) {
                dataMap.set(databaseKey, db);
                dataMap.set(paramUriKey, uri);
                // Projection, selection args and orderBy use the first array, second array and
                // second string slots, so each of the five arguments has its own entry.
                dataMap.set(paramStringArrayKey, projection);
                dataMap.set(paramStringKey, selection);
                dataMap.set(paramStringArray2Key, selectionArgs);
                dataMap.set(paramString2Key, orderBy);

                a.setData(dataMap);
                a.execute();
                a.release();

                // The action must leave a cursor here; otherwise null is returned.
                c = (Cursor) dataMap.get(returnCursorKey);
                dataMap.del(databaseKey);
                dataMap.del(paramUriKey);
                dataMap.del(paramStringArrayKey);
                dataMap.del(paramStringKey);
                dataMap.del(paramStringArray2Key);
                dataMap.del(paramString2Key);
                dataMap.del(returnCursorKey);
            }
        }

        return c;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Same routing as delete: a table match updates rows directly, otherwise the update
        // matcher and actions must supply the count.
        int match = matchTableIndex(uri);
        String tn = tableName(match);
        int updateCount = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (tn != null) {
            updateCount = db.update(tn, values, where, whereArgs);
        } else {
            Action a = findAction(uri, updateUriMatcherKey, updateActionsKey);
            if (a != null) {
                dataMap.set(databaseKey, db);
                dataMap.set(paramUriKey, uri);
                dataMap.set(paramContentValuesKey, values);
                dataMap.set(paramStringKey, where);
                dataMap.set(paramStringArrayKey, whereArgs);

                a.setData(dataMap);
                a.execute();
                a.release();

                // This value is unboxed, so the action must set returnIntegerKey.
                updateCount = (Integer) dataMap.get(returnIntegerKey);
                dataMap.del(databaseKey);
                dataMap.del(paramUriKey);
                dataMap.del(paramContentValuesKey);
                dataMap.del(paramStringKey);
                dataMap.del(paramStringArrayKey);
                dataMap.del(returnIntegerKey);
            }
        }

        return updateCount;
    }

    // Looks up the action registered for the uri's match index, or null if none
    private Action findAction(Uri uri, DataKey matcherKey, DataKey actionsKey) {
        UriMatcher matcher = (UriMatcher) dataMap.get(matcherKey);
        Action a = null;

        // A missing matcher, a negative code, a missing array or an index beyond it all give null,
        // and the caller then returns its default of 0 or null.
        if (matcher != null) {
            int match = matcher.match(uri);
            if (match >= 0) {
                Action[] actions = (Action[]) dataMap.get(actionsKey);
                if (actions != null && actions.length > match) {
                    a = actions[match];
                }
            }
        }
        return a;
    }

    /**
     * The table matcher must be set; a negative code is treated by tableName as no table, which
     * sends the caller down the action route.
     */
    public int matchTableIndex(Uri uri) {
        UriMatcher um = (UriMatcher) dataMap.get(tableMatcherKey);
        return um.match(uri);
    }

    public String tableName(int index) {
        // Negative or too-large indexes give null; a non-negative index needs the table names
        // array to be set.
        if (index >= 0) {
            String[] names = (String[]) dataMap.get(tableNamesKey);
            if (index < names.length) {
                return names[index];
            }
        }
        return null;
    }

    /**
     * Entries read on every call, such as matchers and actions, take effect on later calls even
     * after onCreate, while the path and version are read only in onCreate.
     */
    public void setValue(DataKey key, Object value) {
        dataMap.set(key, value);
    }
}
