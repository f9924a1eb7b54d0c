/*
 * Looks up the fragment's six view fields by id in an inflated view, and clears them again. The
 * constructor uses Utils.findRequiredViewAsType, which throws if an id is absent or the view has
 * another type. unbind nulls the same fields and works only once: a second call finds target null
 * and throws. The ids here match the @BindView annotations on CreateChannelFragment.
 */
package im.yzer.chat.ui.channel.create;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class CreateChannelFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the bindings as cleared.
   */
  private CreateChannelFragment target;

  @UiThread
  public CreateChannelFragment_ViewBinding(CreateChannelFragment target, View source) {
    this.target = target;

    target.draweeUserAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_create_channel_avatar, "field 'draweeUserAvatar'", SimpleDraweeView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_create_channel_title, "field 'etTitle'", EditText.class);
    target.etAbout = Utils.findRequiredViewAsType(source, R.id.et_create_channel_about, "field 'etAbout'", EditText.class);
    target.etShortNamePrefix = Utils.findRequiredViewAsType(source, R.id.et_create_channel_shortname_prefix, "field 'etShortNamePrefix'", EditText.class);
    target.etShortName = Utils.findRequiredViewAsType(source, R.id.et_create_channel_shortname, "field 'etShortName'", EditText.class);
    target.tvShortNameError = Utils.findRequiredViewAsType(source, R.id.tv_create_channel_shortname_error, "field 'tvShortNameError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateChannelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    target.draweeUserAvatar = null;
    target.etTitle = null;
    target.etAbout = null;
    target.etShortNamePrefix = null;
    target.etShortName = null;
    target.tvShortNameError = null;
  }
}
