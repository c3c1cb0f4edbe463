package org.belvalor.chainreaction;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
