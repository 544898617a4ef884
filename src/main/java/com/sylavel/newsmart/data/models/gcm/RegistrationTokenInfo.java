package com.sylavel.newsmart.data.models.gcm;

/**
 * Push registration sent to the server: the token registered before (the new one again on a
 * first registration) and the token to use from now on.
 */
public class RegistrationTokenInfo {

    private final String oldId;
    private final String newId;

    public RegistrationTokenInfo(String oldId, String newId) {
        this.oldId = oldId;
        this.newId = newId;
    }

    public String getNewId() {
        return newId;
    }
}
