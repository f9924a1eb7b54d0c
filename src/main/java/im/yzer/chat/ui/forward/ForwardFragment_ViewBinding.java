/*
 * Attaches ForwardFragment's five view fields to the layout. The constructor looks up the dialog
 * grid, the chip search field, the send view with its counter and the empty-state text by id
 * inside source, and unbind sets them back to null. Each lookup is required, so a layout without
 * one of these ids throws an exception naming the missing field.
 */
package im.yzer.chat.ui.forward;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hootsuite.nachos.NachoTextView;

import im.yzer.chat.R;

public class ForwardFragment_ViewBinding implements Unbinder {
  private ForwardFragment target;

  @UiThread
  public ForwardFragment_ViewBinding(ForwardFragment target, View source) {
    this.target = target;

    target.rvDialogs = Utils.findRequiredViewAsType(source, R.id.rv_forward_dialogs, "field 'rvDialogs'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_forward_search, "field 'etSearch'", NachoTextView.class);
    target.vSend = Utils.findRequiredView(source, R.id.v_forward_send, "field 'vSend'");
    target.tvSendCounter = Utils.findRequiredViewAsType(source, R.id.tv_forward_send_counter, "field 'tvSendCounter'", TextView.class);
    target.tvForwardEmpty = Utils.findRequiredViewAsType(source, R.id.tv_forward_empty, "field 'tvForwardEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardFragment target = this.target;
    // Clearing twice throws, since target is already null the second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialogs = null;
    target.etSearch = null;
    target.vSend = null;
    target.tvSendCounter = null;
    target.tvForwardEmpty = null;
  }
}
