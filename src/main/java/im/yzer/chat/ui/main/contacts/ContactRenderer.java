/*
 * Renders a User as a contact list row and forwards row taps to its callers. onBindViewHolder
 * fills in the name, a presence text whose color marks whether the user is online, and the avatar.
 * It then wires click and long-click to the two relays given at construction, so whoever owns
 * those relays receives the tapped User.
 */
package im.yzer.chat.ui.main.contacts;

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
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;

public class ContactRenderer extends ItemRenderer.Base<ContactRenderer.ViewHolder, User> {

    private final Relay<User> contactClickRelay;
    private final Relay<User> contactLongClickRelay;

    public ContactRenderer(Relay<User> contactClickRelay, Relay<User> contactLongClickRelay) {
        super(R.layout.list_item_contact, ContactRenderer.ViewHolder::new);
        this.contactClickRelay = contactClickRelay;
        this.contactLongClickRelay = contactLongClickRelay;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, User item, int position, boolean selected) {

        item.getAnyName().setFor(holder.tvItemContactName);
        holder.tvItemContactOnlineStatus.setText(FormatUtil.formatPresence(holder.itemView.getContext(), item));
        // Online status is checked against the current time with a fixed value of 39000. An online
        // user gets colorControlActivated; anyone else gets colorControlNormal.
        holder.tvItemContactOnlineStatus.setTextColor(holder.itemView.getResources().getColor(
                item.isOnlineEffective(39000L, TimeProvider.currentTimeMillis())
                        ? R.color.colorControlActivated
                        : R.color.colorControlNormal));

        // The avatar subscription is added to the holder's disposables and is sized by
        // avatarSizePx, which was read when the views were bound.
        holder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(
                item, holder.draweeItemContactAvatar, holder.avatarSizePx));
        // The listeners are replaced on every bind, so a recycled row reports the User it shows
        // now rather than an earlier one.
        holder.itemView.setOnClickListener(v -> contactClickRelay.accept(item));
        holder.itemView.setOnLongClickListener(v -> {
            contactLongClickRelay.accept(item);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.drawee_item_contact_avatar)
        SimpleDraweeView draweeItemContactAvatar;
        @BindView(R.id.tv_item_contact_name)
        TextView tvItemContactName;
        @BindView(R.id.tv_item_contact_online_status)
        TextView tvItemContactOnlineStatus;
        @BindDimen(R.dimen.standard_margin_x3)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
