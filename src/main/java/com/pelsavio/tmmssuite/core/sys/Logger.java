/*
 * Static logging front end over android.util.Log that puts a tag on each message and does nothing
 * when the enabled flag is off. Depending on tagStyle, buildTag either returns the plain app tag
 * or reads the current stack, so that findCaller can add the calling class and method.
 */
package com.pelsavio.tmmssuite.core.sys;

public class Logger {  
    // Uses to represent the log tag format
    private static LogTagStyle tagStyle = LogTagStyle.AppName;
    // Uses to determined the log is enabled or not
    private static boolean enabled = true;
    // Uses for tag display
    private static String tag = "TMMS";
    
    /**
     * Build a tag according to tagStyle
     * @return the tag
     */
    
    private static String buildTag() {
        // The stack is read only for the two caller styles. With fewer than four frames, both
        // styles fall back to the plain tag.
        switch (tagStyle) {
        case AppNameWithClass:
            {
                StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
                if (traceElements != null && traceElements.length >= 4) {                
                    String classAndMethod[] = findCaller(traceElements);                
                    return tag + "-" + classAndMethod[0];
                }
            }
            break;
        case AppNameWithMethod:
            {
                StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
                if (traceElements != null && traceElements.length >= 4) {                
                    String classAndMethod[] = findCaller(traceElements);                
                    // For a call from ActionPool.flush this gives "TMMS-ActionPool:flush".
                    return tag + "-" + classAndMethod[0] + ":" + classAndMethod[1];                
                }
            }
            break;
        default:
            break;
        }
    
        return tag;
    }
    
    public static void info(String message) {
        // The flag is checked before buildTag, so no stack is captured while logging is disabled.
        if (enabled) {
            android.util.Log.i(buildTag(), message);
        }
    }
    
    public static void errorWithCause(String message, Throwable cause) {
        if (enabled) {
            android.util.Log.e(buildTag(), message, cause);
        }
    }
    
    /**
     * Skips frames up to the first Logger frame, since earlier frames include
     * Thread.getStackTrace. It then skips any further Logger frames, such as buildTag and info,
     * and takes the next frame as the caller. The class name is cut after its last dot, so a
     * nested class keeps its $ suffix. If no such frame exists, both parts stay "Unknown".
     */
    private static String[] findCaller(StackTraceElement[] traces) {
    
        String[] result = {"Unknown", "Unknown"};
        boolean foundLogger = false;
    
        for (StackTraceElement stackTraceElement : traces) {
            String className = stackTraceElement.getClassName();
            if (!foundLogger) {
                if (className.equals(Logger.class.getName())) {
                    foundLogger = true;
                }
                continue;
            }
    
            if (className.equals(Logger.class.getName())) {
                continue;
            }
    
            String[] parts = className.split("\\.");
            result[0] = parts[parts.length - 1];
            result[1] = stackTraceElement.getMethodName();
            break;
        }
    
        return result;
    }
    
    public static void error(String message) {
        if (enabled) {
            android.util.Log.e(buildTag(), message);

        }
    }

    /**
     * Output debug level logging.
     * @param message the message which is output in logging.
     */
    public static void debug(String message) {
        if (enabled) {
            android.util.Log.d(buildTag(), message);
        }
    }

    /**
     * Output warn level logging. 
     * @param message the message which is output in logging.
     */
    public static void warn(String message) {
        if (enabled) {
            android.util.Log.w(buildTag(), message);
        }
    }

}
