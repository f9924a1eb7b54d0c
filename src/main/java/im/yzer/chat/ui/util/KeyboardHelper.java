/*
 * Shows and hides the soft keyboard for a view. Showing posts one shared runnable twice to the
 * view, once at once and once after 100 ms. The runnable calls
 * InputMethodManager.showSoftInputUnchecked through reflection. Hiding first cancels any pending
 * shows, then asks the input method manager to hide the keyboard for the view's window.
 */
package im.yzer.chat.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

import timber.log.Timber;

public class KeyboardHelper {

    private Context context;

    public KeyboardHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("PrivateApi")
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                Method method = null;
                try {
                    // showSoftInputUnchecked is looked up by reflection. If it is absent, the
                    // failure is only logged and nothing is shown.
                    method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
                } catch (NoSuchMethodException e) {
                    Timber.w(e);
                }
                if (method != null) {
                    try {
                        method.invoke(imm, 0, null);
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                }
            }
        }
    };


    public void setImeVisibility(View v, final boolean visible) {

        if (visible) {
            // Both posts use the same runnable instance, so a single removeCallbacks in the hide
            // branch cancels both.
            v.post(mShowImeRunnable);
            v.postDelayed(mShowImeRunnable, 100);
        } else {
            // Removing pending shows first keeps a queued show from reopening the keyboard right
            // after it is hidden.
            v.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
