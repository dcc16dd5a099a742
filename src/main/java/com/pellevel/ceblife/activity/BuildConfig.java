package com.pellevel.ceblife.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
