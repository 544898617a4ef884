/*
 * Binds DictionaryActivity's alert tip view. inject looks up R.id.alert in the source and stores
 * it in mAlert, and reset clears that reference.
 */
package com.sylavel.newsmart.ui.activities.article;

import android.view.View;

import butterknife.ButterKnife;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.widgets.NewsmartTip;

public class DictionaryActivity$$ViewInjector<T extends DictionaryActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The required lookup makes ButterKnife throw if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.alert, "field 'mAlert'");
        target.mAlert = finder.castView(view, R.id.alert, "field 'mAlert'");
    }

    @Override
    public void reset(T target) {
        target.mAlert = null;
    }

}
