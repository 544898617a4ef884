/*
 * Keeps the server's response next to the answer model that produced it, so both reach the caller
 * together; the two references are set once at construction and returned as given.
 */
package com.sylavel.newsmart.data.models.answers.responses;

import com.sylavel.newsmart.data.models.answers.BaseAnswerModel;

/**
 * Pairs the server's response with the answer that was sent.
 */
public class AnswerResponseWrapper {

    private final AnswerResponseModel mAnswerResponseModel;
    private final BaseAnswerModel mAnswer;

    public AnswerResponseWrapper(AnswerResponseModel answerResponseModel, BaseAnswerModel answer) {
        this.mAnswerResponseModel = answerResponseModel;
        this.mAnswer = answer;
    }

    public AnswerResponseModel getAnswerResponseModel() {
        return mAnswerResponseModel;
    }

    public BaseAnswerModel getAnswer() {
        return mAnswer;
    }
}
