// Stand-in for the Facebook SDK's ShareContent, which can't be had here: the common type of
// what the share stand-ins accept.
package com.facebook.share.model;

public abstract class ShareContent {
}
