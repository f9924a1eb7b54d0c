/*
 * Connects SendAndLockViewHolder to its layout, and ButterKnife.bind looks up this class for that
 * holder. The constructor finds each view by id in the source view, checks its type, and stores it
 * in the holder's field. If any view is missing or of the wrong type, it throws rather than leave
 * a null field. unbind clears those fields and may run only once per binding.
 */
package im.yzer.chat.ui.chat.audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;
import im.yzer.chat.ui.components.image.TopToBottomRevealingImageView;

public class SendAndLockViewHolder_ViewBinding implements Unbinder {
    private SendAndLockViewHolder target;

    @UiThread
    public SendAndLockViewHolder_ViewBinding(SendAndLockViewHolder target, View source) {
        this.target = target;

        // The description string is used only in the exception message when the id is absent or
        // the view has another class.
        target.vContainer = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_lock_container, "field 'vContainer'", ViewGroup.class);
        target.ivLockArrow = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_lock_arrow, "field 'ivLockArrow'", ImageView.class);
        // Stored as a plain View, so no type check is done for this field.
        target.vLockIconContainer = Utils.findRequiredView(source, R.id.v_audio_record_lock_icon_container, "field 'vLockIconContainer'");
        target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_lock_recording, "field 'ivRecording'", ImageView.class);
        target.ivLockUnlocked = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_lock_unlocked, "field 'ivLockUnlocked'", ImageView.class);
        target.ivLockLocked = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_lock_locked, "field 'ivLockLocked'", TopToBottomRevealingImageView.class);
        target.ivBigBlueButton = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_big_blue_button, "field 'ivBigBlueButton'", ImageView.class);
    }

    /**
     * Holds the target only until the first call. A second call finds it null and throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        SendAndLockViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vContainer = null;
        target.ivLockArrow = null;
        target.vLockIconContainer = null;
        target.ivRecording = null;
        target.ivLockUnlocked = null;
        target.ivLockLocked = null;
        target.ivBigBlueButton = null;
    }
}
