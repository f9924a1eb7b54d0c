/*
 * Binds DialogListFragment's list, empty label and progress bar by id from its root view; unbind
 * clears those references.
 */
package im.yzer.chat.ui.main.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class DialogListFragment_ViewBinding implements Unbinder {
  private DialogListFragment target;

  @UiThread
  public DialogListFragment_ViewBinding(DialogListFragment target, View source) {
    this.target = target;

    // Each lookup throws if no view with that id exists or if it is not of the requested type, and
    // the message names the field.
    target.rvDialogList = Utils.findRequiredViewAsType(source, R.id.rv_dialog_list, "field 'rvDialogList'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_dialog_empty_list, "field 'tvEmptyView'", TextView.class);
    target.pbDialogLoadingProgress = Utils.findRequiredViewAsType(source, R.id.pb_dialog_list_loading, "field 'pbDialogLoadingProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogListFragment target = this.target;
    // unbind works only once: target is nulled first, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialogList = null;
    target.tvEmptyView = null;
    target.pbDialogLoadingProgress = null;
  }
}
