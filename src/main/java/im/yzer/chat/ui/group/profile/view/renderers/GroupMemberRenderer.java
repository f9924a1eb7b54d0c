/*
 * Renders one group member row: name, presence text coloured by an online check, an owner or admin
 * label, and the avatar. Taps and long taps on the whole row are forwarded to two relays supplied
 * by the caller. The holder's view fields are filled by its binding class under the same field
 * names. The avatar subscription goes into holder.disposables, a collection owned by the base
 * holder class.
 */
package im.yzer.chat.ui.group.profile.view.renderers;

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
import im.yzer.chat.data.model.group.member.GroupMember;
import im.yzer.chat.data.model.group.member.GroupMemberExt;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;

public class GroupMemberRenderer extends ItemRenderer.Base<GroupMemberRenderer.ViewHolder, GroupMemberExt> {
    public static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_item_group_member_name)
        TextView tvName;
        @BindView(R.id.tv_item_group_member_online_status)
        TextView tvOnlineStatus;
        @BindView(R.id.tv_item_group_member_role)
        TextView tvRole;
        @BindView(R.id.drawee_item_group_member_avatar)
        SimpleDraweeView draweeAvatar;
        @BindDimen(R.dimen.standard_margin_x3)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each relay receives the GroupMemberExt of the row that was tapped or long-tapped. This class
     * only pushes items into the relays, and subscribing to them is left to the caller.
     */
    private final Relay<GroupMemberExt> clickRelay;
    private final Relay<GroupMemberExt> longTapRelay;

    public GroupMemberRenderer(Relay<GroupMemberExt> clickRelay, Relay<GroupMemberExt> longTapRelay) {
        // The row layout and the holder factory are handed to the base renderer, which inflates
        // and wraps rows with them.
        super(R.layout.list_item_group_member, ViewHolder::new);
        this.clickRelay = clickRelay;
        this.longTapRelay = longTapRelay;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, GroupMemberExt groupMember, int position, boolean isSelected) {
        User user = groupMember.user;
        GroupMember member = groupMember.groupMember;

        user.getAnyName().setFor(holder.tvName);

        holder.tvOnlineStatus.setText(FormatUtil.formatPresence(holder.itemView.getContext(), user));
        // isOnlineEffective gets the fixed 39000L argument and the current time. When it returns
        // true the text uses colorControlActivated, otherwise colorControlNormal.
        holder.tvOnlineStatus.setTextColor(
            holder.itemView.getResources().getColor(
                user.isOnlineEffective(39000L, TimeProvider.currentTimeMillis()) ?
                    R.color.colorControlActivated : R.color.colorControlNormal
            )
        );

        String role;
        // Owner is checked first, so a member for whom both checks hold is labelled owner. A
        // member who is neither gets an empty string, which also clears a label left on a reused
        // holder by an earlier bind.
        if (member.isOwner()) {
            role = holder.itemView.getResources().getString(R.string.group_profile_owner);
        } else if (member.isAdmin()) {
            role = holder.itemView.getResources().getString(R.string.group_profile_admin);
        } else {
            role = "";
        }

        holder.tvRole.setText(role);

        // The avatar subscription is not stored in a field. Adding it to holder.disposables leaves
        // its disposal to the base holder.
        holder.disposables.add(
            AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(
                user,
                holder.draweeAvatar,
                holder.avatarSizePx
            )
        );

        // Listeners are replaced on every bind, and each lambda captures the item bound this time,
        // so a recycled row reports the member it currently shows.
        holder.itemView.setOnClickListener(v -> clickRelay.accept(groupMember));
        holder.itemView.setOnLongClickListener(v -> {
            longTapRelay.accept(groupMember);

            // Returning true marks the long press as consumed, so Android does not also deliver a
            // normal click for it.
            return true;
        });
    }
}
