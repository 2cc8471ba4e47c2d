/*
 * Ends a share flow in the translucent activity: success, failure and cancel each log a
 * path_share_package event with the package id, the source path and the action, then finish the
 * activity.
 */
package com.daltedex.smartdialer.share;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class ShareViewCallback implements ShareCallback {
    final ShareViewTranslucentActivity activity;

    ShareViewCallback(ShareViewTranslucentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String packageId, String path) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("source", path);
        // The three methods differ only in this action value, and each finishes the activity after
        // logging, so every outcome closes the screen.
        args.put("action", "success");
        StatsLogger.record("path_share_package", args);
        activity.finish();
    }

    @Override
    public void onFail(String packageId, String path) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("source", path);
        args.put("action", "fail");
        StatsLogger.record("path_share_package", args);
        activity.finish();
    }

    @Override
    public void onCancel(String packageId, String path) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("source", path);
        args.put("action", "cancel");
        StatsLogger.record("path_share_package", args);
        activity.finish();
    }
}
