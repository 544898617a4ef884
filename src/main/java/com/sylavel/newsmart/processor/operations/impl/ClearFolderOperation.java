/*
 * Deletes a directory through StorageUtils.deleteDirectory as an Operation that reports a Boolean,
 * treating a null path or a missing target as already cleared.
 */
package com.sylavel.newsmart.processor.operations.impl;

import android.text.TextUtils;

import com.sylavel.newsmart.processor.operations.Operation;
import com.sylavel.newsmart.utils.StorageUtils;

import java.io.File;

public class ClearFolderOperation extends Operation<Boolean> {

    private final File mDirForClear;

    public ClearFolderOperation(File directoryForCleaning) {
        super(null);
        mDirForClear = directoryForCleaning;
    }

    public ClearFolderOperation(String path) {
        super(null);
        // A null or empty path leaves the target null, which doWork reports as success.
        if (!TextUtils.isEmpty(path)) {
            mDirForClear = new File(path);
        } else {
            mDirForClear = null;
        }

    }

    @Override
    protected void doWork() {
        // Nothing to delete counts as success, so callers get true for a path that is absent or
        // not a directory.
        if (mDirForClear == null || !mDirForClear.exists() || !mDirForClear.isDirectory()) {
            sendResult(true);
            finish();
        } else {
            sendResult(StorageUtils.deleteDirectory(mDirForClear));
            finish();
        }
    }
}
