/*
 * Downloads an audio file from a remote URL into the app's internal "audio" directory and returns
 * a local file Uri, reusing an earlier download when one is present. An empty URL or a missing
 * storage directory ends the operation with a null result rather than an error. An HTTP failure or
 * an I/O error is reported through sendError with the same localized message.
 */
package com.sylavel.newsmart.processor.operations.impl.dictionary;

import android.content.Context;
import android.net.Uri;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.processor.operations.AuthOperation;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.StorageUtils;
import com.sylavel.newsmart.utils.StringUtils;
import com.sylavel.newsmart.utils.errors.JustThrowable;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public class DownloadAudioOperation extends AuthOperation<android.net.Uri>
{

	private static final String TAG = Log.getNormalizedTag(DownloadAudioOperation.class);

	/**
	 * Remote URL; its last path segment alone names the cached file, so two URLs ending in the
	 * same segment resolve to one local file.
	 */
	private final String mAudioUri;

	public DownloadAudioOperation(Context context, String audioUri)
	{
		super(context);

		this.mAudioUri = audioUri;
	}

	@Override
	protected void doAuthWork() throws RetrofitError
	{
		if(StringUtils.isEmpty(mAudioUri))
		{
			sendResultAndFinish(null);
			return;
		}

		// A null directory means there is nowhere to cache the audio, which is reported the same
		// way as an empty URL.
		File storageDir = StorageUtils.getInnerStorageDir("audio", true);

		if(storageDir == null)
		{
			sendResultAndFinish(null);
			return;
		}

		Uri parsed = Uri.parse(mAudioUri);

		// For a URL whose path is "/a/hello.mp3", the file is "hello.mp3" inside the audio
		// directory.
		File file = new File(storageDir, parsed.getLastPathSegment());

		// Any existing file with that name is served without a network request.
		if(file.exists())
		{
			Log.i(TAG, "Found cached file: " + file.getPath());
			sendResult(Uri.fromFile(file));
			finish();
		}
		else
		{
			Request request = new Request.Builder().url(mAudioUri).header("Content-Type", "audio/mpeg").build();

			// A new client is built for each download, with 120-second connect and read timeouts.
			OkHttpClient client = new OkHttpClient();

			client.setConnectTimeout(120, TimeUnit.SECONDS);
			client.setReadTimeout(120, TimeUnit.SECONDS);

			try
			{
				Response response = client.newCall(request).execute();

				if(!response.isSuccessful())
				{
					// The body is closed before reporting, so the failed response does not hold
					// its connection.
					response.body().close();
					sendError(new JustThrowable(mContext.getString(R.string.error_dictionary_cant_download_audio)));
					return;
				}

				InputStream inputStream = response.body().byteStream();

				// The stream is written to the cache file before the file Uri is sent, so callers
				// receive a Uri whose content is already on disk.
				StorageUtils.downloadAndSaveToFile(inputStream, file);

				sendResult(Uri.fromFile(file));
				finish();
			}
			catch(IOException e)
			{
				e.printStackTrace();

				sendError(new JustThrowable(mContext.getString(R.string.error_dictionary_cant_download_audio)));
			}
		}
	}
}
