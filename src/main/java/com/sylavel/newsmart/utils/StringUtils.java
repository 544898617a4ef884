/*
 * Small string and TextView helpers: emptiness and character-class checks, validation with
 * Android's Patterns, number formatting, strike-through toggling, and reading a stream into a
 * String. isEmpty treats null, empty and whitespace-only text alike and guards the other checks,
 * so each character-class test and validator returns false for blank input.
 */
package com.sylavel.newsmart.utils;

import android.graphics.Paint;
import android.util.Patterns;
import android.widget.TextView;

import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StringUtils {

    /**
     * Characters isAlphaOnly accepts besides letters: space, period and comma. The list is built
     * with double-brace initialization, an anonymous ArrayList subclass.
     */
    private static final ArrayList<Character> sPunctuationList = new ArrayList<Character>() {{
        add(' ');
        add('.');
        add(',');
    }};

    private final static int BUFFER_SIZE = 1000;

    /**
     * Needs at least one character, because an empty string makes charAt(0) throw. Only the first
     * char changes: "hello world" becomes "Hello world".
     */
    public static String capitalize(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String processUiValue(String value) {
        // Blank values are shown as an em dash.
        return isEmpty(value) ? "\u2014" : value;
    }

    public static boolean isEmpty(String s) {
        return s == null
                || s.length() == 0
                || s.trim().length() == 0;
    }

    /**
     * target must not be null because toString runs before any check; blank input is rejected
     * before the regex.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !isEmpty(target.toString()) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidPhone(CharSequence target) {
        return !isEmpty(target.toString()) && Patterns.PHONE.matcher(target).matches();
    }


    public static boolean isValidUrl(CharSequence target) {
        return !isEmpty(target.toString()) && Patterns.WEB_URL.matcher(target).matches();
    }

    /**
     * Character.isDigit accepts any Unicode digit, not only 0-9; "123" gives true, "12a" and "  "
     * give false.
     */
    public static boolean isDigitsOnly(String str) {
        boolean res = false;
        if (!isEmpty(str)) {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                if (!Character.isDigit(c)) return res;
            }
            res = true;
        }
        return res;
    }

    public static boolean isLettersOnly(String str) {
        boolean res = false;
        if (!isEmpty(str)) {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                if (!Character.isLetter(c)) return res;
            }
            res = true;
        }
        return res;
    }

    public static boolean isAlphaOnly(String str) {
        boolean res = false;
        if (!isEmpty(str)) {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                // Example: "Hello, world." gives true, while "it's" gives false because the
                // apostrophe isn't in the list.
                if (!(sPunctuationList.contains(c) || Character.isLetter(c))) return res;
            }
            res = true;
        }
        return res;
    }

    public static String processDecimal(double price) {
        // At most two decimals with trailing zeros dropped, HALF_EVEN rounding and the default
        // locale's separator: 1.234 becomes "1.23" and 2.0 becomes "2".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(price);
    }

    public static void strikeThrough(TextView view) {
        // Sets only the strike flag with OR; the unstrike method clears it with AND NOT, leaving
        // all other paint flags as they were.
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void unstrikeThrough(TextView view) {
        view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Reads with the default charset until read returns -1 or 0. Any read error becomes
     * JustThrowable code 1502, and the stream is closed in every case with close errors ignored.
     */
    public static String convertStreamToString(InputStream inputStream) throws JustThrowable {
        StringBuilder total = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(inputStream);

        char[] inputBuffer = new char[BUFFER_SIZE];
        try {
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                //---convert the chars to a String---
                total.append(String.copyValueOf(inputBuffer, 0, charRead));
                inputBuffer = new char[BUFFER_SIZE];
            }
        } catch (Exception e) {
            throw new JustThrowable(1502);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return total.toString();
    }
}
