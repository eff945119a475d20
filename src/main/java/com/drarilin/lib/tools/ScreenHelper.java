/*
 * Converts a dp value to whole pixels using the given context's display metrics.
 */
package com.drarilin.lib.tools;

import android.content.Context;
import android.util.TypedValue;

public class ScreenHelper {
	 /***
     * dp 转换为 px 的工具函数.
     */
    public static int dip(Context context, int dipValue)
    {
        // The cast truncates the float result, so 1 dp at density 1.5 gives 1.5 and returns 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                               dipValue,
                                               context.getResources().getDisplayMetrics());
    }
}
