package com.example.ytds_yiti.user;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
