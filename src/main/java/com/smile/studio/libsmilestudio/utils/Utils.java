/*
 * Screen-size helper that asks the WindowManager system service for the default display and fills
 * a Point with its width and height.
 */
package com.smile.studio.libsmilestudio.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class Utils {

    /**
     * The default display's size in pixels.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
