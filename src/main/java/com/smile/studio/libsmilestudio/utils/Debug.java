package com.smile.studio.libsmilestudio.utils;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public class Debug {
    private static final String TAG = "Debug";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Shows the message in a dialog with one button that closes it.
     */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
