/*
 * Checks PrefStore reading and writing typed preference keys over SharedPreferences. Each key's
 * default comes back while the key is absent, including a null string default, and the values put
 * are read back through a second PrefStore on the same preferences name.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    @Test
    public void absentKeysGiveDefaultsAndStoredValuesReadBack() {
        Context app = RuntimeEnvironment.getApplication();
        PrefStore store = new PrefStore(app.getSharedPreferences("core-test", Context.MODE_PRIVATE));
        BooleanPref flag = new BooleanPref("flag", true);
        IntegerPref count = new IntegerPref("count", 3);
        StringPref name = new StringPref("name", null);

        assertEquals(true, store.get(flag));
        assertEquals(3, store.get(count));
        assertNull(store.get(name));

        // The boolean is set to the opposite of its default, so the read-back cannot pass by
        // merely returning the default.
        store.put(flag, false);
        store.put(count, 9);
        store.put(name, "x");
        PrefStore reread = new PrefStore(app.getSharedPreferences("core-test", Context.MODE_PRIVATE));
        assertEquals(false, reread.get(flag));
        assertEquals(9, reread.get(count));
        assertEquals("x", reread.get(name));
    }
}
