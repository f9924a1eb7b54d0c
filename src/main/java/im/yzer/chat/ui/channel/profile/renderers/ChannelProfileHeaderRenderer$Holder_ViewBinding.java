/*
 * Attaches each view field of ChannelProfileHeaderRenderer.Holder to the matching view found by
 * resource id under the inflated header layout, and detaches them again. The constructor does all
 * lookups at once and stores the target. unbind clears every field and the stored target. unbind
 * may be called only once per binding, and every field set in the constructor is cleared there.
 */
package im.yzer.chat.ui.channel.profile.renderers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChannelProfileHeaderRenderer$Holder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private ChannelProfileHeaderRenderer.Holder target;

  @UiThread
  public ChannelProfileHeaderRenderer$Holder_ViewBinding(ChannelProfileHeaderRenderer.Holder target,
      View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view not of the given class, raises an exception
    // whose message uses the quoted field description, so a layout change that drops one of these
    // ids fails at bind time rather than later.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_channel_profile_description, "field 'tvDescription'", TextView.class);
    target.swTranslation = Utils.findRequiredViewAsType(source, R.id.sw_channel_enable_translation, "field 'swTranslation'", SwitchCompat.class);
    // Fields declared as plain View use findRequiredView, which checks presence only and does no
    // class check.
    target.vSelectLanguage = Utils.findRequiredView(source, R.id.v_channel_profile_select_language, "field 'vSelectLanguage'");
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_channel_translate_selected_language, "field 'tvLanguage'", TextView.class);
    target.tvNotifications = Utils.findRequiredViewAsType(source, R.id.tv_channel_enable_notifications, "field 'tvNotifications'", TextView.class);
    target.vNotifications = Utils.findRequiredView(source, R.id.v_enable_notifications, "field 'vNotifications'");
    target.tvMediaFilesCount = Utils.findRequiredViewAsType(source, R.id.tv_channel_profile_media_files, "field 'tvMediaFilesCount'", TextView.class);
    target.tvFavMessagesCount = Utils.findRequiredViewAsType(source, R.id.tv_channel_profile_fav_messages, "field 'tvFavMessagesCount'", TextView.class);
    target.vMediaFiles = Utils.findRequiredView(source, R.id.v_channel_profile_media_files, "field 'vMediaFiles'");
    target.vFavMessages = Utils.findRequiredView(source, R.id.v_channel_profile_fav_messages, "field 'vFavMessages'");
    target.vShareChannel = Utils.findRequiredView(source, R.id.v_share_channel, "field 'vShareChannel'");
    target.vShareChannelQr = Utils.findRequiredView(source, R.id.v_share_channel_qr, "field 'vShareChannelQr'");
    target.vEditChannel = Utils.findRequiredView(source, R.id.v_edit_channel, "field 'vEditChannel'");
    target.vDeleteChannel = Utils.findRequiredView(source, R.id.v_delete_channel, "field 'vDeleteChannel'");
    target.vLeaveChannel = Utils.findRequiredView(source, R.id.v_leave_channel, "field 'vLeaveChannel'");
    target.vShareDivider = Utils.findRequiredView(source, R.id.v_share_divider, "field 'vShareDivider'");
    target.vEditDivider = Utils.findRequiredView(source, R.id.v_edit_divider, "field 'vEditDivider'");
    target.vDeleteDivider = Utils.findRequiredView(source, R.id.v_delete_divider, "field 'vDeleteDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelProfileHeaderRenderer.Holder target = this.target;
    // A second call throws instead of silently doing nothing, so a double unbind shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the fields keeps this binding from touching the
    // holder again.
    this.target = null;

    // Nulling each field drops the holder's references to the views. A field added to Holder must
    // be looked up in the constructor and cleared here as well.
    target.tvDescription = null;
    target.swTranslation = null;
    target.vSelectLanguage = null;
    target.tvLanguage = null;
    target.tvNotifications = null;
    target.vNotifications = null;
    target.tvMediaFilesCount = null;
    target.tvFavMessagesCount = null;
    target.vMediaFiles = null;
    target.vFavMessages = null;
    target.vShareChannel = null;
    target.vShareChannelQr = null;
    target.vEditChannel = null;
    target.vDeleteChannel = null;
    target.vLeaveChannel = null;
    target.vShareDivider = null;
    target.vEditDivider = null;
    target.vDeleteDivider = null;
  }
}
