package com.tencent.up.nb.common;

import android.content.Context;

/**
 * Replacement for the NB core library's view helpers.
 */
public class ViewUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
