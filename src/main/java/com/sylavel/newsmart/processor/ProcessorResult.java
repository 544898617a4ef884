/*
 * Holds the outcome of one Processor operation. It starts IN_PROGRESS, and setResult or setError
 * moves it to COMPLETED or ERROR and stores the value. A later setter call overwrites the state,
 * so the last call wins. The value held from the earlier call is kept, though the getters are
 * checked only through the state.
 */
package com.sylavel.newsmart.processor;

public class ProcessorResult<Result> {

    /**
     * New holders report in progress. StartObservable relies on this to tell a started operation
     * from a finished one.
     */
    private State mState = State.IN_PROGRESS;
    private Result mResult = null;
    private Throwable mError = null;

    public void setResult(Result result) {
        mState = State.COMPLETED;
        mResult = result;
    }

    public Result getResult() {
        return mResult;
    }

    public void setError(Throwable error) {
        mState = State.ERROR;
        mError = error;
    }

    public Throwable getError() {
        return mError;
    }

    public boolean isCompleted() {
        return mState == State.COMPLETED;
    }

    public boolean isError() {
        return mState == State.ERROR;
    }

    public boolean isInProgress() {
        return mState == State.IN_PROGRESS;
    }

    private enum State {
        IN_PROGRESS,
        COMPLETED,
        ERROR;
    }
}
