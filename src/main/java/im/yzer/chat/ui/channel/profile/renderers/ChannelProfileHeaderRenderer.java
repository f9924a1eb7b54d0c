/*
 * Fills the channel profile header row from a ChannelProfileViewModel and turns taps on it into
 * events. onBindViewHolder writes the description, translation switch, language, notification
 * summary and media count into a Holder. It shows the edit, delete and leave actions by the user's
 * role. Clicks and switch changes are published through RxRelays, keyed by view id or by a string
 * key, and mute periods chosen in the notifications dialog go to their own relay. The translation
 * switch listener is removed before its state is restored and attached again afterwards.
 */
package im.yzer.chat.ui.channel.profile.renderers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.channel.profile.ChannelProfileViewModel;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationsComponent;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.rx.RxRelays;

import kotlin.Unit;

public class ChannelProfileHeaderRenderer extends ItemRenderer.Base<ChannelProfileHeaderRenderer.Holder, ChannelProfileViewModel> {

    /**
     * Shared sink for every click and checked event this header emits.
     */
    private final RxRelays rxRelays;
    /**
     * Built once per renderer from the constructor's context and lifecycle owner. It supplies the
     * notification summary text and the setup dialog.
     */
    private final ProfileNotificationsComponent notificationsComponent;
    /**
     * Receives the period picked in the notifications dialog. It is assigned only in the
     * constructor.
     */
    private PublishRelay<Integer> muteForPeriodRelay;

    public ChannelProfileHeaderRenderer(Context context, LifecycleOwner lifecycleOwner, RxRelays rxRelays, PublishRelay<Integer> muteForPeriodRelay) {
        super(R.layout.include_channel_profile_header, Holder::new);
        this.rxRelays = rxRelays;
        this.notificationsComponent = new ProfileNotificationsComponent(context, lifecycleOwner);
        this.muteForPeriodRelay = muteForPeriodRelay;
    }

