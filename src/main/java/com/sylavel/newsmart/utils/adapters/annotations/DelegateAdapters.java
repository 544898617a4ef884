/*
 * Runtime-visible class annotation that lists the delegate adapter classes a delegating adapter
 * builds when it is constructed.
 */
package com.sylavel.newsmart.utils.adapters.annotations;

import com.sylavel.newsmart.utils.adapters.DelegateAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DelegateAdapters {
    /**
     * Each listed class is instantiated by reflection and registered under its own item type.
     */
    Class<? extends DelegateAdapter>[] delegateAdapters();
}
