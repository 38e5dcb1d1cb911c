package com.pelsavio.tmmssuite.core.sys;

/**
 * Chooses what Logger appends after the app name in each tag.
 */
public enum LogTagStyle {
    // Output only the app name in tag
    AppName, 
    // Output app name and caller class name in tag
    AppNameWithClass, 
    // Output app name, caller class name and method name in tag
    AppNameWithMethod
}
