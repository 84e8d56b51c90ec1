/*
 * Animation lengths in milliseconds, from XFAST 175 to XSLOW 800.
 */
package com.app.markeet.utils;

public interface Duration {
    long    XFAST = 175;
    long    FAST   = 250;
    long    NORMAL = 425;
    long    SLOW   = 550;
    long    XSLOW   = 800;
}
