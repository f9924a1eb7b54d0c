/*
 * Shows confirmation dialogs for leaving a group, transferring ownership and deleting a group.
 * Each dialog runs the caller's Runnable only when the positive button is tapped and just
 * dismisses on the negative button. In every dialog the positive button is painted in the error
 * red color.
 */
package im.yzer.chat.ui.group.profile.view;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import im.yzer.chat.R;

public class GroupDialogsUtil {

    public static void showLeaveGroupDialog(Context context, Runnable onLeaveConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_profile_leave_dialog_message)
                .setPositiveButton(R.string.group_profile_leave_dialog_yes, (dialog1, which) -> {
                    // The callback runs on the positive click, after which AlertDialog closes the
                    // dialog by itself.
                    onLeaveConfirm.run();
                })
                .setNegativeButton(R.string.group_profile_leave_dialog_no,
                        (dialog1, which) -> dialog1.dismiss()).create();
        dialog.setOnShowListener(dialogInterface -> {
            // The button exists only once the dialog is shown, so its color is set in the show
            // listener instead of right after create().
            Button buttonYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonYes.setTextColor(context.getResources().getColor(R.color.textColorRedError));
        });
        dialog.show();
    }

    /**
     * Uses the transfer-ownership button labels with its own message and takes no user name.
     */
    public static void showTransferOwnershipBeforeLeavingDialog(Context context, Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_profile_transfer_ownership_before_leaving_dialog_message)
                .setPositiveButton(R.string.group_profile_transfer_ownership_dialog_yes,
                        (dialog1, which) -> {
                            onConfirm.run();
                        })
                .setNegativeButton(R.string.group_profile_transfer_ownership_dialog_no,
                        (dialog1, which) -> dialog1.dismiss()).create();
        dialog.setOnShowListener(dialogInterface -> {
            Button buttonYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonYes.setTextColor(context.getResources().getColor(R.color.textColorRedError));
        });
        dialog.show();
    }

    public static void showTransferOwnershipDialog(Context context, String userName, Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.group_profile_transfer_ownership_dialog_message, userName))
                .setPositiveButton(R.string.group_profile_transfer_ownership_dialog_yes,
                        (dialog1, which) -> {
                            onConfirm.run();
                        })
                .setNegativeButton(R.string.group_profile_transfer_ownership_dialog_no,
                        (dialog1, which) -> dialog1.dismiss()).create();
        dialog.setOnShowListener(dialogInterface -> {
            Button buttonYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonYes.setTextColor(context.getResources().getColor(R.color.textColorRedError));
        });
        dialog.show();
    }

    public static void showDeleteGroupDialog(Context context, Runnable onConfirm) {
        // Same shape as the other dialogs, with the delete-specific message and labels.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.group_profile_delete_dialog_message)
                .setPositiveButton(R.string.group_profile_delete_dialog_yes, (dialog1, which) -> {
                    onConfirm.run();
                })
                .setNegativeButton(R.string.group_profile_delete_dialog_no,
                        (dialog1, which) -> dialog1.dismiss()).create();
        dialog.setOnShowListener(dialogInterface -> {
            Button buttonYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonYes.setTextColor(context.getResources().getColor(R.color.textColorRedError));
        });
        dialog.show();
    }

}
