/*
 * Connects GroupProfileFragment to its inflated layout. It looks up the RecyclerView and resolves
 * the error colour when constructed, and clears the view reference when unbound.
 */
package im.yzer.chat.ui.group.profile.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class GroupProfileFragment_ViewBinding implements Unbinder {
  private GroupProfileFragment target;

  @UiThread
  public GroupProfileFragment_ViewBinding(GroupProfileFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.rvGroupProfile = Utils.findRequiredViewAsType(source, R.id.rv_group_profile, "field 'rvGroupProfile'", RecyclerView.class);
    target.actionButtonColor = ContextCompat.getColor(source.getContext(), R.color.textColorRedError);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupProfileFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupProfile = null;
  }
}
