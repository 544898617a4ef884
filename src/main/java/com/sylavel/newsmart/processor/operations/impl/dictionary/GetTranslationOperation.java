/*
 * Fetches the translation of one word into a given language and wraps it in a
 * DictionaryModelHelper for the dictionary screen. A null API reply still produces a helper that
 * carries only the language, so the caller receives a result either way.
 */
package com.sylavel.newsmart.processor.operations.impl.dictionary;

import android.content.Context;

import com.sylavel.newsmart.data.models.articles.DictionaryModel;
import com.sylavel.newsmart.data.net.NewsmartApi;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.ui.fragments.article.dictionary.DictionaryModelHelper;

import retrofit.RetrofitError;

public class GetTranslationOperation extends AuthOperation<DictionaryModelHelper>
{

	private final String mWord;
	private final String mLang;

	public GetTranslationOperation(Context context, String word, String lang)
	{
		super(context);
		this.mWord = word;
		this.mLang = lang;
	}

	@Override
	protected void doAuthWork() throws RetrofitError
	{
		DictionaryModel translation = NewsmartApi.translate(mWord, mLang);

		DictionaryModelHelper dictionary;

		// No translation: the helper is built from the language alone instead of reporting an
		// error.
		if(translation == null)
		{
			dictionary = new DictionaryModelHelper(mLang);
		}
		else
		{
			dictionary = new DictionaryModelHelper(mLang, translation);
		}

		sendResult(dictionary);

		finish();
	}
}
