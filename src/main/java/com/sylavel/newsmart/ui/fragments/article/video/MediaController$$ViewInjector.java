/*
 * Binds MediaController's six control fields to views found by id inside a source view, and clears
 * them again. inject looks each id up as a required view, so an absent id fails with the quoted
 * field description in its message. Each view it finds is cast to the field's declared type. reset
 * sets every field back to null so the controller no longer holds the views.
 */
package com.sylavel.newsmart.ui.fragments.article.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class MediaController$$ViewInjector<T extends com.sylavel.newsmart.ui.fragments.article.video.MediaController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for each lookup, and each result is assigned straight to its
    // field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.media_controller_preparing, "field 'mPreparingProgressBar'");
    target.mPreparingProgressBar = (ProgressBar) finder.castView(view, R.id.media_controller_preparing, "field 'mPreparingProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.media_controller_play_pause, "field 'mPlayPauseButton'");
    target.mPlayPauseButton = (ImageButton) finder.castView(view, R.id.media_controller_play_pause, "field 'mPlayPauseButton'");
    view = (View) finder.findRequiredView(source, R.id.media_controller_time_current, "field 'mCurrentTime'");
    target.mCurrentTime = (TextView) finder.castView(view, R.id.media_controller_time_current, "field 'mCurrentTime'");
    view = (View) finder.findRequiredView(source, R.id.media_controller_end_time, "field 'mEndTime'");
    target.mEndTime = (TextView) finder.castView(view, R.id.media_controller_end_time, "field 'mEndTime'");
    view = (View) finder.findRequiredView(source, R.id.media_controller_progress, "field 'mProgressBar'");
    target.mProgressBar = (SeekBar) finder.castView(view, R.id.media_controller_progress, "field 'mProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.media_controller_expand_collapse, "field 'mCollapseExpandButton'");
    target.mCollapseExpandButton = (ImageButton) finder.castView(view, R.id.media_controller_expand_collapse, "field 'mCollapseExpandButton'");
  }

  /**
   * After reset, updatePausePlay and setProgress skip their view work because they null-check
   * these fields; other controller methods use them without checks.
   */
  @Override public void reset(T target) {
    target.mPreparingProgressBar = null;
    target.mPlayPauseButton = null;
    target.mCurrentTime = null;
    target.mEndTime = null;
    target.mProgressBar = null;
    target.mCollapseExpandButton = null;
  }
}
