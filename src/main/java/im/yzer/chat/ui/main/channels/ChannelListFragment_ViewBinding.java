/*
 * Butter Knife binding that fills the fragment's two view fields from the inflated layout and
 * clears them again on unbind.
 */
package im.yzer.chat.ui.main.channels;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChannelListFragment_ViewBinding implements Unbinder {
  private ChannelListFragment target;

  @UiThread
  public ChannelListFragment_ViewBinding(ChannelListFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or its view has the wrong type; the quoted field name appears in
    // that error.
    target.rvChannelList = Utils.findRequiredViewAsType(source, R.id.rv_channel_list, "field 'rvChannelList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_channel_empty_list, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelListFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChannelList = null;
    target.tvEmptyView = null;
  }
}
