/*
 * Wires the header holder's avatar, title and description fields to the views with matching ids
 * inside the item view, and nulls them again on unbind.
 */
package im.yzer.chat.ui.group.create.renderers;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class CreateGroupHeaderRenderer$Holder_ViewBinding implements Unbinder {
  private CreateGroupHeaderRenderer.Holder target;

  @UiThread
  public CreateGroupHeaderRenderer$Holder_ViewBinding(CreateGroupHeaderRenderer.Holder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field when the view with that id is
    // missing or is of another type.
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_create_group_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_create_group_title, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_create_group_description, "field 'etDescription'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupHeaderRenderer.Holder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeAvatar = null;
    target.etTitle = null;
    target.etDescription = null;
  }
}
