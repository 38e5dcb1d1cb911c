/*
 * Checks that LogTags.getTag puts "TMMS." before a class's simple name and cuts the tag to 23
 * characters.
 */
package com.pelsavio.tmmssuite.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogTagsTest {
    static class ScanNotificationXYZ {
    }

    @Test
    public void cutsTagsToTwentyThreeCharacters() {
        assertEquals("TMMS.LogTags", LogTags.getTag(LogTags.class));
        // The 5-character prefix leaves room for 18 of the name's 19 characters.
        assertEquals("TMMS.ScanNotificationXY", LogTags.getTag(ScanNotificationXYZ.class));
    }
}
