/*
 * Fills ForwardDialogRenderer's avatarSize from the forward_avatar_size dimension, converted to
 * whole pixels by getDimensionPixelSize. The View constructor only takes the view's context, and
 * unbind has nothing to clear.
 */
package im.yzer.chat.ui.forward;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import im.yzer.chat.R;

public class ForwardDialogRenderer_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public ForwardDialogRenderer_ViewBinding(ForwardDialogRenderer target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public ForwardDialogRenderer_ViewBinding(ForwardDialogRenderer target, Context context) {


    target.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.forward_avatar_size);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
