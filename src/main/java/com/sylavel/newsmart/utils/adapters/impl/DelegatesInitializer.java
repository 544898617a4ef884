package com.sylavel.newsmart.utils.adapters.impl;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.sylavel.newsmart.utils.adapters.DelegateAdapter;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapterType;
import com.sylavel.newsmart.utils.adapters.annotations.DelegateAdapters;

import java.lang.reflect.Constructor;

/**
 * Class to initialize Delegates declared in the annotation for a class
 */
public class DelegatesInitializer {

    /**
     * Method to initialize Delegate Adapters for given Adapter
     *
     * @param delegatingAdapterClass adapter with DelegateAdapters annotation
     * @param resources              resources to create new delegates
     * @param delegateAdapters       container to store created delegates
     * @return view type count, one more than the highest item type
     */
    public static int initAdapters(@NonNull Class delegatingAdapterClass,
                                   @NonNull Resources resources,
                                   @NonNull SparseArray<DelegateAdapter> delegateAdapters) {
        // The count is the highest type plus one, not the number of delegates: types 0 and 3 give
        // 4.
        int viewTypeCount = 0;
        DelegateAdapters annotation = (DelegateAdapters) delegatingAdapterClass.getAnnotation(DelegateAdapters.class);
        if (annotation == null) {
            throw new RuntimeException(delegatingAdapterClass.getName() + " must have DelegateAdapters annotation.");
        }
        for (Class<?> clazz : annotation.delegateAdapters()) {
            DelegateAdapterType delegateType = clazz.getAnnotation(DelegateAdapterType.class);
            if (delegateType == null) {
                throw new IllegalArgumentException("The class " + clazz.getName() + " should have the DelegateAdapterType annotation");
            }
            int type = delegateType.itemType();
            // A second delegate with the same type would overwrite the first in the SparseArray,
            // so it is rejected.
            if (delegateAdapters.get(type) != null) {
                throw new IllegalArgumentException("Check " + clazz.getName() + ", there are another delegate with the same type");
            }
            if (type >= viewTypeCount) {
                viewTypeCount = type + 1;
            }

            try {
                // Each delegate needs a public constructor taking exactly Resources;
                // getConstructor does not see non-public ones.
                Constructor<?> constructor = clazz.getConstructor(Resources.class);
                DelegateAdapter object = (DelegateAdapter) constructor.newInstance(resources);
                delegateAdapters.put(type, object);
            } catch (Exception e) {
                // Any reflection failure, including one thrown by the constructor, is rethrown
                // unchecked with only its message text.
                throw new RuntimeException("Can't instantiate " + clazz.getName() + ": " + e.getMessage());
            }
        }
        return viewTypeCount;
    }

}
