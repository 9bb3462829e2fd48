package com.bellatra.LocateNearestMosque;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
