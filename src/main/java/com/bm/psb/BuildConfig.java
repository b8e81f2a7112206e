package com.bm.psb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
