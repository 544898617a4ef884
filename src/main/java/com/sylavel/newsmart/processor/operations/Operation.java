/*
 * Base for work that runs when an Rx Observable built from it is subscribed. call stores the
 * subscriber and then runs the subclass's doWork, which reports through the protected helpers.
 * Each helper logs a step to Crashlytics, tagged with the concrete class's normalized name, and
 * forwards it to the stored subscriber. A subclass ends its work through sendResultAndFinish,
 * sendError or finish.
 */
package com.sylavel.newsmart.processor.operations;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.sylavel.newsmart.utils.Log;

import rx.Observable;
import rx.Subscriber;

public abstract class Operation<Result> implements Observable.OnSubscribe<Result> {

    /**
     * Application context so that no Activity is retained; stays null if null was passed in.
     */
    protected final Context mContext;
    /**
     * Set only by call; before that every helper still logs but delivers nothing.
     */
    private Subscriber<? super Result> mSubscriber;
    private String mSimpleName = null;

    public Operation(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = null;
        }
    }

    @Override
    public final void call(Subscriber<? super Result> subscriber) {
        mSubscriber = subscriber;
        Crashlytics.log(Log.DEBUG, getOperationName(), "started");
        doWork();
    }

    /**
     * For operations whose outcome carries no value: emits a null result, then completes.
     */
    protected void sendResultAndFinish() {
        sendResultAndFinish(null);
    }

    protected void sendResultAndFinish(Result result) {
        if (mSubscriber != null) {
            Crashlytics.log(Log.DEBUG, getOperationName(), "sending_result");
            mSubscriber.onNext(result);
            Crashlytics.log(Log.DEBUG, getOperationName(), "finished");
            mSubscriber.onCompleted();
        }
    }

    protected void sendResult(Result result) {
        Crashlytics.log(Log.DEBUG, getOperationName(), "sending_result");
        if (mSubscriber != null) {
            mSubscriber.onNext(result);
        }
    }

    /**
     * getMessage may be null; the throwable itself is still reported as an exception before
     * onError is delivered.
     */
    protected void sendError(Throwable throwable) {
        Crashlytics.log(Log.ERROR, getOperationName(), throwable.getMessage());
        Crashlytics.logException(throwable);
        if (mSubscriber != null) {
            mSubscriber.onError(throwable);
        }
    }

    protected void finish() {
        Crashlytics.log(Log.DEBUG, getOperationName(), "finished");
        if (mSubscriber != null) {
            mSubscriber.onCompleted();
        }
    }

    protected abstract void doWork();

    /**
     * Computed lazily on first use and then cached for all later log lines.
     */
    private String getOperationName() {
        if (mSimpleName == null) {
            mSimpleName = Log.getNormalizedTag(getClass());
        }
        return mSimpleName;
    }
}
