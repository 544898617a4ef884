package com.sylavel.newsmart.utils.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Renders the list tags Html.fromHtml leaves to a TagHandler: each li of a ul starts a new line
 * with a bullet, each li of an ol with its number ("1. "), nested lists are indented. Newer
 * platforms handle ul and li themselves and pass only ol here.
 */
public class ListsTagHandler implements Html.TagHandler {

    private static final String TAG_UL = "ul";
    private static final String TAG_OL = "ol";
    private static final String TAG_LI = "li";

    private static final String BULLET = "\u2022 ";
    private static final String INDENT = "    ";

    /**
     * One entry per open list, innermost first: -1 for a ul, the last number given for an ol.
     */
    private final Deque<Integer> mLists = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (TAG_UL.equalsIgnoreCase(tag) || TAG_OL.equalsIgnoreCase(tag)) {
            if (opening) {
                mLists.push(TAG_UL.equalsIgnoreCase(tag) ? -1 : 0);
            } else if (!mLists.isEmpty()) {
                mLists.pop();
            }
            startNewLine(output);
        } else if (TAG_LI.equalsIgnoreCase(tag)) {
            startNewLine(output);
            if (opening) {
                for (int i = 1; i < mLists.size(); i++) {
                    output.append(INDENT);
                }
                if (mLists.isEmpty() || mLists.peek() < 0) {
                    output.append(BULLET);
                } else {
                    int number = mLists.pop() + 1;
                    mLists.push(number);
                    output.append(String.valueOf(number)).append(". ");
                }
            }
        }
    }

    private static void startNewLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
