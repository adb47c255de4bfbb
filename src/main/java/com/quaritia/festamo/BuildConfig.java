package com.quaritia.festamo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
