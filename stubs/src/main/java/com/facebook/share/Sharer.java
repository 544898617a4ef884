// Stand-in for the Facebook SDK's Sharer, which can't be had here: holds the result type of a
// finished share.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
