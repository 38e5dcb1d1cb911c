/*
 * Threat statuses that ThreatNotifier.fromCode decodes, listed in code order 0 through 7.
 */
package com.pelsavio.tmmssuite.util2;

public enum ThreatState {
    NONE,
    PROTECTED,
    EXPIRES,
    EXPIRED,
    SCANNOTHREAT,
    ONDEMAINSCAN,
    UPDATE,
    OTHERS
}
