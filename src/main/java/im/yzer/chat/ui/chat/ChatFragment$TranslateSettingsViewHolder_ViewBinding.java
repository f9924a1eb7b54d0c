/*
 * Binds the translate settings panel root and save button to views found by id in a source view,
 * and nulls them on unbind. The constructor must have run, and unbind works only once.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChatFragment$TranslateSettingsViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.TranslateSettingsViewHolder target;

  @UiThread
  public ChatFragment$TranslateSettingsViewHolder_ViewBinding(ChatFragment.TranslateSettingsViewHolder target,
      View source) {
    this.target = target;

    target.vRoot = Utils.findRequiredView(source, R.id.v_chat_translate_settings, "field 'vRoot'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_translate_settings_save, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.TranslateSettingsViewHolder target = this.target;
    // A repeated unbind fails here because the first call already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.btnSave = null;
  }
}
