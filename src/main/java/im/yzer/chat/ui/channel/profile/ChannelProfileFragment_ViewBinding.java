/*
 * Binds the fragment's list view by id and resolves the red color used for dialog buttons from the
 * source's context. unbind() clears the list field and the target but leaves the color, and a
 * second call throws IllegalStateException.
 */
package im.yzer.chat.ui.channel.profile;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChannelProfileFragment_ViewBinding implements Unbinder {
  private ChannelProfileFragment target;

  @UiThread
  public ChannelProfileFragment_ViewBinding(ChannelProfileFragment target, View source) {
    this.target = target;

    // Throws if rv_channel_profile is missing from the source or is not a RecyclerView.
    target.rvChannelProfile = Utils.findRequiredViewAsType(source, R.id.rv_channel_profile, "field 'rvChannelProfile'", RecyclerView.class);

    Context context = source.getContext();
    target.actionButtonColor = ContextCompat.getColor(context, R.color.textColorRedError);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChannelProfile = null;
  }
}
