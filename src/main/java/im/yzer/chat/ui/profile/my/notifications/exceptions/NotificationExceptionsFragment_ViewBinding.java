/*
 * Attaches the list and the empty-state text from the fragment's inflated view to its fields,
 * failing if either id is missing or has another type. unbind clears both fields again.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class NotificationExceptionsFragment_ViewBinding implements Unbinder {
  private NotificationExceptionsFragment target;

  @UiThread
  public NotificationExceptionsFragment_ViewBinding(NotificationExceptionsFragment target,
      View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationExceptionsFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvEmptyView = null;
  }
}
