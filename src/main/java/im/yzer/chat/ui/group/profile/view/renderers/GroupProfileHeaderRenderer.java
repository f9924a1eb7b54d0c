/*
 * Fills the group profile header from a GroupProfileViewModel: name, description, avatar, member
 * and online counts, translation switch and language, notification settings, media and favourite
 * counts, and the action rows a role may see. User actions go out through the shared RxRelays as
 * click or checked events keyed mostly by view id. The exception is a mute period, which goes to
 * muteForPeriodRelay. Notification text and the settings dialog come from one
 * ProfileNotificationsComponent built in the constructor and used by every bind. Binding can
 * repeat on a reused holder, so visibility and listeners are reset on each call.
 */
package im.yzer.chat.ui.group.profile.view.renderers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.group.profile.view.GroupProfileViewModel;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationsComponent;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.rx.RxRelays;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;

public class GroupProfileHeaderRenderer extends ItemRenderer.Base<GroupProfileHeaderRenderer.Holder, GroupProfileViewModel> {
    static class Holder extends BaseRecyclerViewHolder {

        @BindView(R.id.drawee_group_avatar)
        SimpleDraweeView draweeAvatar;
        @BindDimen(R.dimen.standard_margin_x2)
        int avatarSizePx;

        @BindView(R.id.tv_group_profile_name)
        TextView tvName;
        @BindView(R.id.tv_group_profile_members)
        TextView tvMembers;
        @BindView(R.id.v_group_profile_description_container)
        View vDescriptionContainer;
        @BindView(R.id.tv_group_profile_description)
        TextView tvDescription;
        @BindView(R.id.sw_group_enable_translation)
        SwitchCompat swTranslation;

        @BindView(R.id.v_group_profile_select_language)
        View vSelectLanguage;
        @BindView(R.id.tv_group_translate_selected_language)
        TextView tvLanguage;

        @BindView(R.id.tv_group_enable_notifications)
        TextView tvNotifications;
        @BindView(R.id.v_enable_notifications)
        View vNotifications;

        @BindView(R.id.tv_group_profile_media_files)
        TextView tvMediaFilesCount;
        @BindView(R.id.tv_group_profile_fav_messages)
        TextView tvFavMessagesCount;
        @BindView(R.id.v_group_profile_media_files)
        View vMediaFiles;
        @BindView(R.id.v_group_profile_fav_messages)
        View vFavMessages;

        @BindView(R.id.v_share_group)
        View vShareGroup;
        @BindView(R.id.v_share_group_qr)
        View vShowQr;
        @BindView(R.id.v_clear_channel)
        View vClearChannel;
        @BindView(R.id.v_edit_group)
        View vEditGroup;
        @BindView(R.id.v_delete_group)
        View vDeleteGroup;
        @BindView(R.id.v_leave_group)
        View vLeaveGroup;

        @BindView(R.id.v_share_divider)
        View vShareDivider;
        @BindView(R.id.v_edit_divider)
        View vEditDivider;
        @BindView(R.id.v_delete_divider)
        View vDeleteDivider;

        @BindColor(R.color.colorAccent)
        int colorAccent;
        @BindColor(R.color.textColorSecondary)
        int colorTextSecondary;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the Integer period chosen in the notification dialog. Nothing in this class reads
     * from it.
     */
    private PublishRelay<Integer> muteForPeriodRelay;

    private final RxRelays rxRelays;
    private final ProfileNotificationsComponent notificationsComponent;

    public GroupProfileHeaderRenderer(
            Context context,
            LifecycleOwner owner,
            RxRelays rxRelays,
            PublishRelay<Integer> muteForPeriodRelay
    ) {
        super(R.layout.include_group_profile_header, Holder::new);
        this.rxRelays = rxRelays;
        // Built once from the given context and lifecycle owner, and shared by all holders this
        // renderer binds.
        this.notificationsComponent = new ProfileNotificationsComponent(context, owner);
        this.muteForPeriodRelay = muteForPeriodRelay;
    }

