package com.sylavel.newsmart.utils.adapters.model;

/**
 * To support BaseAdapter this general adapter interface allows
 * to use Adapter implementations containing DelegateAdapters
 */
public interface DelegateAdapterDataModel {

    /**
     * The implementing data model should provide DelegateAdapter type id
     */
    public int getType();
}
