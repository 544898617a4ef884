package com.sylavel.newsmart.utils.adapters.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to set the DelegateAdapter type id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DelegateAdapterType {
    /**
     * @return the item type of the delegate adapter
     */
    int itemType();
}
