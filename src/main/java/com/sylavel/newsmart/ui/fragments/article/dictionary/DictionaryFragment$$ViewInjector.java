/*
 * Binds the dictionary fragment's text view and audio button from its layout after the parent
 * class has bound its own views. reset clears both references again.
 */
package com.sylavel.newsmart.ui.fragments.article.dictionary;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.BaseSwipeRefreshListFragment$$ViewInjector;

public class DictionaryFragment$$ViewInjector<T extends DictionaryFragment> extends BaseSwipeRefreshListFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout. The translation view id is bound to the mTranscriptionView field.
    view = (View) finder.findRequiredView(source, R.id.tv_dictionary_translation, "field 'mTranscriptionView'");
    target.mTranscriptionView = (TextView) finder.castView(view, R.id.tv_dictionary_translation, "field 'mTranscriptionView'");
    view = (View) finder.findRequiredView(source, R.id.ib_dictionary_audio, "field 'mListenButton'");
    target.mListenButton = (ImageButton) finder.castView(view, R.id.ib_dictionary_audio, "field 'mListenButton'");
  }

  @Override public void reset(final T target) {
    super.reset(target);

    // Clears the fields after the parent reset, so the fragment keeps no references to these
    // views.
    target.mTranscriptionView = null;
    target.mListenButton = null;
  }
}
