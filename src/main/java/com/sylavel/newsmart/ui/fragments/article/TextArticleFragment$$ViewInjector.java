/*
 * Binds and clears the view fields of TextArticleFragment: after the parent injector has run,
 * inject looks up the required rl_root view and stores it in mRoot, and reset sets that field back
 * to null after the parent reset.
 */
package com.sylavel.newsmart.ui.fragments.article;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;

public class TextArticleFragment$$ViewInjector<T extends TextArticleFragment> extends ArticleFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.rl_root, "field 'mRoot'");
        target.mRoot = finder.castView(view, R.id.rl_root, "field 'mRoot'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.mRoot = null;
    }
}
