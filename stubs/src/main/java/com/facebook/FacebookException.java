// Stand-in for the Facebook SDK's FacebookException, which can't be had here: the error type of
// FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
}
