/*
 * A Throwable that carries an optional message and an integer error code (default -1) and can be
 * sent through a Parcel. Only those two fields are written. The private Parcel constructor reads
 * them back in the same order through the two-argument constructor.
 */
package com.sylavel.newsmart.utils.errors;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class JustThrowable extends Throwable implements Parcelable {

	private static final long serialVersionUID = 7253707200540363082L;

	private String mErrorMessage = null;
	private int mErrorCode = -1;

	public JustThrowable() {
		super();
	}

	/**
	 * Leaves the message null, so ErrorsFabric resolves the text from the code.
	 */
	public JustThrowable(int apiErrorCode) {
		mErrorCode = apiErrorCode;
	}

	public JustThrowable(String msg) {
		super(msg);
		mErrorMessage = msg;
	}

	public JustThrowable(String msg, int apiErrorCode) {
		super(msg);
		mErrorMessage = msg;
		mErrorCode = apiErrorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// The write order (message, then code) must match the read order in the Parcel
		// constructor.
		dest.writeString(mErrorMessage);
		dest.writeInt(mErrorCode);
	}

	private JustThrowable(Parcel in) {
		// Going through this(...) also restores the Throwable's own message via super(msg).
		this(in.readString(), in.readInt());
	}

	public static final Parcelable.Creator<JustThrowable> CREATOR = new Parcelable.Creator<JustThrowable>() {
		@NonNull
		@Override
		public JustThrowable createFromParcel(@NonNull Parcel source) {
			return new JustThrowable(source);
		}

		@NonNull
		@Override
		public JustThrowable[] newArray(int size) {
			return new JustThrowable[size];
		}
	};
}
