/*
 * Builds AlertDialog builders for a simple OK message and for option lists, and shows a
 * non-cancelable update dialog. The builder methods leave showing to the caller. The DialogOption
 * overload drops null options, turns the rest into item labels, and maps the tapped index back to
 * the same filtered list to run that option's action.
 */
package im.yzer.chat.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import com.annimon.stream.Stream;

import im.yzer.chat.R;

import java.util.List;

public class DialogFactory {
    public static Builder buildOkDialog(Context context, String title, String text) {
        return new Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> dialog.dismiss());
    }

    public static Builder buildOptionsDialog(Context context, @StringRes int title, final DialogOption... dialogOptions) {
        return buildOptionsDialog(context, dialogOptions).setTitle(title);
    }

    public static Builder buildOptionsDialog(Context context, final DialogOption... dialogOptions) {
        // Dropping nulls lets callers pass options conditionally. Labels and actions are then
        // taken from the same filtered list, so their indices line up.
        List<DialogOption> optionList = Stream.of(dialogOptions).filter(o -> o != null).toList();

        CharSequence[] options = Stream.of(optionList).map(o -> o.text).toArray(CharSequence[]::new);

        // For options (A, null, B), a tap on item 1 runs B's action, because which indexes the
        // filtered list.
        return buildOptionsDialog(context, options, (dialog, which) -> optionList.get(which).onClick.run());
    }

    public static Builder buildOptionsDialog(Context context, CharSequence[] options, DialogInterface.OnClickListener listener) {
        return new Builder(context)
                .setItems(options, listener);
    }

    /**
     * One list item: its label and the action run when it is tapped.
     */
    public static class DialogOption {
        public final String text;
        public final Runnable onClick;

        public DialogOption(String text, Runnable onClick) {
            this.text = text;
            this.onClick = onClick;
        }
    }

    public static void showUpdateRequiredDialog(Activity context) {
        // The positive button gets an empty listener here only so that the button exists. Its real
        // click handling is set after show().
        final AlertDialog dialog = new Builder(context)
                .setView(R.layout.dialog_update_required)
                .setPositiveButton(R.string.dialog_update_required_button_update, (dialogInterface, i) -> {

                })
                .setCancelable(false)
                .show();
        // getButton returns the button only once the dialog is shown. Replacing its View listener
        // skips the dialog's automatic dismissal, so the dialog stays open after
        // IntentUtil.openPlayMarket is called.
        Button posBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posBtn.setOnClickListener(v -> {
            IntentUtil.openPlayMarket(context);
        });
    }
}
