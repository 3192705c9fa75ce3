package com.qualalio.cricket.team.logo.maker.change.dp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
