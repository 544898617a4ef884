/*
 * Shared date patterns and formatters for server timestamps and file names. The server pattern
 * quotes Z, so it is matched as a literal letter, not read as a zone offset.
 */
package com.sylavel.newsmart.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    public static final String FORMAT_FULL_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final SimpleDateFormat FORMATTER_FULL_SERVER = new SimpleDateFormat(FORMAT_FULL_SERVER, Locale.getDefault());

    public static final String FORMAT_FILE_NAME = "yyyy-MM-dd_HH-mm-ss.SSS";
    public static final SimpleDateFormat FORMATTER_FILE_NAME = new SimpleDateFormat(FORMAT_FILE_NAME, Locale.getDefault());

}
