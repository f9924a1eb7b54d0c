/*
 * Connects the fragment's video container view to its onVideoClick handler through a debouncing
 * click listener. unbind() detaches that listener and drops both references.
 */
package im.yzer.chat.ui.call;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class CallFragment_ViewBinding implements Unbinder {
  private CallFragment target;

  private View vVideoContainerView;

  @UiThread
  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks vVideoContainer; the quoted method name is used only in that
    // error message.
    view = Utils.findRequiredView(source, R.id.vVideoContainer, "method 'onVideoClick'");
    vVideoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() fails at once instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    vVideoContainerView.setOnClickListener(null);
    vVideoContainerView = null;
  }
}
