package com.sydanix.ylzhsgoogle;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
