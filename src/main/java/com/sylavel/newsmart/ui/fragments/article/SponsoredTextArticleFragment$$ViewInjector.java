/*
 * Extends the text article's binder. inject and reset first run the parent's versions for the
 * inherited fields, then bind or clear the sponsor label, which must exist in the layout or
 * injection fails.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class SponsoredTextArticleFragment$$ViewInjector<T extends SponsoredTextArticleFragment> extends TextArticleFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_article_sponsored, "field 'mSponsoredView'");
    target.mSponsoredView = (TextView) finder.castView(view, R.id.tv_article_sponsored, "field 'mSponsoredView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSponsoredView = null;
  }
}
