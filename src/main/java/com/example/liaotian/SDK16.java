/*
 * Wraps View.postOnAnimation, an API 16 call, to run a task on the next animation frame.
 */
package com.example.liaotian;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
