/*
 * Binds the edit-channel fragment to its layout: the constructor finds the required profile
 * RecyclerView in the source view and reads an error-red color and an avatar pixel size from
 * resources. unbind may run only once after construction and clears just the view reference.
 */
package im.yzer.chat.ui.channel.edit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class EditChannelFragment_ViewBinding implements Unbinder {
  private EditChannelFragment target;

  @UiThread
  public EditChannelFragment_ViewBinding(EditChannelFragment target, View source) {
    this.target = target;

    target.rvChannelProfile = Utils.findRequiredViewAsType(source, R.id.rv_channel_profile, "field 'rvChannelProfile'", RecyclerView.class);
    Context context = source.getContext();
    Resources resources = context.getResources();
    target.actionButtonColor = ContextCompat.getColor(context, R.color.textColorRedError);
    target.avatarSizePx = resources.getDimensionPixelSize(R.dimen.standard_margin_x4);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditChannelFragment target = this.target;
    // A second unbind call finds target already nulled and throws; the color and size fields are
    // plain values, so only the RecyclerView reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChannelProfile = null;
  }
}
