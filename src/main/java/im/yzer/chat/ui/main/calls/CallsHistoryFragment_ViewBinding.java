/*
 * Assigns the fragment's list and empty-label fields from views found by id in the given root, and
 * clears them on unbind. findRequiredViewAsType throws when an id is missing or holds another view
 * type, so a layout mismatch fails at bind time. unbind nulls target on its first run, so a second
 * call throws.
 */
package im.yzer.chat.ui.main.calls;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class CallsHistoryFragment_ViewBinding implements Unbinder {
  private CallsHistoryFragment target;

  @UiThread
  public CallsHistoryFragment_ViewBinding(CallsHistoryFragment target, View source) {
    this.target = target;

    target.rvCallList = Utils.findRequiredViewAsType(source, R.id.rv_call_list, "field 'rvCallList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_call_empty_list, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallsHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCallList = null;
    target.tvEmptyView = null;
  }
}
