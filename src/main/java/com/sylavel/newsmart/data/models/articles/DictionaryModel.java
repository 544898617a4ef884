/*
 * Holds a looked-up word with its transcription and pronunciation, plus two sets of texts keyed by
 * part of speech: one for the translation and one for the definition. DefinitionModel can be
 * iterated by reflection to give a (field name, text) pair for each field it declares, so callers
 * can list the parts of speech without naming each one.
 */
package com.sylavel.newsmart.data.models.articles;

import android.util.Pair;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class DictionaryModel {
    private long id;
    private String word;
    private DefinitionModel translation;
    private String transcription;
    private String pronunciation;
    private DefinitionModel definition;

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public DefinitionModel getTranslation() {
        return translation;
    }

    public String getTranscription() {
        return transcription;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public DefinitionModel getDefinition() {
        return definition;
    }

    public static class DefinitionModel implements Iterable<Pair<String, String>> {

        /**
         * Every field here must stay a String. The iterator casts each declared field's value to
         * String, so a field of another type would throw ClassCastException during iteration. Any
         * new field is picked up automatically.
         */
        String noun;
        String pronoun;
        String determiner;
        String predeterminer;
        String quantifier;
        String convention;
        String fraction;
        String number;
        String verb;
        String modifier;
        String adjective;
        String article;
        String adverb;
        String unknown;
        String preposition;
        String conjunction;
        String interjection;
        String soundWord;
        String negativeWord;
        String questionWord;
        String particle;
        String prefix;
        String suffix;
        String combiningForm;
        String colourWord;
        String abbreviation;
        String phrase;

        @Override
        public Iterator<Pair<String, String>> iterator() {
            return new DefinitionsIterator();
        }

        private final class DefinitionsIterator implements Iterator<Pair<String, String>> {

            /**
             * Counts down from the field count. It is both the number of pairs left and one past
             * the index of the next field.
             */
            private int mRemaining = 0;
            private final Field[] mFields;

            public DefinitionsIterator() {
                // The order of getDeclaredFields is not fixed, and fields that were never set come
                // back as null values, so callers should neither rely on order nor skip the null
                // check.
                mFields = DefinitionModel.class.getDeclaredFields();
                mRemaining = mFields.length;
            }

            @Override
            public boolean hasNext() {
                return mRemaining != 0;
            }

            @Override
            public Pair<String, String> next() {
                if (mRemaining == 0) {
                    throw new NoSuchElementException();
                }

                // Walks the array from the end. With n fields, the first call reads index n-1 and
                // the last reads index 0.
                final Field mCurrentField = mFields[--mRemaining];

                try {
                    // The name comes out exactly as declared in Java, for example "soundWord".
                    // Package-private access from this same-package class lets get succeed.
                    return new Pair<>(mCurrentField.getName(), (String) mCurrentField.get(DefinitionModel.this));
                } catch (IllegalAccessException e) {
                    throw new IllegalAccessError();
                }
            }

            @Override
            public void remove() {
            }

        }
    }
}
