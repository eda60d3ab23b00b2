/*
 * Stand-in for the Umeng analytics SDK, which no registry here serves. It is not the real
 * service and reports nothing: it only lets the screens' onResume/onPause calls run.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent
{
    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}
