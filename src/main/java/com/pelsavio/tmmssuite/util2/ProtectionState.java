/*
 * States that ScanNotification tracks for its ongoing notification and scanning check.
 */
package com.pelsavio.tmmssuite.util2;

public enum ProtectionState {
    NONE,
    PROTECTED,
    EXPIRES,
    EXPIRED,
    SCANNOTHREAT,
    ONDEMAINSCAN,
    SCANNING,
    UPDATE,
    OTHERS
}
