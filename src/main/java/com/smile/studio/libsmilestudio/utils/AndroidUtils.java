/*
 * Fingerprints the app's signing certificate with SHA-1.
 */
package com.smile.studio.libsmilestudio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AndroidUtils {

    /**
     * The SHA-1 of the package's signing certificate as colon-separated hex, or an empty string
     * when the package has no signature.
     */
    public static String getSHA1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // %02X gives two uppercase hex digits per byte, zero-padded, so the bytes 0x0A and
                // 0xFF become 0A:FF.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, is logged and becomes an
            // empty string, the same result as having no signature.
            Debug.e("--- SHA1: " + e.getMessage());
            return "";
        }
    }
}
