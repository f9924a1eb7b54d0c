/*
 * Binds the fragment's recycler view by id and reads a dimension into avatarSizePx. On unbind only
 * the view reference is cleared; the int field keeps its value.
 */
package im.yzer.chat.ui.group.edit;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class EditGroupFragment_ViewBinding implements Unbinder {
  private EditGroupFragment target;

  @UiThread
  public EditGroupFragment_ViewBinding(EditGroupFragment target, View source) {
    this.target = target;

    target.rvGroupProfile = Utils.findRequiredViewAsType(source, R.id.rv_group_profile, "field 'rvGroupProfile'", RecyclerView.class);
    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current screen density.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x4);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGroupFragment target = this.target;
    // Unbinding twice throws, because the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupProfile = null;
  }
}
