/*
 * Fills ChatToolbarHolder's annotated fields from a source view and clears the view fields on
 * unbind, in the style of generated ButterKnife bindings. The constructor looks up each view by id
 * and resolves the two colors through the source's context. unbind nulls each view field and may
 * run only once.
 */
package im.yzer.chat.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ChatToolbarHolder_ViewBinding implements Unbinder {
  private ChatToolbarHolder target;

  @UiThread
  public ChatToolbarHolder_ViewBinding(ChatToolbarHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted field name is used in that error message.
    target.draweeChatAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_toolbar_chat_avatar, "field 'draweeChatAvatar'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_chat_title, "field 'tvTitle'", TextView.class);
    target.vSubtitleContainer = Utils.findRequiredView(source, R.id.v_toolbar_chat_subtitle_container, "field 'vSubtitleContainer'");
    target.ivTypingIndicator = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_chat_typing, "field 'ivTypingIndicator'", ImageView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_chat_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvOverridingSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_chat_overriding_subtitle, "field 'tvOverridingSubtitle'", TextView.class);
    target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_chat_translate, "field 'tvTranslate'", TextView.class);
    target.vTranslate = Utils.findRequiredView(source, R.id.v_toolbar_chat_translate, "field 'vTranslate'");
    target.vProfile = Utils.findRequiredView(source, R.id.v_toolbar_profile, "field 'vProfile'");

    // Colors are resolved once from the source view's context; being primitive ints, they are left
    // untouched by unbind.
    Context context = source.getContext();
    target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    target.colorTextSecondary = ContextCompat.getColor(context, R.color.textColorSecondary);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatToolbarHolder target = this.target;
    // A second unbind throws because target is nulled on the first call before the view fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeChatAvatar = null;
    target.tvTitle = null;
    target.vSubtitleContainer = null;
    target.ivTypingIndicator = null;
    target.tvSubtitle = null;
    target.tvOverridingSubtitle = null;
    target.tvTranslate = null;
    target.vTranslate = null;
    target.vProfile = null;
  }
}
