/*
 * Lets a fragment supply its own action view, built from a given Context.
 */
package com.sylavel.newsmart.ui.fragments;

import android.content.Context;
import android.view.View;

public interface FragmentWithMenu {

    public View createActionsView(Context context);

}
