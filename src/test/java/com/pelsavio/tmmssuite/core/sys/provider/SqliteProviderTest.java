/*
 * Checks SqliteProvider through the app's ContentResolver, reaching it by its content authority. A
 * table URI supports insert, update, query and delete, and an open cursor survives a later write.
 * A URI matching nothing yields null or 0, and onCreate refuses a missing or empty database path.
 */
package com.pelsavio.tmmssuite.core.sys.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import java.util.MissingResourceException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteProviderTest {
    static final String BASE = "content://com.pelsavio.tmmssuite.provider.scan/";

    @Test
    public void tableUriInsertsQueriesUpdatesAndDeletes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse(BASE + "scan_summary");
        ContentValues row = new ContentValues();
        row.put("ScanTime", 100L);
        row.put("ScanType", 1);
        row.put("RiskFileNum", 0);

        // In a fresh database the first row gets id 1, which comes back appended to the table URI.
        assertEquals(Uri.parse(BASE + "scan_summary/1"), resolver.insert(table, row));
        ContentValues risk = new ContentValues();
        risk.put("RiskFileNum", 4);
        // The selection argument binds 100 to ScanTime, matching the one row.
        assertEquals(1, resolver.update(table, risk, "ScanTime = ?", new String[] {"100"}));
        // The projection order sets the column indexes: 0 is ScanType and 1 is RiskFileNum.
        try (Cursor c = resolver.query(table, new String[] {"ScanType", "RiskFileNum"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(4, c.getInt(1));
        }
        // Deleting the only row leaves the table empty.
        assertEquals(1, resolver.delete(table, "ScanType = ?", new String[] {"1"}));
        try (Cursor c = resolver.query(table, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aCursorOpenedBeforeAWriteStaysReadable() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse(BASE + "scan_summary");
        ContentValues row = new ContentValues();
        row.put("ScanType", 1);
        resolver.insert(table, row);

        try (Cursor c = resolver.query(table, null, null, null, null)) {
            // A delete that matches no row runs while the cursor is open, and the cursor must
            // still report its one row afterwards.
            assertEquals(0, resolver.delete(table, "ScanType = ?", new String[] {"2"}));
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void unmatchedUriWithoutActionGivesNothing() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri none = Uri.parse(BASE + "none");
        ContentValues values = new ContentValues();
        values.put("ScanType", 1);

        assertNull(resolver.query(none, null, null, null, null));
        assertNull(resolver.insert(none, values));
        assertEquals(0, resolver.update(none, values, null, null));
        assertEquals(0, resolver.delete(none, null, null));
    }

    @Test
    public void missingOrEmptyDatabasePathFailsOnCreate() {
        // Without an initialize override no database path is set, so onCreate throws
        // MissingResourceException.
        assertThrows(MissingResourceException.class, () -> new SqliteProvider() {
        }.onCreate());
        assertThrows(MissingResourceException.class, () -> new SqliteProvider() {
            @Override
            protected void initialize() {
                // An empty path set through dbPathKey is refused the same way.
                setValue(dbPathKey, "");
            }
        }.onCreate());
    }
}
