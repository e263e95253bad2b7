/*
 * Screen helpers: a blocking progress dialog tied to each instance, and a static short toast.
 */
package com.torvaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Each screen keeps its own instance, so dismissDialog closes the dialog that this instance
 * showed.
 */
public class Utils {

    private ProgressDialog progressDialog;

    public void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Back cannot close the dialog, so it stays until dismissDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissDialog() {
        // Safe to call before any dialog was shown, or after it is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
