/*
 * Attaches a notification exception row's views to its ViewHolder. It finds the avatar, name,
 * description and container views in the row. It also reads the avatar size in pixels from
 * resources. unbind clears the four view references but leaves avatarSizePx, and can succeed only
 * once per binding.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class NotificationExceptionRenderer$ViewHolder_ViewBinding implements Unbinder {
  private NotificationExceptionRenderer.ViewHolder target;

  @UiThread
  public NotificationExceptionRenderer$ViewHolder_ViewBinding(NotificationExceptionRenderer.ViewHolder target,
      View source) {
    this.target = target;

    target.dvAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_avatar, "field 'dvAvatar'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // findRequiredView returns a plain View, matching the field's declared type, so no type check
    // applies here.
    target.vContactContainer = Utils.findRequiredView(source, R.id.v_container, "field 'vContactContainer'");
    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the current density; the
    // renderer passes this size along with each avatar load.
    target.avatarSizePx = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_x3);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationExceptionRenderer.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dvAvatar = null;
    target.tvName = null;
    target.tvDescription = null;
    target.vContactContainer = null;
  }
}
