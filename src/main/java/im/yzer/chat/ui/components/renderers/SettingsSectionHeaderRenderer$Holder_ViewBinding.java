/*
 * Connects a settings section header holder to its two views and later releases them. The
 * constructor finds the title text and the plus icon by id in the source view and stores them in
 * the holder's fields. unbind sets those fields to null, and calling it a second time throws.
 */
package im.yzer.chat.ui.components.renderers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class SettingsSectionHeaderRenderer$Holder_ViewBinding implements Unbinder {
  private SettingsSectionHeaderRenderer.Holder target;

  @UiThread
  public SettingsSectionHeaderRenderer$Holder_ViewBinding(SettingsSectionHeaderRenderer.Holder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this lookup fail; the quoted field name is
    // the text used in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_settings_section_header, "field 'tvTitle'", TextView.class);
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_settings_section_plus, "field 'ivPlus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsSectionHeaderRenderer.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails at the null check above.
    this.target = null;

    target.tvTitle = null;
    target.ivPlus = null;
  }
}
