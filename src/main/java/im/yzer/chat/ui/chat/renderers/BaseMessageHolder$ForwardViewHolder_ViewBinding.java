/*
 * Binds the three views of a message's forward header into a ForwardViewHolder and clears them
 * again. The constructor looks up each view by resource id under the given source view and stores
 * it in the holder's public fields. Each lookup checks the view's class, and a missing or
 * mismatched view fails with the quoted field name in its message. unbind nulls those fields and
 * its own target reference.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class BaseMessageHolder$ForwardViewHolder_ViewBinding implements Unbinder {
  private BaseMessageHolder.ForwardViewHolder target;

  @UiThread
  public BaseMessageHolder$ForwardViewHolder_ViewBinding(BaseMessageHolder.ForwardViewHolder target,
      View source) {
    this.target = target;

    target.ivForwardIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_message_forward_icon, "field 'ivForwardIcon'", ImageView.class);
    target.tvForwardSender = Utils.findRequiredViewAsType(source, R.id.tv_item_message_forward_text, "field 'tvForwardSender'", TextView.class);
    target.vForwardContainer = Utils.findRequiredViewAsType(source, R.id.v_item_message_forward_container, "field 'vForwardContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMessageHolder.ForwardViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivForwardIcon = null;
    target.tvForwardSender = null;
    target.vForwardContainer = null;
  }
}
