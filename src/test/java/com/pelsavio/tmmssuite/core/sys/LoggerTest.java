/*
 * Checks the three log tag styles. It sets Logger's private static tagStyle through reflection,
 * then reads the last message Robolectric captured under each expected tag.
 */
package com.pelsavio.tmmssuite.core.sys;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void tagStylesAddTheCallersClassAndMethod() throws Exception {
        // the style has no setter: the app keeps the plain tag
        Field style = Logger.class.getDeclaredField("tagStyle");
        style.setAccessible(true);
        try {
            Logger.info("plain");
            style.set(null, LogTagStyle.AppNameWithClass);
            Logger.warn("class");
            style.set(null, LogTagStyle.AppNameWithMethod);
            Logger.error("method");
        } finally {
            // The style is static, so it is reset to AppName even if a log call throws, and later
            // tests keep the plain tag.
            style.set(null, LogTagStyle.AppName);
        }

        assertEquals("plain", lastMessage("TMMS"));
        assertEquals("class", lastMessage("TMMS-LoggerTest"));
        assertEquals("method", lastMessage("TMMS-LoggerTest:tagStylesAddTheCallersClassAndMethod"));
    }

    /**
     * The tag must match exactly, so a message is found only if the class and method suffixes
     * appear as expected.
     */
    private static String lastMessage(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }
}