    @Override
    public void onBindViewHolder(final Holder holder, ChannelProfileViewModel viewModel, int position, boolean payload) {
        // Both branches set the text colour. Without that, a reused holder would keep the gray
        // placeholder colour after a description appears, or the reverse.
        if (TextUtils.isEmpty(viewModel.description)) {
            holder.tvDescription.setText(R.string.channel_profile_label_description_absent);
            holder.tvDescription.setTextColor(Color.GRAY);
        } else {
            holder.tvDescription.setText(viewModel.description);
            holder.tvDescription.setTextColor(holder.getColor(R.color.textColorPrimary));
        }

        // Removing the listener first means restoring the saved state with setChecked does not
        // publish a checked event as if the user had toggled it. The listener is attached again
        // further down.
        holder.swTranslation.setOnCheckedChangeListener(null);
        holder.swTranslation.setChecked(viewModel.enableTranslation);


        // The notification row is filled only when both settings are present. If either is null,
        // its text and click listener stay as they were from any earlier bind.
        if (viewModel.notificationSettings != null && viewModel.peerTypeNotificationSettings != null) {
            holder.tvNotifications.setText(notificationsComponent.getNotificationSettingsText(viewModel.notificationSettings, viewModel.peerTypeNotificationSettings));
            // The dialog's three callbacks route as follows: the default choice sends the string
            // key "default_notifications", the enable toggle sends a checked event under the row
            // id, and a mute period goes to muteForPeriodRelay. Each returns Unit.INSTANCE because
            // the callbacks are Kotlin functions returning Unit.
            holder.vNotifications.setOnClickListener(view -> notificationsComponent.showSetupNotificationsDialog(viewModel.peerTypeNotificationSettings,
                    () -> {
                        rxRelays.acceptClick("default_notifications");
                        return Unit.INSTANCE;
                    },
                    isEnabled -> {
                        rxRelays.acceptChecked(R.id.v_enable_notifications, isEnabled);
                        return Unit.INSTANCE;
                    },
                    period -> {
                        muteForPeriodRelay.accept(period);
                        return Unit.INSTANCE;
                    }));
        }

        holder.tvLanguage.setText(FormatUtil.getLanguageTitle(viewModel.translationLanguage));

        // Shows the raw count, for example 12 becomes "12".
        holder.tvMediaFilesCount.setText(String.valueOf(viewModel.mediaFilesCount));

        holder.swTranslation.setOnCheckedChangeListener((buttonView, isChecked) -> rxRelays.acceptChecked(R.id.sw_channel_enable_translation, isChecked));
        holder.vSelectLanguage.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_channel_profile_select_language));
        holder.vMediaFiles.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_channel_profile_media_files));
        holder.vFavMessages.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_channel_profile_fav_messages));

        // The share actions and their divider are visible for every role.
        holder.vShareChannel.setVisibility(View.VISIBLE);
        holder.vShareChannelQr.setVisibility(View.VISIBLE);
        holder.vShareDivider.setVisibility(View.VISIBLE);

        // Owner is tested before admin, so a user flagged as both gets the owner layout: edit and
        // delete, with no leave. Admins get edit and leave, and everyone else only leave. The
        // delete divider is hidden in all three cases.
        if (viewModel.owner) {
            holder.vEditChannel.setVisibility(View.VISIBLE);
            holder.vEditDivider.setVisibility(View.VISIBLE);
            holder.vDeleteChannel.setVisibility(View.VISIBLE);
            holder.vDeleteDivider.setVisibility(View.GONE);
            holder.vLeaveChannel.setVisibility(View.GONE);
        } else if (viewModel.admin) {
            holder.vEditChannel.setVisibility(View.VISIBLE);
            holder.vEditDivider.setVisibility(View.VISIBLE);
            holder.vDeleteChannel.setVisibility(View.GONE);
            holder.vDeleteDivider.setVisibility(View.GONE);
            holder.vLeaveChannel.setVisibility(View.VISIBLE);
        } else {
            holder.vEditChannel.setVisibility(View.GONE);
            holder.vEditDivider.setVisibility(View.GONE);
            holder.vDeleteChannel.setVisibility(View.GONE);
            holder.vDeleteDivider.setVisibility(View.GONE);
            holder.vLeaveChannel.setVisibility(View.VISIBLE);
        }

        // Listeners are attached even to hidden actions, since a view that is GONE cannot be
        // tapped.
        holder.vShareChannel.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_share_channel));
        holder.vShareChannelQr.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_share_channel_qr));
        holder.vEditChannel.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_edit_channel));
        holder.vDeleteChannel.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_delete_channel));
        holder.vLeaveChannel.setOnClickListener(view -> rxRelays.acceptClick(R.id.v_leave_channel));
    }


    static class Holder extends BaseRecyclerViewHolder {

        @BindView(R.id.tv_channel_profile_description)
        TextView tvDescription;

        @BindView(R.id.sw_channel_enable_translation)
        SwitchCompat swTranslation;

        @BindView(R.id.v_channel_profile_select_language)
        View vSelectLanguage;

        @BindView(R.id.tv_channel_translate_selected_language)
        TextView tvLanguage;

        @BindView(R.id.tv_channel_enable_notifications)
        TextView tvNotifications;

        @BindView(R.id.v_enable_notifications)
        View vNotifications;

        @BindView(R.id.tv_channel_profile_media_files)
        TextView tvMediaFilesCount;

        @BindView(R.id.tv_channel_profile_fav_messages)
        TextView tvFavMessagesCount;

        @BindView(R.id.v_channel_profile_media_files)
        View vMediaFiles;

        @BindView(R.id.v_channel_profile_fav_messages)
        View vFavMessages;

        @BindView(R.id.v_share_channel)
        View vShareChannel;

        @BindView(R.id.v_share_channel_qr)
        View vShareChannelQr;

        @BindView(R.id.v_edit_channel)
        View vEditChannel;

        @BindView(R.id.v_delete_channel)
        View vDeleteChannel;

        @BindView(R.id.v_leave_channel)
        View vLeaveChannel;

        @BindView(R.id.v_share_divider)
        View vShareDivider;

        @BindView(R.id.v_edit_divider)
        View vEditDivider;

        @BindView(R.id.v_delete_divider)
        View vDeleteDivider;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
