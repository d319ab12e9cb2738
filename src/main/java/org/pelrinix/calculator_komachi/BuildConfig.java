package org.pelrinix.calculator_komachi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
