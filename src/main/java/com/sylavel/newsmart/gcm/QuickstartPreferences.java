/*
 * Two public string constants, each equal to its own name in camel case.
 */
package com.sylavel.newsmart.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
