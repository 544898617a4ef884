/*
 * Parcelable handle that a UI component keeps so it can start, reattach to, detach from and clear
 * an operation run through Processor. It moves between three states: IDLE with no id (-1),
 * SUBSCRIBED with a subscriber linked, and UNSUBSCRIBED (pending), where the id is kept but no
 * subscriber is attached. The current subscriber is held weakly and points back to this handle, so
 * when it completes, errors or is destroyed it calls clear and the handle returns to idle. Only
 * the id and the state survive parcelling.
 */
package com.sylavel.newsmart.processor.operations;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.processor.Processor;
import com.sylavel.newsmart.utils.Log;

import java.lang.ref.WeakReference;

public class OperationId<Result> implements Parcelable {

    private static final String TAG = Log.getNormalizedTag(OperationId.class);

    public static final Parcelable.Creator<OperationId> CREATOR = new Parcelable.Creator<OperationId>() {
        @Override
        public OperationId createFromParcel(@NonNull Parcel source) {
            return new OperationId(source);
        }

        @Override
        @NonNull
        public OperationId[] newArray(int size) {
            return new OperationId[size];
        }
    };

    /**
     * -1 means no operation; a real id comes from Processor.getId during subscribe.
     */
    private long mOperationId;
    private State mState;
    private WeakReference<NewsmartSubscriber<? extends Result>> mEasySubscriber;

    public OperationId() {
        mOperationId = -1;
        mState = State.IDLE;
    }

    public synchronized long getId() {
        return mOperationId;
    }

    public synchronized boolean isSubscribed() {
        return mState == State.SUBSCRIBED;
    }

    /**
     * Pending means detached by unsubscribe while the id is kept, so resubscribe can still find
     * the operation.
     */
    public synchronized boolean isPending() {
        return mState == State.UNSUBSCRIBED;
    }

    public synchronized boolean isIdle() {
        return mState == State.IDLE;
    }

    @SuppressWarnings("unchecked")
    public void subscribe(Operation<Result> operation) {
        subscribe(operation, NewsmartSubscriber.getSimple());
    }

    @SuppressWarnings("unchecked")
    public void subscribe(Operation<Result> operation, NewsmartSubscriber<Result> subscriber) {
        Log.i(TAG, "Subscribing to \"" + operation.getClass().getSimpleName() + "\" operation");
        // Subscribing again replaces the id. The old operation is only logged here, not cleared,
        // but its subscriber lets go of this handle, so its end can't clear the new operation.
        long oldId = mOperationId;
        mOperationId = Processor.getId();
        if (oldId != -1) {
            Log.w(TAG, "Changing id from " + oldId + " to new one: " + mOperationId + ". Maybe this why nothing is working.");
        }
        NewsmartSubscriber<? extends Result> oldSubscriber = mEasySubscriber != null ? mEasySubscriber.get() : null;
        if (oldSubscriber != null) {
            oldSubscriber.mOperationId = null;
        }
        // The link is made before the state change and before performOperation, so a subscriber
        // that ends while the operation starts can already clear this handle; such a clear then
        // overrides the SUBSCRIBED state.
        addSubscriber(subscriber);
        synchronized (this) {
            mState = State.SUBSCRIBED;
        }
        Processor processor = new Processor();
        processor.performOperation(mOperationId, operation, subscriber);
    }

    @SuppressWarnings("unchecked")
    public boolean resubscribe() {
        return resubscribe(NewsmartSubscriber.getSimple());
    }

    @SuppressWarnings("unchecked")
    public boolean resubscribe(NewsmartSubscriber<Result> subscriber) {
        boolean result = false;
        // Needs an id from an earlier subscribe; the state and the link change only if Processor
        // accepts the new subscriber, otherwise the method returns false.
        if (mOperationId >= 0 && new Processor().resubscribe(mOperationId, subscriber)) {
            mState = State.SUBSCRIBED;
            addSubscriber(subscriber);
            result = true;
        }
        return result;
    }

    /**
     * Does nothing while idle; it keeps the id so a later resubscribe can reattach.
     */
    public void unsubscribe() {
        if (mOperationId != -1) {
            Processor.unsubscribe(mOperationId);
            mState = State.UNSUBSCRIBED;
            clearSubscriber();
        }
    }

    /**
     * Reached through the subscriber's destroy as well as by direct calls, so it must leave the
     * handle idle in either case.
     */
    public synchronized void clear() {
        Processor.clearOperation(mOperationId);
        mOperationId = -1;
        mState = State.IDLE;
        clearSubscriber();
    }

    /**
     * A null subscriber is replaced by a Simple one; a subscriber already linked elsewhere makes
     * setOperationId throw IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private void addSubscriber(NewsmartSubscriber<Result> subscriber) {
        if (subscriber == null) {
            subscriber = NewsmartSubscriber.getSimple();
        }
        subscriber.setOperationId(this);
        mEasySubscriber = new WeakReference<NewsmartSubscriber<? extends Result>>(subscriber);
    }

    private void clearSubscriber() {
        if (mEasySubscriber != null) {
            mEasySubscriber.clear();
            mEasySubscriber = null;
        }
    }

    /**
     * Copies only the id and the state; the copy has no subscriber link.
     */
    @Override
    public OperationId<Result> clone() {
        OperationId<Result> newOperationId = new OperationId<>();
        newOperationId.mOperationId = this.mOperationId;
        newOperationId.mState = this.mState;

        return newOperationId;
    }

    @Override
    public String toString() {
        return "OperationId: [" + mOperationId + "]: " + mState.name();
    }

    /**
     * Compares id and state, so two handles with the same id but different states are not equal,
     * which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (this == o) {
                result = true;
            } else if (o instanceof OperationId) {
                OperationId operationId = (OperationId) o;
                result = mOperationId == operationId.mOperationId &&
                        mState == operationId.mState;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves.
        int result = (int) (mOperationId ^ (mOperationId >>> 32));
        result = 31 * result + mState.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.mOperationId);
        // A state is written as its ordinal and null as -1; for example, id 7 in SUBSCRIBED writes
        // 7 then 1.
        dest.writeInt(this.mState == null ? -1 : this.mState.ordinal());
    }

    /**
     * The subscriber link is not parcelled, so a restored handle receives results only after
     * resubscribe attaches a new subscriber.
     */
    protected OperationId(Parcel in) {
        this.mOperationId = in.readLong();
        int tmpMState = in.readInt();
        this.mState = tmpMState == -1 ? null : State.values()[tmpMState];
    }

    private enum State {
        IDLE,
        SUBSCRIBED,
        UNSUBSCRIBED
    }
}
