/*
 * Fills BaseMessageHolder's eight public view fields from the item view by resource id and clears
 * them on unbind. Fields declared as plain View use findRequiredView, and typed fields use
 * findRequiredViewAsType, which also checks the view's class. A missing or mismatched view makes
 * binding fail, and the quoted field name goes into the error message. The nested forward holder's
 * fields are not set here; its own binding class handles them.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class BaseMessageHolder_ViewBinding implements Unbinder {
  private BaseMessageHolder target;

  @UiThread
  public BaseMessageHolder_ViewBinding(BaseMessageHolder target, View source) {
    this.target = target;

    // The selection, reply container, message container and reply line are only used through View
    // methods, so no class check is made for them.
    target.vSelection = Utils.findRequiredView(source, R.id.v_item_message_selection, "field 'vSelection'");
    target.ivSwipeReply = Utils.findRequiredViewAsType(source, R.id.iv_item_message_swipe_reply, "field 'ivSwipeReply'", ImageView.class);
    target.vReplyContainer = Utils.findRequiredView(source, R.id.v_item_message_reply_container, "field 'vReplyContainer'");
    target.vMessageContainer = Utils.findRequiredView(source, R.id.v_item_message_container, "field 'vMessageContainer'");
    target.vReplyLine = Utils.findRequiredView(source, R.id.v_item_message_reply_line, "field 'vReplyLine'");
    target.tvReplyText = Utils.findRequiredViewAsType(source, R.id.tv_item_message_reply_text, "field 'tvReplyText'", TextView.class);
    // The description quotes the field name replayImage exactly as it is declared, since it names
    // the target field.
    target.replayImage = Utils.findRequiredViewAsType(source, R.id.reply_image, "field 'replayImage'", SimpleDraweeView.class);
    target.tvReplyUserName = Utils.findRequiredViewAsType(source, R.id.tv_item_message_reply_user_name, "field 'tvReplyUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMessageHolder target = this.target;
    // A repeated unbind throws here instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSelection = null;
    target.ivSwipeReply = null;
    target.vReplyContainer = null;
    target.vMessageContainer = null;
    target.vReplyLine = null;
    target.tvReplyText = null;
    target.replayImage = null;
    target.tvReplyUserName = null;
  }
}
