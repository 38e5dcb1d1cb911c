/*
 * Checks that DataMap writes through to the map it wraps and stores a key's default there on first
 * read. A key with no default reads as null and is never stored.
 */
package com.pelsavio.tmmssuite.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class DataMapTest {
    @Test
    public void firstReadStoresTheDefaultButNotAStoredValueOrAMissingOne() {
        Map<String, Object> store = new HashMap<>();
        DataMap map = new DataMap(store);
        DataKey count = new DataKey("Count", 5);

        assertEquals(5, map.get(count));
        assertEquals(5, store.get("Count"));
        map.set(count, 7);
        assertEquals(7, map.get(count));
        assertNull(map.get(new DataKey("Missing")));
        assertFalse(store.containsKey("Missing"));
    }
}
