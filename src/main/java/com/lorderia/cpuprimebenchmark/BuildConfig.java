package com.lorderia.cpuprimebenchmark;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
