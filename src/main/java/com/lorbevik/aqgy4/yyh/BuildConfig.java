package com.lorbevik.aqgy4.yyh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
