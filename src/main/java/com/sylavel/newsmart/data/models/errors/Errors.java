/*
 * Declares the error contracts: every error yields one text through getError, and complex errors
 * and their containers also give per-type text and must be Parcelable.
 */
package com.sylavel.newsmart.data.models.errors;

import android.os.Parcelable;

public interface Errors {

    interface ComplexError extends NewsmartError, Parcelable {
        String getErrorByType(String type);
    }

    interface ErrorsContainer extends NewsmartError, Parcelable {
        String getErrorByType(String type);
    }

    interface NewsmartError {
        String getError();
    }

}
