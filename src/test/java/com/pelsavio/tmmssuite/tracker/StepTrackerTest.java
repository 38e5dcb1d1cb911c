package com.pelsavio.tmmssuite.tracker;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StepTrackerTest {
    /** Saves the steps and returns the path the tracker last logged: "steps Actual=i Fartest=j". */
    private static String save(String steps) {
        for (char step : steps.toCharArray()) {
            StepTracker.save(step);
        }
        // Only the last TMMS line is read, and tracker state is static, so each call checks the
        // path after every earlier step too.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TMMS");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void recordsThePathByItsRules() {
        // a step before any start point is dropped; a start point clears the path
        assertEquals("D Actual=0 Fartest=0", save("xDxyD"));
        // repeats are dropped except '0' and '1'; a flag char replaces a flag char
        assertEquals("Dx00r Actual=4 Fartest=4", save("xx00qr"));

        StepTracker.backToStep('x');
        // No step is saved, so this reads the line backToStep logged.
        assertEquals("Dx00r Actual=1 Fartest=4", save(""));
        // A new step after going back cuts the path past Actual, and Fartest follows it down.
        assertEquals("Dxy Actual=2 Fartest=2", save("y"));
        StepTracker.backToStep('z');
        assertEquals("Dxy Actual=0 Fartest=2", save(""));

        // in an account operation the step after 'a' is omitted, once
        assertEquals("Aam Actual=2 Fartest=2", save("Aakm"));
    }
}
