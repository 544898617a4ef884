package com.sylavel.newsmart.data.models.errors;

/**
 * An error body holding one message, as in {"error": "..."}.
 */
public class SimpleError implements Errors.NewsmartError {

    private String error;

    @Override
    public String getError() {
        return error;
    }
}
