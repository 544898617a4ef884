/*
 * Base Rx subscriber that holds its UI callbacks (a Toaster and a Refreshable) only weakly, so a
 * running operation does not keep them alive. On completion or error it stops the refresh
 * indicator, shows the error if a toaster is still reachable, and then destroys itself. Destroying
 * clears the OperationId the subscriber was linked to, which puts that handle back to idle. Each
 * instance is meant to serve one subscription only.
 */
package com.sylavel.newsmart.processor.operations;

import android.support.annotation.Nullable;

import com.sylavel.newsmart.utils.Destroyable;
import com.sylavel.newsmart.utils.Refreshable;
import com.sylavel.newsmart.utils.Toaster;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public abstract class NewsmartSubscriber<T> extends Subscriber<T> implements Destroyable {

    /**
     * Null when no toaster was given, as opposed to a reference that was cleared; the getters
     * treat both as absent.
     */
    private final WeakReference<Toaster> mToaster;
    private final WeakReference<Refreshable> mRefreshable;

    /**
     * Package-private so that an OperationId subscribed again can unlink its old subscriber.
     */
    OperationId mOperationId;

    public NewsmartSubscriber(Toaster toaster) {
        this(toaster, null);
    }

    public NewsmartSubscriber(Refreshable refreshable) {
        this(null, refreshable);
    }

    public NewsmartSubscriber(Toaster toaster, Refreshable refreshable) {
        mToaster = toaster == null ? null : new WeakReference<>(toaster);
        mRefreshable = refreshable == null ? null : new WeakReference<>(refreshable);
    }

    @Nullable
    protected Toaster getToaster() {
        return mToaster == null ? null : mToaster.get();
    }

    @Nullable
    protected Refreshable getRefreshable() {
        return mRefreshable == null ? null : mRefreshable.get();
    }

    public OperationId getOperationId() {
        return mOperationId;
    }

    /**
     * Can succeed only once per instance; OperationId.subscribe nulls the field directly on an
     * older subscriber instead of calling this.
     */
    public void setOperationId(OperationId operationId) {
        if (mOperationId != null) {
            throw new IllegalStateException("Operation Id was already set. Please, don't reuse Subscriber-s.");
        }

        mOperationId = operationId;
    }

    @Override
    public void onCompleted() {
        if (getRefreshable() != null) {
            getRefreshable().setRefreshing(false);
        }
        // Destroying after completion releases the linked OperationId, so the handle that started
        // this work returns to idle.
        destroy();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (getRefreshable() != null)
            getRefreshable().setRefreshing(false);
        if (getToaster() != null)
            getToaster().showError(e);
        destroy();
    }

    /**
     * After this the getters return null and, because the field is set to null, a second destroy
     * does not clear the OperationId again.
     */
    @Override
    public void destroy() {
        if (mOperationId != null) {
            mOperationId.clear();
        }

        if (mToaster != null) {
            mToaster.clear();
        }

        if (mRefreshable != null) {
            mRefreshable.clear();
        }

        mOperationId = null;
    }

    /**
     * Returns a new instance on every call, because setOperationId rejects a subscriber that has
     * already been linked.
     */
    public static NewsmartSubscriber getSimple() {
        return new NewsmartSubscriber.Simple<>();
    }

    /**
     * Ignores values; with no toaster or refreshable, its completion and error handling only
     * release the linked OperationId.
     */
    private static final class Simple<Result> extends NewsmartSubscriber<Result> {

        Simple() {
            super(null, null);
        }

        @SuppressWarnings("EmptyMethod")
        @Override
        public void onNext(Result result) {
            //do nothing
        }
    }
}
