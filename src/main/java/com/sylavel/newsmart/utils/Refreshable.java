/*
 * Contract for components that report whether they are refreshing and let callers switch that
 * state.
 */
package com.sylavel.newsmart.utils;

public interface Refreshable {
    boolean isRefreshing();

    void setRefreshing(boolean isRefreshing);
}
