/*
 * Fills CollapsingToolbarHolder's view fields from a source view and its two text sizes from the
 * source's resources, then clears the view fields on unbind. Every view lookup is required, so a
 * missing id or a wrong view type throws IllegalStateException during construction instead of
 * leaving a null field. The holder's own tvToolbarTitle is never touched here, since the caller
 * supplies it.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.yzer.chat.R;

public class CollapsingToolbarHolder_ViewBinding implements Unbinder {
  private CollapsingToolbarHolder target;

  @UiThread
  public CollapsingToolbarHolder_ViewBinding(CollapsingToolbarHolder target, View source) {
    this.target = target;


    // The order matters only for which missing view is reported first, because the first failed
    // lookup stops the binding.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.v_base_collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.v_base_app_bar_layout, "field 'appBar'", AppBarLayout.class);
    target.draweeCollapsingToolbarBackdrop = Utils.findRequiredViewAsType(source, R.id.drawee_base_toolbar_backdrop, "field 'draweeCollapsingToolbarBackdrop'", SimpleDraweeView.class);
    target.fabAction = Utils.findRequiredViewAsType(source, R.id.fab_base_app_bar_button, "field 'fabAction'", FloatingActionButton.class);
    // The container is bound as a plain View, so no type check is made for it.
    target.vExpandedToolbarTitleContainer = Utils.findRequiredView(source, R.id.v_base_expanded_toolbar_title_container, "field 'vExpandedToolbarTitleContainer'");
    target.tvExpandedToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_expanded_toolbar_title, "field 'tvExpandedToolbarTitle'", TextView.class);
    target.tvExpandedToolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_base_expanded_toolbar_subtitle, "field 'tvExpandedToolbarSubtitle'", TextView.class);
    target.vToolbarScrim = Utils.findRequiredViewAsType(source, R.id.v_base_expanded_toolbar_scrim, "field 'vToolbarScrim'", FrameLayout.class);
    target.etExpandedToolbarText = Utils.findRequiredViewAsType(source, R.id.et_base_expanded_toolbar_edit_text, "field 'etExpandedToolbarText'", EditText.class);
    target.ivAdditionalButton = Utils.findRequiredViewAsType(source, R.id.iv_base_expanded_toolbar_button, "field 'ivAdditionalButton'", ImageView.class);

    // getDimensionPixelSize rounds each dimension to whole pixels, and these ints feed the
    // listener's size interpolation.
    Resources res = source.getContext().getResources();
    target.expandedToolbarTextSizePx = res.getDimensionPixelSize(R.dimen.font_expanded_toolbar_title);
    target.collapsedToolbarTextSizePx = res.getDimensionPixelSize(R.dimen.font_collapsed_toolbar_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollapsingToolbarHolder target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Only view references are cleared; the two text-size ints keep their values.
    target.collapsingToolbar = null;
    target.appBar = null;
    target.draweeCollapsingToolbarBackdrop = null;
    target.fabAction = null;
    target.vExpandedToolbarTitleContainer = null;
    target.tvExpandedToolbarTitle = null;
    target.tvExpandedToolbarSubtitle = null;
    target.vToolbarScrim = null;
    target.etExpandedToolbarText = null;
    target.ivAdditionalButton = null;
  }
}
