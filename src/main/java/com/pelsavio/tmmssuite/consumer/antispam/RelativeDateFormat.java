/*
 * Formats a date relative to now in the device's locale formats: the full date for another year,
 * the date without a year for another day this year, otherwise only the time.
 */
package com.pelsavio.tmmssuite.consumer.antispam;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {

    public static String format(Context context, Date date){
        Time now = new Time();
        now.setToNow();
        Time then = new Time();
        then.set(date.getTime());

        // Year is checked first, so yearDay is compared only within the same year.
        if(then.year!= now.year){
            return formatDate(context, date);
        } else if(then.yearDay != now.yearDay){
            return formatDateWithoutYear(context, date);
        } else {
            return formatTime(context, date);
        }
    }

    public static String formatTime(Context context, Date date){
        return DateFormat.getTimeFormat(context).format(date.getTime());
    }
    
    public static String formatDate(Context context, Date date){
        return DateFormat.getDateFormat(context).format(date.getTime());
    }
    
    private static String formatDateWithoutYear(Context context, Date date){
        SimpleDateFormat sdf = ((SimpleDateFormat)DateFormat.getDateFormat(context));
        String pattern = sdf.toPattern();
        // Strips each run of year letters together with any separators around it, so "M/d/yyyy"
        // becomes "M/d" and "yyyy-MM-dd" becomes "MM-dd".
        pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
        
        sdf.applyPattern(pattern);
        
        return sdf.format(date);
    }
}
