/*
 * Wraps one row of a profile or settings screen and gives it chained setters for label, value
 * text, colors and icon. The constructor finds the row by id inside a parent view, then has
 * ButterKnife fill the view fields from inside that row. Only tvMain must exist in the row. The
 * icon, secondary text and switch stay null when the row layout lacks them. The static factories
 * build preset rows by chaining setters that each return the holder, and itemClicks turns taps on
 * the whole row into an Rx stream.
 */
package im.yzer.chat.ui.profile;

import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import im.yzer.chat.R;

import io.reactivex.Observable;

public class ProfileItemHolder {

    /**
     * The row's own view, found once in the constructor. It bounds where the child views are
     * looked up, and itemClicks listens on it, so a tap anywhere in the row counts.
     */
    public final View rootPanel;

    /**
     * Optional icon view; null when the row layout has no iv_profile_item_icon, in which case
     * setIconImage does nothing.
     */
    @Nullable
    @BindView(R.id.iv_profile_item_icon)
    ImageView ivIcon;
    /**
     * The label view and the only required binding: binding throws if tv_main is missing, so the
     * label setters use it without a null check.
     */
    @BindView(R.id.tv_main)
    TextView tvMain;
    /**
     * Optional value view. setValueText skips it when null, but setValueColor and the link and
     * about-user factories use it directly, so those need a row layout that contains tv_secondary.
     */
    @Nullable
    @BindView(R.id.tv_secondary)
    TextView tvSecondary;

    /**
     * Optional switch, public so callers can read or toggle it; nothing in this class sets or
     * listens to it.
     */
    @Nullable
    @BindView(R.id.sw_enabled)
    public Switch swEnabled;

    /**
     * Binding is scoped to the found row rather than to root, so several rows on one screen can
     * reuse the same child ids and each holder still gets its own views. layoutRes must name a
     * view under root, because findViewById returns null when it is absent and binding needs a
     * real view.
     */
    public ProfileItemHolder(View root, @IdRes int layoutRes) {
        rootPanel = root.findViewById(layoutRes);
        ButterKnife.bind(this, rootPanel);
    }

    // setup

