/*
 * Binds the fragment's rvList field to the RecyclerView with id rv_list under source, and fails
 * during construction if that view is missing or of another type. unbind clears the field and may
 * run only once; a second call throws IllegalStateException.
 */
package im.yzer.chat.ui.profile.my.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChatBackgroundFragment_ViewBinding implements Unbinder {
  private ChatBackgroundFragment target;

  @UiThread
  public ChatBackgroundFragment_ViewBinding(ChatBackgroundFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatBackgroundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
