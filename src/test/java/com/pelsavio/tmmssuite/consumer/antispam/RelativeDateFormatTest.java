/*
 * Robolectric test of RelativeDateFormat.format's three cases: a time for today, a month and day
 * for another date this year, and the full date for other years.
 */
package com.pelsavio.tmmssuite.consumer.antispam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class RelativeDateFormatTest {
    @Test
    public void formatShowsTimeTodayDateWithoutYearThisYearAndFullDateOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        Time clock = new Time(); // "now" as format sees it: Robolectric's clock
        clock.setToNow();
        Date now = new Date(clock.toMillis(false));
        assertEquals(RelativeDateFormat.formatTime(context, now), RelativeDateFormat.format(context, now));

        Calendar day = Calendar.getInstance();
        day.setTime(now);
        // Moves to January, or to December when now is January, so the day stays in this year but
        // is never today; for example, a March now gives January 15.
        day.set(Calendar.MONTH, day.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.DECEMBER : Calendar.JANUARY);
        day.set(Calendar.DAY_OF_MONTH, 15);
        // the en-US short date "M/d/yy" without its year
        assertEquals(new SimpleDateFormat("M/d", Locale.US).format(day.getTime()),
                RelativeDateFormat.format(context, day.getTime()));

        // 400 days back always falls in an earlier calendar year.
        Date lastYear = new Date(now.getTime() - 400L * 24 * 3600 * 1000);
        assertEquals(RelativeDateFormat.formatDate(context, lastYear), RelativeDateFormat.format(context, lastYear));
    }
}
