/*
 * Fills the holder's view fields from a source view when constructed, and sets them back to null
 * on unbind.
 */
package im.yzer.chat.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ProfileItemHolder_ViewBinding implements Unbinder {
  private ProfileItemHolder target;

  @UiThread
  public ProfileItemHolder_ViewBinding(ProfileItemHolder target, View source) {
    this.target = target;

    // Optional lookups give null when the id is absent. The tv_main lookup throws, naming the
    // field, if the view is missing or of another type.
    target.ivIcon = Utils.findOptionalViewAsType(source, R.id.iv_profile_item_icon, "field 'ivIcon'", ImageView.class);
    target.tvMain = Utils.findRequiredViewAsType(source, R.id.tv_main, "field 'tvMain'", TextView.class);
    target.tvSecondary = Utils.findOptionalViewAsType(source, R.id.tv_secondary, "field 'tvSecondary'", TextView.class);
    target.swEnabled = Utils.findOptionalViewAsType(source, R.id.sw_enabled, "field 'swEnabled'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileItemHolder target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvMain = null;
    target.tvSecondary = null;
    target.swEnabled = null;
  }
}
