package com.google.android.gms.common;

/**
 * Stand-in for Play Services' ConnectionResult (not served): the two result codes the plugin sees.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
