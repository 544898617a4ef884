/*
 * Single-method interface: implementers supply a no-argument destroy() for callers to invoke.
 */
package com.sylavel.newsmart.utils;

public interface Destroyable {
    void destroy();
}
