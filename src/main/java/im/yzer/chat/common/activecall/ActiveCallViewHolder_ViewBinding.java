/*
 * Fills ActiveCallViewHolder's two view fields from a source view by id, treating both as optional
 * so that missing views leave null, and unbind clears them again. unbind works once: a second call
 * throws IllegalStateException because the target reference is already null.
 */
package im.yzer.chat.common.activecall;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ActiveCallViewHolder_ViewBinding implements Unbinder {
  private ActiveCallViewHolder target;

  @UiThread
  public ActiveCallViewHolder_ViewBinding(ActiveCallViewHolder target, View source) {
    this.target = target;

    target.vContainer = source.findViewById(R.id.v_active_call_container);
    target.tvCallTime = Utils.findOptionalViewAsType(source, R.id.tv_active_call_time, "field 'tvCallTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveCallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vContainer = null;
    target.tvCallTime = null;
  }
}
