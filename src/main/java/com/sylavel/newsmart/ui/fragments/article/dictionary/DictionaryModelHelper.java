/*
 * Holds one dictionary lookup result in a form the fragment can bind and save: id, language, word,
 * transcription, audio link, and two lists of label-and-text pairs. It is built either empty, with
 * id -1 for a word that was not found, or from a DictionaryModel. It is written to and read from a
 * Parcel in a fixed field order.
 */
package com.sylavel.newsmart.ui.fragments.article.dictionary;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.sylavel.newsmart.data.models.articles.DictionaryModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.Pairs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DictionaryModelHelper implements Parcelable, Serializable {
    public static final Parcelable.Creator<DictionaryModelHelper> CREATOR = new Parcelable.Creator<DictionaryModelHelper>() {
        public DictionaryModelHelper createFromParcel(Parcel source) {
            return new DictionaryModelHelper(source);
        }

        public DictionaryModelHelper[] newArray(int size) {
            return new DictionaryModelHelper[size];
        }
    };
    private static final long serialVersionUID = -436398530545185072L;
    private static final String TAG = Log.getNormalizedTag(DictionaryModelHelper.class);
    private long mId;
    private String mLang;
    private String mWord;
    private String mTranscription;
    private String mAudioLink;
    private List<Pairs.DictionaryPair> mTranslation;
    private List<Pairs.DictionaryPair> mDefinition;

    /**
     * DictionaryFragment checks for an id of -1 to show the empty-dictionary label, and does not
     * fetch audio for such a result.
     */
    public DictionaryModelHelper(final String lang) {
        this.mId = -1;
        this.mLang = lang;
    }

    public DictionaryModelHelper(final String lang, final DictionaryModel dictionaryModel) {
        this(lang);

        this.mId = dictionaryModel.getId();
        this.mWord = dictionaryModel.getWord();
        this.mTranscription = dictionaryModel.getTranscription();
        // The model's pronunciation value becomes the audio link that the fragment downloads and
        // plays.
        this.mAudioLink = dictionaryModel.getPronunciation();
        this.mDefinition = convertDefinitionModel(dictionaryModel.getDefinition());
        this.mTranslation = convertDefinitionModel(dictionaryModel.getTranslation());
    }

    /**
     * A null model gives a null list rather than an empty one. Entries whose text is null are
     * skipped. Each label name is turned into a string resource id through Definition, so a name
     * it does not recognise is stored as -1.
     */
    private List<Pairs.DictionaryPair> convertDefinitionModel(final DictionaryModel.DefinitionModel definitionModel) {
        List<Pairs.DictionaryPair> result = null;
        if (definitionModel != null) {
            // This only sets the starting size; the list grows past 20 entries as needed.
            final int capacity = 20;
            result = new ArrayList<Pairs.DictionaryPair>(capacity);

            for (Pair<String, String> description : definitionModel) {
                if (description.second != null) {
                    result.add(new Pairs.DictionaryPair(Definition.getInstance(description.first).getNameResId(),
                            description.second));
                }
            }
        }

        return result;
    }

    //region Getters
    public long getId() {
        return this.mId;
    }

    public String getLang() {
        return this.mLang;
    }

    public String getWord() {
        return this.mWord;
    }

    public String getTranscription() {
        return this.mTranscription;
    }

    public String getAudioLink() {
        return this.mAudioLink;
    }

    public List<Pairs.DictionaryPair> getTranslation() {
        return this.mTranslation;
    }

    public List<Pairs.DictionaryPair> getDefinition() {
        return this.mDefinition;
    }
    //endregion

    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor exactly, because values are read back by
     * position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeString(this.mLang);
        dest.writeString(this.mWord);
        dest.writeString(this.mTranscription);
        dest.writeString(this.mAudioLink);
        dest.writeTypedList(this.mTranslation);
        dest.writeTypedList(this.mDefinition);
    }

    private DictionaryModelHelper(Parcel in) {
        this.mId = in.readLong();
        this.mLang = in.readString();
        this.mWord = in.readString();
        this.mTranscription = in.readString();
        this.mAudioLink = in.readString();
        // Both lists are always created here, so a null list written by writeToParcel comes back
        // empty. The fragment's size checks treat null and empty the same way.
        this.mTranslation = new ArrayList<Pairs.DictionaryPair>();
        in.readTypedList(this.mTranslation, Pairs.DictionaryPair.CREATOR);
        this.mDefinition = new ArrayList<Pairs.DictionaryPair>();
        in.readTypedList(this.mDefinition, Pairs.DictionaryPair.CREATOR);
    }
}
