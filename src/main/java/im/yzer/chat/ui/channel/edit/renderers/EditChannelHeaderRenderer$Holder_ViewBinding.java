/*
 * Binds the header row holder to its layout. The constructor finds the avatar image, the title,
 * description and shortname inputs, and the shortname error text in the item view, failing if any
 * view is missing or of the wrong type. unbind releases all five references once; a second call
 * throws.
 */
package im.yzer.chat.ui.channel.edit.renderers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class EditChannelHeaderRenderer$Holder_ViewBinding implements Unbinder {
  private EditChannelHeaderRenderer.Holder target;

  @UiThread
  public EditChannelHeaderRenderer$Holder_ViewBinding(EditChannelHeaderRenderer.Holder target,
      View source) {
    this.target = target;

    // Each lookup uses the ids in the holder's BindView annotations; the quoted field name only
    // labels the error raised when a view is absent.
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_edit_channel_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_edit_channel_title, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_edit_channel_description, "field 'etDescription'", EditText.class);
    target.etShortname = Utils.findRequiredViewAsType(source, R.id.et_edit_channel_shortname, "field 'etShortname'", EditText.class);
    target.tvShortnameError = Utils.findRequiredViewAsType(source, R.id.tv_edit_channel_shortname_error, "field 'tvShortnameError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditChannelHeaderRenderer.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the IllegalStateException above.
    this.target = null;

    target.draweeAvatar = null;
    target.etTitle = null;
    target.etDescription = null;
    target.etShortname = null;
    target.tvShortnameError = null;
  }
}
