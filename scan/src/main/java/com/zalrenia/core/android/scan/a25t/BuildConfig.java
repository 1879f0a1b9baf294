package com.zalrenia.core.android.scan.a25t;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrenia.core.android.scan.a25t";
  public static final String BUILD_TYPE = "release";
}
