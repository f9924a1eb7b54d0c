/*
 * Declares what a screen offers to the code that drives it: its context and formatter, closing
 * screens, error, success and warning messages, dialogs, vibration and runtime permission checks.
 * The permission methods answer asynchronously with a single Boolean. Message methods take either
 * a string resource id or literal text. ActionItem pairs a string resource label with the Runnable
 * bound to that entry in an action dialog.
 */
package im.yzer.chat.common;

import android.content.Context;

import androidx.annotation.StringRes;

import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.util.FormatUtil;

import io.reactivex.Single;

public interface CommonView {
    Context getContext();

    FormatUtil getFormatUtil();

    void closeTopScreens();

    void closeCurrentTopScreen();

    /**
     * Returns a boolean, unlike the other display methods, so callers can tell what happened to
     * the message.
     */
    boolean showMessage(BaseActivity.MessageContainer message);

    void showGenericErrorDialog(String title, String message);

    void showGenericErrorDialog(String title, String message, Runnable okClickedRunnable);

    void showUpdateRequiredDialog();

    void vibrate();

    void showGenericError(int resId);

    void showGenericSuccess(int resourceId);

    void showGenericWarning(int resourceId);

    void showGenericError(CharSequence error);

    void showGenericSuccess(CharSequence success);

    void finishActivity();

    void showActionDialog(ActionItem... items);

    void showActionDialog(@StringRes int titleResourceId, ActionItem... items);

    Single<Boolean> hasPermissions(String... permissions);

    Single<Boolean> requestPermissions(String... permissions);

    class ActionItem {
        public final @StringRes int text;
        public final Runnable action;

        public ActionItem(@StringRes int text, Runnable action) {
            this.text = text;
            this.action = action;
        }
    }
}
