package org.belsarix.nilefm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.belsarix.nogoumfm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nogoumfm";
  public static final int VERSION_CODE = 95;
  public static final String VERSION_NAME = "3.1.13";
  public static final String FONT_LATO_BOLD = "fonts/Lato-Bold.ttf";
  public static final String FONT_LATO_REGULAR = "fonts/Lato-Regular.ttf";
  public static final String CURRET_SONG = "nogoumfm";
  public static final boolean IS_NOGOUM = true;
  public static final String SEARCH_KEY = "nogoum";
  public static final String STREAM_URL = "nogoum_audio_stream_url";
  public static final String URL_ATTRIBUTE = "show_nogoum";
}
