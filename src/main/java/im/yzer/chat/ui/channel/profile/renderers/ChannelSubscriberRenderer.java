/*
 * Renders one row of the channel subscriber list from a ChannelSubscriberExt, which pairs a User
 * with a ChannelSubscriber. The bind writes the name, presence text and colour, a role label, and
 * starts the avatar load. A tap or a long tap publishes the whole ChannelSubscriberExt to the
 * click or long-tap relay passed to the constructor.
 */
package im.yzer.chat.ui.channel.profile.renderers;

import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberExt;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;

public class ChannelSubscriberRenderer extends ItemRenderer.Base<ChannelSubscriberRenderer.ViewHolder, ChannelSubscriberExt> {

    /**
     * Receives the row's subscriber on a tap. longTapRelay receives it on a long press.
     */
    private final Relay<ChannelSubscriberExt> clickRelay;
    private final Relay<ChannelSubscriberExt> longTapRelay;

    public ChannelSubscriberRenderer(Relay<ChannelSubscriberExt> clickRelay, Relay<ChannelSubscriberExt> longTapRelay) {
        super(R.layout.list_item_group_member, ViewHolder::new);
        this.clickRelay = clickRelay;
        this.longTapRelay = longTapRelay;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, ChannelSubscriberExt subscriber, int i, boolean b) {
        // Both parts of the pair are dereferenced without a check, so a null user or
        // channelSubscriber throws here.
        User user = subscriber.user;
        ChannelSubscriber channelSubscriber = subscriber.channelSubscriber;

        user.getAnyName().setFor(viewHolder.tvName);
        viewHolder.tvOnlineStatus.setText(FormatUtil.formatPresence(viewHolder.itemView.getContext(), user));
        // isOnlineEffective is called with 39000L and the current time. A true result picks
        // colorControlActivated, and false picks colorControlNormal.
        viewHolder.tvOnlineStatus.setTextColor(viewHolder.itemView.getResources().getColor(user.isOnlineEffective(39000L, TimeProvider.currentTimeMillis()) ? R.color.colorControlActivated : R.color.colorControlNormal));

        final String subscriberRole;
        // Owner is checked before admin, so an owner who is also an admin shows the owner label.
        // Any other subscriber gets an empty string, which also clears a role left on a reused
        // row.
        if (channelSubscriber.isOwner()) {
            subscriberRole = viewHolder.itemView.getResources().getString(R.string.group_profile_owner);
        } else if (channelSubscriber.isAdmin()) {
            subscriberRole = viewHolder.itemView.getResources().getString(R.string.group_profile_admin);
        } else {
            subscriberRole = "";
        }

        viewHolder.tvRole.setText(subscriberRole);

        // The avatar subscription is kept in the holder's disposables instead of being dropped.
        viewHolder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(user, viewHolder.draweeAvatar, viewHolder.avatarSizePx));
        viewHolder.itemView.setOnClickListener(v -> clickRelay.accept(subscriber));
        // Returning true consumes the long press, so the plain click listener does not also fire
        // for it.
        viewHolder.itemView.setOnLongClickListener(v -> {
            longTapRelay.accept(subscriber);
            return true;
        });
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.drawee_item_group_member_avatar)
        SimpleDraweeView draweeAvatar;
        @BindView(R.id.tv_item_group_member_name)
        TextView tvName;
        @BindView(R.id.tv_item_group_member_online_status)
        TextView tvOnlineStatus;
        @BindView(R.id.tv_item_group_member_role)
        TextView tvRole;
        /**
         * Avatar size in pixels, read from the standard_margin_x3 dimension and passed to the
         * avatar loader.
         */
        @BindDimen(R.dimen.standard_margin_x3)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
