package com.jaltato.gbc;

public final class BuildConfig {
    public final static boolean DEBUG = true;

}
