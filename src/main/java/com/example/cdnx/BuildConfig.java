package com.example.cdnx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