    @Override
    public void onBindViewHolder(Holder holder, GroupProfileViewModel model, int position, boolean isSelected) {
        holder.tvName.setText(model.name);
        // The description row is hidden when the text is null, empty or whitespace only. The raw
        // text is still set on tvDescription in either case.
        holder.vDescriptionContainer.setVisibility(StringUtils.isNotBlank(model.description) ? View.VISIBLE : View.GONE);
        holder.tvDescription.setText(model.description);
        showAvatar(holder, model.name, model.peer.getId(), model.avatar);
        showMembersCount(holder, model.membersCount, model.onlineCount);

        // Removing the listener before setChecked keeps the restored state from firing
        // acceptChecked as if the user had toggled the switch. The listener is attached again once
        // the counts are set.
        holder.swTranslation.setOnCheckedChangeListener(null);
        holder.swTranslation.setChecked(model.enableTranslation);
        holder.tvLanguage.setText(FormatUtil.getLanguageTitle(model.translationLanguage));

        // Counts are shown as plain decimal text, e.g. a favMessagesCount of 12 becomes "12".
        holder.tvFavMessagesCount.setText(String.valueOf(model.favMessagesCount));
        holder.tvMediaFilesCount.setText(String.valueOf(model.mediaFilesCount));

        holder.swTranslation.setOnCheckedChangeListener((buttonView, isChecked) ->
                rxRelays.acceptChecked(R.id.sw_group_enable_translation, isChecked));

        // Настройки уведомлений заполняем только после их загрузки
        if (model.notificationSettings != null && model.peerTypeNotificationSettings != null) {
            // This branch runs only when both notification settings are non-null. Otherwise
            // tvNotifications keeps its layout text, or the text from an earlier bind of the same
            // holder, and vNotifications keeps its previous listener.
            holder.tvNotifications.setText(
                    notificationsComponent.getNotificationSettingsText(
                            model.notificationSettings,
                            model.peerTypeNotificationSettings
                    )
            );

            // The dialog gets three callbacks, each returning Unit.INSTANCE as Kotlin function
            // types require. The default choice sends the string key "default_notifications" as a
            // click rather than a view id. A toggle sends a checked event under
            // v_enable_notifications. A mute sends its period to muteForPeriodRelay.
            holder.vNotifications.setOnClickListener(v ->
                    notificationsComponent.showSetupNotificationsDialog(
                            model.peerTypeNotificationSettings,
                            () -> {
                                rxRelays.acceptClick("default_notifications");
                                return Unit.INSTANCE;
                            },
                            param -> {
                                rxRelays.acceptChecked(R.id.v_enable_notifications, param);
                                return Unit.INSTANCE;
                            },
                            period -> {
                                muteForPeriodRelay.accept(period);
                                return Unit.INSTANCE;
                            }
                    )
            );
        }

        holder.vSelectLanguage.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_group_profile_select_language));

        holder.vMediaFiles.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_group_profile_media_files));

        holder.vFavMessages.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_group_profile_fav_messages));

        // Share and its divider are always shown. Owners see edit, delete and leave, admins see
        // edit and leave, and everyone else sees leave only. Owner is tested before admin, so a
        // model with both flags shows delete. Every branch sets all five views, so a reused holder
        // never keeps rows from an earlier role. The visibility of vShowQr and vClearChannel is
        // not changed here.
        holder.vShareGroup.setVisibility(View.VISIBLE);
        holder.vShareDivider.setVisibility(View.VISIBLE);
        if (model.owner) {
            holder.vEditGroup.setVisibility(View.VISIBLE);
            holder.vEditDivider.setVisibility(View.VISIBLE);
            holder.vDeleteGroup.setVisibility(View.VISIBLE);
            holder.vDeleteDivider.setVisibility(View.VISIBLE);
            holder.vLeaveGroup.setVisibility(View.VISIBLE);
        } else if (model.admin) {
            holder.vEditGroup.setVisibility(View.VISIBLE);
            holder.vEditDivider.setVisibility(View.VISIBLE);
            holder.vDeleteGroup.setVisibility(View.GONE);
            holder.vDeleteDivider.setVisibility(View.GONE);
            holder.vLeaveGroup.setVisibility(View.VISIBLE);
        } else {
            holder.vEditGroup.setVisibility(View.GONE);
            holder.vEditDivider.setVisibility(View.GONE);
            holder.vDeleteGroup.setVisibility(View.GONE);
            holder.vDeleteDivider.setVisibility(View.GONE);
            holder.vLeaveGroup.setVisibility(View.VISIBLE);
        }

        // Click listeners are set on every action row, including rows just set to GONE. Those rows
        // cannot be tapped while hidden.
        holder.vShareGroup.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_share_group));
        holder.vShowQr.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_share_group_qr));
        holder.vEditGroup.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_edit_group));
        holder.vDeleteGroup.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_delete_group));
        holder.vLeaveGroup.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_leave_group));
        holder.vClearChannel.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_clear_channel));
    }

    /**
     * The total and online counts go unchanged to FormatUtil.formatMembersOnline, which produces
     * the text using the row's context.
     */
    private void showMembersCount(Holder holder, int membersCount, int onlineCount) {
        holder.tvMembers.setText(FormatUtil.formatMembersOnline(
                holder.itemView.getContext(),
                membersCount,
                onlineCount
        ));
    }

    /**
     * The group's peer id and name are passed along with its avatar, so the placeholder can be
     * built when no image is set. When the callback receives a uri, it is sent with the avatar
     * view id as a click. The subscription goes into holder.disposables instead of being kept by
     * the renderer.
     */
    private void showAvatar(Holder holder, String name, long peerId, Files.Avatar avatar) {
        holder.disposables.add(
                AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                        peerId,
                        name,
                        avatar,
                        holder.draweeAvatar,
                        holder.avatarSizePx,
                        false,
                        uri -> rxRelays.acceptClick(R.id.drawee_group_avatar, uri)
                )
        );
    }
}
