/*
 * Maps part-of-speech names from dictionary data to string resource labels. Each constant holds
 * the resource id of its label. getInstance looks a constant up by its name, ignoring case, and
 * falls back to UNKNOWN when nothing matches.
 */
package com.sylavel.newsmart.ui.fragments.article.dictionary;

import android.support.annotation.StringRes;

import com.sylavel.newsmart.R;

public enum Definition {
    /**
     * UNKNOWN holds -1 instead of a resource id, so any caller of getNameResId must handle -1 for
     * names that matched no constant.
     */
    UNKNOWN(-1),
    ADJECTIVE(R.string.label_dictionary_adjective),
    ADVERB(R.string.label_dictionary_adverb),
    CONJUNCTION(R.string.label_dictionary_conjunction),
    DETERMINER(R.string.label_dictionary_determiner),
    INTERJECTION(R.string.label_dictionary_interjection),
    NOUN(R.string.label_dictionary_noun),
    PREPOSITION(R.string.label_dictionary_preposition),
    VERB(R.string.label_dictionary_verb),
    ARTICLE(R.string.label_dictionary_article),
    ABBREVIATION(R.string.label_dictionary_abbreviation),
    MODIFIER(R.string.label_dictionary_modifier),
    PARTICLE(R.string.label_dictionary_particle),
    PREFIX(R.string.label_dictionary_prefix),
    PHRASE(R.string.label_dictionary_phrase),
    SUFFIX(R.string.label_dictionary_suffix),
    CONVENTION(R.string.label_dictionary_convention),
    COMBINING_FORM(R.string.label_dictionary_combining_form),
    PRONOUN(R.string.label_dictionary_pronoun),
    QUANTIFIER(R.string.label_dictionary_quantifier),
    NUMBER(R.string.label_dictionary_number),
    FRACTION(R.string.label_dictionary_fraction),
    PREDETERMINER(R.string.label_dictionary_predeterminer),
    SOUND_WORD(R.string.label_dictionary_sound_word),
    COLOUR_WORD(R.string.label_dictionary_colour_word),
    QUESTION_WORD(R.string.label_dictionary_question_word),
    NEGATIVE_WORD(R.string.label_dictionary_negative_word);

    @StringRes
    private final int mNameResId;

    Definition(@StringRes final int nameResId) {
        this.mNameResId = nameResId;
    }

    /**
     * Compares the lowercased constant name with the lowercased input and returns the first match.
     * For example, "Noun" and "NOUN" both return NOUN, while "combining form" returns UNKNOWN
     * because the constant uses an underscore. name must not be null, since toLowerCase is called
     * on it.
     */
    public static Definition getInstance(final String name) {
        Definition result = UNKNOWN;

        for (Definition item : values()) {
            if (item.name().toLowerCase().equals(name.toLowerCase())) {
                result = item;
                break;
            }
        }

        return result;
    }

    //region Getters
    public int getNameResId() {
        return this.mNameResId;
    }
    //endregion
}
