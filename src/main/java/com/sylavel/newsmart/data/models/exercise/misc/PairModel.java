package com.sylavel.newsmart.data.models.exercise.misc;

/**
 * One row of a matching exercise: a left side and the right side that belongs to it. A user's
 * answer uses the same model, pairing each left side with the right side placed next to it.
 */
public class PairModel {

    private String left;
    private String right;

    public PairModel() {
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
