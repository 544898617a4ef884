/*
 * Holds sign-up validation errors for the email and password fields and turns them into display
 * text by delegating every call to a nested container. The outer object only wraps that container
 * and parcels it as one nested Parcelable. The container parcels its two string lists in a fixed
 * order, email then password, and its Parcel constructor reads them back in that same order. Text
 * is built by putting the field label before each raw message and joining messages with newlines.
 */
package com.sylavel.newsmart.data.models.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavel.newsmart.data.models.errors.Errors;

import java.util.ArrayList;
import java.util.List;

public class SignUpComplexError implements Errors.ComplexError, Parcelable {

    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PASSWORD = "password";

    /**
     * Every getter delegates here, so this must be assigned before getErrorByType or getError is
     * called; the no-arg constructor leaves it null.
     */
    protected SignUpErrors errors;

    public SignUpComplexError() {
    }

    @Override
    public String getErrorByType(String type) {
        return errors.getErrorByType(type);
    }

    @Override
    public String getError() {
        return errors.getError();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.errors, flags);
    }

    public SignUpComplexError(Parcel in) {
        // The nested type's class loader is passed so readParcelable can locate the private
        // SignUpErrors CREATOR.
        this.errors = in.readParcelable(SignUpErrors.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignUpComplexError> CREATOR = new Parcelable.Creator<SignUpComplexError>() {
        @Override
        public SignUpComplexError createFromParcel(Parcel source) {
            return new SignUpComplexError(source);
        }

        @Override
        public SignUpComplexError[] newArray(int size) {
            return new SignUpComplexError[size];
        }
    };

    private static class SignUpErrors implements Errors.ErrorsContainer {
        private List<String> email;

        private List<String> password;

        public SignUpErrors() {
            email = new ArrayList<>(2);
            password = new ArrayList<>(2);
        }

        @Override
        public String getErrorByType(String type) {
            // A String switch throws NullPointerException on a null type; any string other than
            // the two constants reaches the IllegalArgumentException.
            switch (type) {
                case TYPE_EMAIL:
                    return getEmailErrorText();
                case TYPE_PASSWORD:
                    return getPasswordErrorText();
                default:
                    throw new IllegalArgumentException("Unknown error type: " + type);
            }
        }

        public String getEmailErrorText() {
            return getErrorText(email, "Email");
        }

        public String getPasswordErrorText() {
            return getErrorText(password, "Password");
        }

        /**
         * Each message gets the label and a space, and messages are separated by newlines. For
         * example, ["is invalid", "is taken"] with "Email" gives "Email is invalid\nEmail is
         * taken", while an empty list gives "".
         */
        private String getErrorText(List<String> source, String what) {
            StringBuilder errorBuilder = new StringBuilder();
            for (String error: source) {
                if (errorBuilder.length() > 0) {
                    errorBuilder.append("\n");
                }
                errorBuilder.append(what).append(" ").append(error);
            }
            return errorBuilder.toString();
        }

        @Override
        public String getError() {
            // The separator is always added, so with no errors at all the result is "\n", and with
            // only password errors it starts with a newline.
            return getEmailErrorText() + "\n" + getPasswordErrorText();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below, because
            // the lists are stored without names.
            dest.writeStringList(this.email);
            dest.writeStringList(this.password);
        }

        private SignUpErrors(Parcel in) {
            this.email = new ArrayList<>();
            this.password = new ArrayList<>();
            in.readStringList(this.email);
            in.readStringList(this.password);
        }

        public static final Parcelable.Creator<SignUpErrors> CREATOR = new Parcelable.Creator<SignUpErrors>() {
            @Override
            public SignUpErrors createFromParcel(Parcel source) {
                return new SignUpErrors(source);
            }

            @Override
            public SignUpErrors[] newArray(int size) {
                return new SignUpErrors[size];
            }
        };
    }
}
