package com.sylavel.newsmart.ui.fragments.article.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylavel.newsmart.utils.Pairs;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists dictionary entries, one row each: the definition or translation, with its part of speech
 * (a string resource id, -1 or null when unknown) below it.
 */
public class DictionaryAdapter extends ArrayAdapter<Pairs.DictionaryPair> {

    public DictionaryAdapter(Context context, List<Pairs.DictionaryPair> entries) {
        // A copy, so clearing the adapter leaves the translation's own list alone.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1,
                new ArrayList<Pairs.DictionaryPair>(entries));
    }

    public void clearAll() {
        clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Pairs.DictionaryPair entry = getItem(position);

        TextView meaningView = (TextView) row.findViewById(android.R.id.text1);
        meaningView.setText(entry.second);

        TextView partOfSpeechView = (TextView) row.findViewById(android.R.id.text2);
        if (entry.first == null || entry.first == -1) {
            partOfSpeechView.setText(null);
            partOfSpeechView.setVisibility(View.GONE);
        } else {
            partOfSpeechView.setText(entry.first.intValue());
            partOfSpeechView.setVisibility(View.VISIBLE);
        }
        return row;
    }
}
