/*
 * Binds a ToolbarHolder's fields from a source view. Three views are looked up by id, and two
 * colors and one pixel size come from the source's context. unbind() clears only the three view
 * fields and the target, leaving the color and size values in place. A second call to unbind()
 * throws IllegalStateException.
 */
package im.yzer.chat.ui.channel.profile;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ChannelProfileFragment$ToolbarHolder_ViewBinding implements Unbinder {
  private ChannelProfileFragment.ToolbarHolder target;

  @UiThread
  public ChannelProfileFragment$ToolbarHolder_ViewBinding(ChannelProfileFragment.ToolbarHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_profile_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_profile_subtitle, "field 'tvSubtitle'", TextView.class);
    target.draweeAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_toolbar_profile_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    target.colorTextSecondary = ContextCompat.getColor(context, R.color.textColorSecondary);
    // getDimensionPixelSize converts the dimension to a whole number of pixels for the current
    // display density.
    target.avatarSizePx = res.getDimensionPixelSize(R.dimen.standard_margin_x2);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelProfileFragment.ToolbarHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.draweeAvatar = null;
  }
}
