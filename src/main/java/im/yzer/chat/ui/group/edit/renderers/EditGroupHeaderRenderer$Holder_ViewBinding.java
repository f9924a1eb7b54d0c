/*
 * Connects the header holder's avatar, title and description fields to views found by id in the
 * item layout, and clears them again on unbind. Each lookup is required, so a layout without one
 * of these ids fails at binding time instead of leaving a null field.
 */
package im.yzer.chat.ui.group.edit.renderers;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class EditGroupHeaderRenderer$Holder_ViewBinding implements Unbinder {
    private EditGroupHeaderRenderer.Holder target;

    @UiThread
    public EditGroupHeaderRenderer$Holder_ViewBinding(EditGroupHeaderRenderer.Holder target, View source) {
        this.target = target;

        target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_edit_group_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_edit_group_title, "field 'etTitle'", EditText.class);
        target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_edit_group_description, "field 'etDescription'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditGroupHeaderRenderer.Holder target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.draweeAvatar = null;
        target.etTitle = null;
        target.etDescription = null;
    }
}