    public static ProfileItemHolder createProfileUsernameHolder(View root, @IdRes int layoutRes) {
        // Most factories follow this pattern: construct, set a label string resource, then
        // optionally an icon or a label color. A factory that sets no icon leaves whatever image
        // the row layout already has.
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_user_name)
                .setIconImage(R.drawable.ic_profile_nickname_24dp);
    }

    public static ProfileItemHolder createProfilePhoneHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_phone)
                .setIconImage(R.drawable.ic_profile_phone_24dp);
    }

    public static ProfileItemHolder createProfileEmailHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_email)
                .setIconImage(R.drawable.ic_profile_email_24dp);
    }

    public static ProfileItemHolder createProfileMyQRHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_your_qr_code)
                .setIconImage(R.drawable.qrcode_scan);
    }

    public static ProfileItemHolder createProfileQRHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_qr_code)
                .setIconImage(R.drawable.qrcode_scan);
    }

    /**
     * Sets no label text, only the link icon and an accent value color, so the caller fills in the
     * value with setValueText.
     */
    public static ProfileItemHolder createProfileLinkHolder(View root, @IdRes int layoutRes) {
        final ProfileItemHolder holder = new ProfileItemHolder(root, layoutRes)
                .setIconImage(R.drawable.ic_profile_link_24dp)
                .setValueColor(R.color.colorAccent);
        // Zeroes the label's padding in code, overriding any padding the row layout gives it.
        holder.tvMain.setPadding(0, 0, 0, 0);
        // The arguments are left, top, right, bottom, so the share icon goes at the right end of
        // the value text and the null slots clear any other compound drawables.
        holder.tvSecondary.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(root.getContext(), R.drawable.ic_profile_share_24dp), null);
        // Left gravity overrides whatever alignment the layout gives the value text.
        holder.tvSecondary.setGravity(Gravity.LEFT);
        return holder;
    }

    public static ProfileItemHolder createProfileTranslationSettingsHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_translation_settings)
                .setIconImage(R.drawable.ic_translate_accent_24dp);
    }

    public static ProfileItemHolder createProfileNotificationsHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_notifications)
                .setIconImage(R.drawable.ic_notifications_accent_24dp);
    }

    public static ProfileItemHolder createProfilePrivacyAndSecurityHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_privacy_and_security)
                .setIconImage(R.drawable.ic_profile_privacy_24dp);
    }

    public static ProfileItemHolder createProfileStorageAndDataHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_storage_and_data)
                .setIconImage(R.drawable.ic_storage_and_data_24dp);
    }

    public static ProfileItemHolder createChatBackgroundHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_chat_background)
                .setIconImage(R.drawable.ic_image_blue_24dp);
    }

    public static ProfileItemHolder createChangePhoneNumberHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_change_phone_number)
                .setIconImage(R.drawable.ic_phone_android_accent_24dp);
    }

    public static ProfileItemHolder createProfileFeedbackHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_feedback)
                .setIconImage(R.drawable.ic_profile_feedback_24dp);
    }

    /**
     * Puts the about-user string into the value view instead of the label, dims it with the alpha
     * text color, and applies the same zero padding and left alignment as the link row.
     */
    public static ProfileItemHolder createProfileAboutUserHolder(View root, @IdRes int layoutRes) {
        final ProfileItemHolder holder = new ProfileItemHolder(root, layoutRes)
                .setValueText(R.string.profile_screen_label_about_user)
                .setValueColor(R.color.textColorPrimaryAlpha)
                .setIconImage(R.drawable.ic_profile_info_inactive_24dp);
        holder.tvMain.setPadding(0, 0, 0, 0);
        holder.tvSecondary.setGravity(Gravity.LEFT);
        return holder;
    }

    public static ProfileItemHolder createProfileAboutAppHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_about)
                .setIconImage(R.drawable.ic_profile_info_24dp);
    }

    /**
     * Uses the same red error color as the ban, whitelist-removal and notification-reset rows.
     */
    public static ProfileItemHolder createProfileLogoutHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_button_exit)
                .setLabelColor(R.color.textColorRedError)
                .setIconImage(R.drawable.ic_profile_logout_24dp);
    }

    /**
     * Sets textColorPrimary explicitly, as several contact rows below do, so the label color no
     * longer depends on the layout.
     */
    public static ProfileItemHolder createTranslateAutomaticallyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.translation_settings_screen_label_automatically)
                .setLabelColor(R.color.textColorPrimary)
                .setIconImage(R.drawable.ic_translate_accent_24dp);
    }

    public static ProfileItemHolder createLanguageHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.translation_settings_screen_label_language)
                .setIconImage(R.drawable.ic_language_accent_24dp);
    }

    /**
     * This and the factories that follow set no icon; they only give the row its label and, for
     * some, a label color.
     */
    public static ProfileItemHolder createGenderHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.translation_settings_screen_label_gender);
    }

    public static ProfileItemHolder createEnableNotificationsHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.user_profile_label_enable_notifications_title);
    }

    public static ProfileItemHolder createSharedMediaHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_label_media);
    }

    public static ProfileItemHolder createAddContactHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_add_contact)
                .setLabelColor(R.color.textColorPrimary);
    }

    public static ProfileItemHolder createClearHistoryHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_clear_history)
                .setLabelColor(R.color.textColorPrimary);
    }

    public static ProfileItemHolder createRemoveContactHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_remove_contact)
                .setLabelColor(R.color.textColorPrimary);
    }

    public static ProfileItemHolder createEditContactNameHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_edit_contact_name)
                .setLabelColor(R.color.textColorPrimary);
    }

    public static ProfileItemHolder createBanHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_ban_user)
                .setLabelColor(R.color.textColorRedError);
    }

    public static ProfileItemHolder createAddToCallsWhitelistHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_add_to_calls_whitelist)
                .setLabelColor(R.color.colorControlActivated);
    }

    public static ProfileItemHolder createRemoveFromCallsWhitelistHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_remove_from_calls_whitelist)
                .setLabelColor(R.color.textColorRedError);
    }

    public static ProfileItemHolder createUnbanHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.profile_screen_unban_user)
                .setLabelColor(R.color.textColorPrimary);
    }

    public static ProfileItemHolder createCallsPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_calls);
    }

    public static ProfileItemHolder createGroupsPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_groups);
    }

    public static ProfileItemHolder createChannelsPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_channels);
    }

    public static ProfileItemHolder createOnlinePrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_online);
    }

    public static ProfileItemHolder createReadPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_read);
    }

    public static ProfileItemHolder createPhoneNumberPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_phone_number);
    }

    public static ProfileItemHolder createEmailPrivacyHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_email);
    }

    public static ProfileItemHolder createBlockedUsersHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_blocked_users);
    }

    public static ProfileItemHolder createActiveSessionsHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_active_sessions);
    }

    public static ProfileItemHolder createPasscodeHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_passcode);
    }

    public static ProfileItemHolder createDeleteAccountHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_delete_account);
    }

    public static ProfileItemHolder createExportDataHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.privacy_and_security_label_export_data);
    }

    public static ProfileItemHolder createNotificationsAlertHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_alert);
    }

    public static ProfileItemHolder createNotificationsMessagePreviewHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_message_preview);
    }

    public static ProfileItemHolder createOutgoingSoundHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_outgoing_sound);
    }

    public static ProfileItemHolder createNotificationsSoundHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_sound);
    }

    public static ProfileItemHolder createNotificationsResetHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_reset)
                .setLabelColor(R.color.textColorRedError);
    }

    public static ProfileItemHolder createNotificationsExceptionsHolder(View root, @IdRes int layoutRes) {
        return new ProfileItemHolder(root, layoutRes)
                .setLabelText(R.string.notification_settings_label_exceptions);
    }

    // actions

    public ProfileItemHolder setLabelText(@StringRes int strId) {
        // Every setter returns this so calls can chain, as the factories do. The label setters
        // skip the null check because tv_main is a required binding.
        this.tvMain.setText(strId);
        return this;
    }

    /**
     * A null String leaves the label empty, since TextView treats null text as empty.
     */
    public ProfileItemHolder setLabelText(String text) {
        this.tvMain.setText(text);
        return this;
    }

    public ProfileItemHolder setLabelText(Spannable text) {
        // The SPANNABLE buffer type keeps the text as a Spannable inside the TextView, so its
        // spans can still be changed after it is set.
        this.tvMain.setText(text, TextView.BufferType.SPANNABLE);
        return this;
    }

    public ProfileItemHolder setValueText(@StringRes int strId) {
        // Does nothing when the row has no tv_secondary, so the same call works on rows with and
        // without a value view.
        if (this.tvSecondary != null)
            this.tvSecondary.setText(strId);
        return this;
    }

    public ProfileItemHolder setValueText(String text) {
        if (this.tvSecondary != null)
            this.tvSecondary.setText(text);
        return this;
    }

    public ProfileItemHolder setValueText(Spannable text) {
        if (this.tvSecondary != null)
            this.tvSecondary.setText(text, TextView.BufferType.SPANNABLE);
        return this;
    }

    public ProfileItemHolder setLabelColor(@ColorRes int colorId) {
        // Resolves the color resource through the label's own context; an id that is not a color
        // resource makes getColor throw.
        this.tvMain.setTextColor(this.tvMain.getContext().getResources().getColor(colorId));
        return this;
    }

    public ProfileItemHolder setValueColor(@ColorRes int colorId) {
        // There is no null check here, unlike setValueText, so this must only be called on rows
        // whose layout contains tv_secondary.
        this.tvSecondary.setTextColor(this.tvSecondary.getContext().getResources().getColor(colorId));
        return this;
    }

    public ProfileItemHolder setIconImage(@DrawableRes int drawableId) {
        // Does nothing for rows without an icon view.
        if (this.ivIcon != null)
            this.ivIcon.setImageResource(drawableId);
        return this;
    }

    public Observable<Object> itemClicks() {
        // Subscribing installs a click listener on the whole row, and each tap emits one item.
        // RxBinding sets the view's single OnClickListener, so only the latest subscriber (or a
        // listener set directly) receives taps, and disposing the subscription removes the
        // listener.
        return RxView.clicks(this.rootPanel);
    }
}
