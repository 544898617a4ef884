// Stand-in for ExoPlayer r1's ExoPlaybackException, which can't be had here: the error type of
// ExoPlayer.Listener.onPlayerError (the stand-in player, decoding nothing, never fails).
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
