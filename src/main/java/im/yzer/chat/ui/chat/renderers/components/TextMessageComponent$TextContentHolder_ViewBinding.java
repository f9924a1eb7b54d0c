/*
 * Looks up the views of a text-message holder inside a source view and writes them, along with two
 * margin dimensions converted to pixels, into the holder's public fields. unbind clears the view
 * fields again. Each instance serves one holder, and unbind may be called only once.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class TextMessageComponent$TextContentHolder_ViewBinding implements Unbinder {
  /**
   * The holder is kept so that unbind can clear its fields. It is set to null afterwards, which
   * makes a second unbind call throw.
   */
  private TextMessageComponent.TextContentHolder target;

  @UiThread
  public TextMessageComponent$TextContentHolder_ViewBinding(TextMessageComponent.TextContentHolder target,
      View source) {
    this.target = target;

    // Required lookups fail if the id is absent from the source view. tvTime below uses the
    // optional lookup, so it can stay null.
    target.tvMessageText = Utils.findRequiredViewAsType(source, R.id.tv_item_message_text, "field 'tvMessageText'", TextView.class);
    target.vMessageContainer = Utils.findRequiredView(source, R.id.v_item_message_container, "field 'vMessageContainer'");
    target.ivMessageTranslate = Utils.findRequiredViewAsType(source, R.id.iv_item_message_translate, "field 'ivMessageTranslate'", ImageView.class);
    target.vMessageTranslateContainer = Utils.findRequiredView(source, R.id.v_item_message_translate_container, "field 'vMessageTranslateContainer'");
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tv_item_message_time, "field 'tvTime'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimensions are read as whole pixel sizes from the source view's resources, once per
    // binding.
    target.quartMarginPx = res.getDimensionPixelSize(R.dimen.standard_margin_quart);
    target.halfMarginPx = res.getDimensionPixelSize(R.dimen.standard_margin_half);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextMessageComponent.TextContentHolder target = this.target;
    // This guard makes double unbinding an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the two pixel ints keep their values.
    target.tvMessageText = null;
    target.vMessageContainer = null;
    target.ivMessageTranslate = null;
    target.vMessageTranslateContainer = null;
    target.tvTime = null;
  }
}
