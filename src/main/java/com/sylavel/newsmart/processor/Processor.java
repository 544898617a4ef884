/*
 * Runs operations on a shared background pool, keyed by a long id, and keeps each outcome so a
 * later caller can attach to it again. All tables are static and shared by every Processor
 * instance, and the instance field mOperationId picks the row that every getter and putter uses.
 * That makes performOperation or resubscribe the required first call. performOperation stores the
 * operation, subscriber and subscription, then runs StartObservable on the pool. It either replays
 * a stored result through StartSubscriber or starts the operation under a ProcessorSubscriber.
 * ProcessorSubscriber records the outcome and re-emits it on the Android main thread to whichever
 * subscriber is registered for the id at that moment.
 */
package com.sylavel.newsmart.processor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.processor.operations.OperationId;
import com.sylavel.newsmart.utils.Log;

import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Processor<Result> {

    private static final String TAG = Log.getNormalizedTag(Processor.class);

    /**
     * Sizes grow with the core count. With 4 CPUs the core pool is 5 threads and the maximum is 9,
     * and idle threads above the core count stop after one minute.
     */
    private static final int KEEP_ALIVE_TIME = 1; //minutes
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * The queue is bounded at 50 and shared by the one executor. The executor adds threads above
     * CORE_POOL_SIZE only once this queue is full, and rejects tasks once MAXIMUM_POOL_SIZE
     * threads are busy and the queue is full.
     */
    private static final LinkedBlockingQueue<Runnable> LINKED_BLOCKING_QUEUE = new LinkedBlockingQueue<>(50);
    /**
     * Names threads ProcessorPool-1, ProcessorPool-2 and so on from one shared counter. They are
     * daemon threads, so they do not keep the process alive on their own.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        final AtomicInteger counter = new AtomicInteger();

        @Override
        @NonNull
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "ProcessorPool-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final Scheduler THREAD_POOL_SCHEDULER = Schedulers.from(
            new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_TIME,
                    TimeUnit.MINUTES,
                    LINKED_BLOCKING_QUEUE,
                    THREAD_FACTORY));

    /**
     * Four parallel tables, all keyed by operation id. Hashtable locks each single call, but a
     * read followed by a write is not atomic unless it is wrapped, as StartObservable does on
     * mResults.
     */
    private static Hashtable<Long, Observable.OnSubscribe> mOperations = new Hashtable<>();
    private static Hashtable<Long, Subscriber> mSubscribers = new Hashtable<>();
    private static Hashtable<Long, Subscription> mSubscriptions = new Hashtable<>();
    /**
     * A stored result outlives unsubscribe and is dropped only by clearOperation. That is what
     * lets resubscribe replay a finished operation.
     */
    private static Hashtable<Long, ProcessorResult> mResults = new Hashtable<>();

    /**
     * -1 means no operation chosen yet. The inner subscriber and observable classes read this
     * field when their callbacks fire, not when they are created. Pointing the same instance at
     * another id therefore redirects any callbacks still pending.
     */
    private long mOperationId = -1;

    /**
     * @return operation id that has no results stored yet.
     */
    public static long getId() {
        // Draws random non-negative longs until one has no entry in mResults. Only mResults is
        // checked, not the other tables.
        long id;
        do {
            Random random = new Random();
            id = Math.abs(random.nextLong());
        } while (mResults.get(id) != null);

        Log.i(TAG, "New operation id granted: " + String.valueOf(id));

        return id;
    }

    /**
     * @param operationId ID of subscription which should be canceled.
     */
    public static void unsubscribe(OperationId operationId) {
        unsubscribe(operationId.getId());
    }

    /**
     * @param operationId ID of subscription which should be canceled.
     */
    public static void unsubscribe(long operationId) {

        // Removing the subscription from the table is what stops delivery, because every
        // forwarding path needs a non-null, non-unsubscribed subscription. The operation keeps
        // running, and its result is still stored for a later resubscribe.
        Subscription subscription = mSubscriptions.remove(operationId);
        mSubscribers.remove(operationId);
        if (subscription != null) {
            Log.d(TAG, "[" + operationId + "] was unsubscribed.");
            subscription.unsubscribe();
        }
    }

    /**
     * @param operationId ID of operation which should be removed.
     */
    public static void clearOperation(long operationId) {
        // Forgets every trace of the id, including a stored result. A later resubscribe for it
        // returns false, and a later performOperation starts the work again.
        mOperations.remove(operationId);
        mSubscribers.remove(operationId);
        mSubscriptions.remove(operationId);
        mResults.remove(operationId);
    }

    /**
     * @param operationId Unique operation id.
     * @param operation Operation implementation.
     * @param subscriber Subscriber for operation events: onNext, onError, onCompleted.
     */
    public void performOperation(long operationId,
                                 @NonNull Operation<Result> operation,
                                 @NonNull Subscriber<Result> subscriber) {

        // Only the unset marker -1 is rejected here. Ids from getId are never negative, but other
        // values are not checked.
        if (operationId == -1) {
            throw new IllegalArgumentException("Operation ID can't be less then 0. Actually, it should be very big.");
        }

        Log.d(TAG, "Performing " + getOperationName() + "[" + operationId + "]");

        // The id must be set before the three puts, because they store under mOperationId. A
        // subscriber already registered for this id is replaced, so only the latest one gets the
        // outcome.
        mOperationId = operationId;

        putOperation(operation);
        putSubscriber(subscriber);
        putSubscription(new ProcessorSubscription());

        // Both the check of the result table and the start of the operation happen on the pool
        // thread, not on the caller's thread.
        Observable
            .create(new StartObservable())
            .subscribeOn(THREAD_POOL_SCHEDULER)
            .subscribe(new StartSubscriber());
    }

    /**
     * @param operationId operation id for which processor should resubscribe outer subscriber.
     * @param subscriber outer subscriber for operation.
     *
     * @return true if the operation and its result holder were found and the subscriber was
     * attached to them, false otherwise.
     */
    public boolean resubscribe(OperationId operationId, Subscriber<Result> subscriber) {
        return resubscribe(operationId.getId(), subscriber);
    }

    /**
     * @param operationId operation id for which processor should resubscribe outer subscriber.
     * @param subscriber outer subscriber for operation.
     *
     * @return true if the operation and its result holder were found and the subscriber was
     * attached to them, false otherwise.
     */
    public boolean resubscribe(long operationId, Subscriber<Result> subscriber) {

        // The subscriber and a fresh subscription are registered before the lookup. They stay in
        // the tables even when this method returns false.
        mOperationId = operationId;

        putSubscriber(subscriber);
        putSubscription(new ProcessorSubscription());

        Observable.OnSubscribe<Result> operation = mOperations.get(operationId);
        ProcessorResult<Result> result = mResults.get(operationId);
        boolean resubscribed;

        // Both the operation and its result holder must exist. After clearOperation, or if
        // performOperation never ran for this id, the caller gets false and nothing runs.
        if (operation != null && result != null) {
            Log.d(TAG, "Operation found for [" + operationId + "]. Trying to resubscribe.");

            // Uses SubscribeObservable, which never starts the operation. It only replays a stored
            // outcome or waits for the running one.
            Observable
                .create(new SubscribeObservable())
                .subscribeOn(THREAD_POOL_SCHEDULER)
                .subscribe(new StartSubscriber());

            resubscribed = true;
        } else {
            Log.d(TAG, "No results found for [" + operationId + "]. Resubscription failed.");
            resubscribed = false;
        }

        return resubscribed;
    }

    /**
     * Does nothing when the holder is gone, for example after clearOperation ran while the
     * operation was still working.
     */
    private void setOperationStatusComplete(Result result) {
        ProcessorResult<Result> processorResult = getResult();
        if (processorResult != null) {
            processorResult.setResult(result);
        }
    }

    private void setOperationStatusError(Throwable error) {
        ProcessorResult<Result> processorResult = getResult();
        if (processorResult != null) {
            processorResult.setError(error);
        }
    }

    private Observable.OnSubscribe<Result> getOperation() {
        return mOperations.get(mOperationId);
    }

    @Nullable
    private Subscriber<Result> getSubscriber() {
        return mSubscribers.get(mOperationId);
    }

    @Nullable
    private Subscription getSubscription() {
        return mSubscriptions.get(mOperationId);
    }

    @Nullable
    private ProcessorResult<Result> getResult() {
        return mResults.get(mOperationId);
    }

    private void putOperation(Operation operation) {
        mOperations.put(mOperationId, operation);
    }

    private void putSubscriber(Subscriber subscriber) {
        mSubscribers.put(mOperationId, subscriber);
    }

    private void putSubscription(Subscription subscription) {
        mSubscriptions.put(mOperationId, subscription);
    }

    private void putResult(ProcessorResult result) {
        mResults.put(mOperationId, result);
    }

    /**
     * Returns the simple class name of the stored operation, or an empty string when none is
     * stored. It is used only in log text.
     */
    private String getOperationName() {
        Observable.OnSubscribe<Result> mOperation = getOperation();
        return mOperation != null ? mOperation.getClass().getSimpleName() : "";
    }

    /**
     * A plain flag. unsubscribe() only marks it, and the forwarding code in the subscribers checks
     * it before each delivery.
     */
    private static class ProcessorSubscription implements Subscription {

        private boolean mUnsubscribed = false;

        @Override
        public void unsubscribe() {
            mUnsubscribed = true;
        }

        @Override
        public boolean isUnsubscribed() {
            return mUnsubscribed;
        }
    }

    /**
     * Receives the real operation's events on the pool thread. It records the outcome in the
     * result holder, then forwards it to the current outer subscriber if that subscriber is still
     * attached.
     */
    private class ProcessorSubscriber extends Subscriber<Result> {

        private final String TAG = Log.getNormalizedTag(ProcessorSubscriber.class);

        @Override
        public void onCompleted() {
            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was completed.");

            final Subscriber<Result> outSubscriber = getSubscriber();
            final Subscription subscription = getSubscription();

            // The subscriber and subscription are looked up now, not when the operation started. A
            // subscriber attached through resubscribe while the work ran therefore receives this
            // event.
            if (outSubscriber != null && subscription != null && !subscription.isUnsubscribed()) {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending finish action to subscriber.");

                // Each event is wrapped in a one-shot Observable with observeOn, so the outer
                // subscriber always receives it on the Android main thread.
                Observable
                    .create(new Observable.OnSubscribe<Result>() {
                        @Override
                        public void call(Subscriber<? super Result> subscriber) {
                            subscriber.onCompleted();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(outSubscriber);
            }
        }

        @Override
        public void onError(final Throwable e) {
            e.printStackTrace();

            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was finished with error.");

            // The error is stored before any forwarding. A later resubscribe replays it even when
            // nobody was attached when it happened.
            setOperationStatusError(e);

            final Subscriber<Result> outSubscriber = getSubscriber();
            final Subscription subscription = getSubscription();

            if (outSubscriber != null && subscription != null && !subscription.isUnsubscribed()) {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending error to subscriber.");

                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> subscriber) {
                                subscriber.onError(e);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(outSubscriber);
            }
        }

        @Override
        public void onNext(final Result result) {

            Log.d(TAG, getOperationName() + "[" + mOperationId + "] was successfully finished.");

            // The result is stored first for the same reason, so a caller who reattaches later
            // gets it through SubscribeObservable.
            setOperationStatusComplete(result);

            final Subscriber<Result> outSubscriber = getSubscriber();
            final Subscription subscription = getSubscription();

            if (outSubscriber != null && subscription != null && !subscription.isUnsubscribed()) {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending results to subscriber.");

                Observable
                    .create(new Observable.OnSubscribe<Result>() {
                        @Override
                        public void call(Subscriber<? super Result> subscriber) {
                            subscriber.onNext(result);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(outSubscriber);
            }
        }
    }

    /**
     * Receives the outcome of StartObservable or SubscribeObservable. onCompleted means "not run
     * yet, start it". onNext and onError carry a stored outcome to pass on.
     */
    private class StartSubscriber extends Subscriber<Result> {

        private final String TAG = Log.getNormalizedTag(StartSubscriber.class);

        @Override
        public void onCompleted() {

            final Observable.OnSubscribe<Result> operation = getOperation();
            if (operation != null) {
                Log.d(TAG, "Starting " + getOperationName() + "[" + mOperationId + "] from the begining.");

                // No subscribeOn here, so the operation runs on the current pool thread, the one
                // that ran StartObservable.
                Observable
                    .create(operation)
                    .subscribe(new ProcessorSubscriber());
            }
        }

        @Override
        public void onError(final Throwable e) {
            e.printStackTrace();

            final Subscriber<Result> outSubscriber = getSubscriber();
            final Subscription subscription = getSubscription();

            if (outSubscriber != null && subscription != null && !subscription.isUnsubscribed()) {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending error to subscriber.");

                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> subscriber) {
                                subscriber.onError(e);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(outSubscriber);
            }
        }

        /**
         * A stored result is complete. The outer subscriber gets onNext followed by onCompleted in
         * one emission, unlike ProcessorSubscriber, which forwards them as separate events.
         */
        @Override
        public void onNext(final Result args) {
            final Subscriber<Result> outSubscriber = getSubscriber();
            final Subscription subscription = getSubscription();

            if (outSubscriber != null && subscription != null && !subscription.isUnsubscribed()) {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] sending results to subscriber.");

                Observable
                        .create(new Observable.OnSubscribe<Result>() {
                            @Override
                            public void call(Subscriber<? super Result> subscriber) {
                                subscriber.onNext(args);
                                subscriber.onCompleted();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(outSubscriber);
            }
        }
    }

    /**
     * Decides whether performOperation should start the work. New ids get an IN_PROGRESS holder
     * and onCompleted. A finished id replays its result or error. An id still running emits
     * nothing, because the running ProcessorSubscriber will deliver to the subscriber just
     * registered.
     */
    private class StartObservable implements Observable.OnSubscribe<Result> {

        private final String TAG = Log.getNormalizedTag(StartObservable.class);

        @Override
        public void call(Subscriber<? super Result> startSubscriber) {
            final ProcessorResult<Result> processorResult;
            // A fresh IN_PROGRESS holder is stored in the same step as the check. Resubscribe then
            // finds it and waits, and a repeated performOperation does not start a second run.
            synchronized (mResults) {
                processorResult = getResult();
                if (processorResult == null) {
                    putResult(new ProcessorResult<Result>());
                }
            }

            if (processorResult != null) {
                if (processorResult.isCompleted()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] was completed.");

                    startSubscriber.onNext(processorResult.getResult());
                } else if (processorResult.isError()) {
                    Log.d(TAG, getOperationName() + "[" + mOperationId + "] was failed.");

                    startSubscriber.onError(processorResult.getError());
                }
            } else {

                Log.d(TAG, getOperationName() + "[" + mOperationId + "] was not started yet.");
                startSubscriber.onCompleted();
            }
        }
    }

    /**
     * Used only by resubscribe. It replays a completed or failed result and emits nothing while
     * the operation is still in progress.
     */
    private class SubscribeObservable implements Observable.OnSubscribe<Result> {

        @Override
        public void call(Subscriber<? super Result> startSubscriber) {
            final ProcessorResult<Result> processorResult = getResult();

            if (processorResult != null) {
                if (processorResult.isCompleted()) {
                    Log.d(TAG, "Resubscribed " +
                            getOperationName() + "[" + mOperationId + "] was completed.");

                    startSubscriber.onNext(processorResult.getResult());
                } else if (processorResult.isError()) {
                    Log.d(TAG, "Resubscribed " +
                            getOperationName() + "[" + mOperationId + "] was failed.");

                    startSubscriber.onError(processorResult.getError());
                } else {
                    Log.d(TAG, "Resubscribed " +
                            getOperationName() + "[" + mOperationId + "] is in progress.");
                }
            } else {
                Log.e(TAG, "Something went wrong. Operation exists, but there is no results for it.");
            }
        }
    }
}
