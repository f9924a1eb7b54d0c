/*
 * Binds the About screen's view holder to its layout. The constructor looks up seven views by
 * resource id and stores them in the holder's fields. If a view is missing or has the wrong type,
 * it fails with an error that quotes the field name. unbind() drops every view reference the
 * holder keeps.
 */
package im.yzer.chat.ui.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class AboutAppFragment$ViewHolder_ViewBinding implements Unbinder {
  private AboutAppFragment.ViewHolder target;

  @UiThread
  public AboutAppFragment$ViewHolder_ViewBinding(AboutAppFragment.ViewHolder target, View source) {
    this.target = target;

    target.tvYzerNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tvYzerNews'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacy'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_about_yzer_logo, "field 'ivLogo'", ImageView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    // The remote logging container is bound as a plain View because the fragment only changes its
    // visibility.
    target.vRemoteLoggingContainer = Utils.findRequiredView(source, R.id.v_about_remote_logging, "field 'vRemoteLoggingContainer'");
    target.tvLoggingStatus = Utils.findRequiredViewAsType(source, R.id.tv_about_remote_logging_status, "field 'tvLoggingStatus'", TextView.class);
    target.btnSendLogs = Utils.findRequiredViewAsType(source, R.id.btn_about_remote_logging_send, "field 'btnSendLogs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAppFragment.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind() finds null here and throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvYzerNews = null;
    target.tvPrivacy = null;
    target.ivLogo = null;
    target.tvAppVersion = null;
    target.vRemoteLoggingContainer = null;
    target.tvLoggingStatus = null;
    target.btnSendLogs = null;
  }
}
