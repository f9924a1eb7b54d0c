/*
 * Binds one suggested user to a mention row. It shows the real name only when one resolves, shows
 * the nickname with an @ prefix, and starts loading the avatar. A click emits the user into the
 * relay that the adapter passes in. The layout resource and a ViewHolder constructor reference are
 * handed to the base renderer, which creates the rows.
 */
package im.yzer.chat.ui.chat.mention;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.util.AvatarUtils;

public class MentionListItemRenderer extends ItemRenderer.Base<MentionListItemRenderer.ViewHolder,User> {

    private final Relay<User> clickRelay;

    public MentionListItemRenderer(Relay<User> clickRelay) {
        super(R.layout.list_item_user_mention, ViewHolder::new);

        this.clickRelay = clickRelay;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,User item, int position, boolean isSelected) {
        // When the resolved name is empty the name view is hidden, so the nickname row stands
        // alone. Otherwise the name view is made visible again, because a recycled holder may have
        // been hidden for a previous user.
        String realName = item.getPersonName().asString(holder.context);
        if (!TextUtils.isEmpty(realName)) {
            holder.tvItemUserName.setVisibility(View.VISIBLE);
            holder.tvItemUserName.setText(realName);
        } else {
            holder.tvItemUserName.setVisibility(View.GONE);
        }
        holder.tvItemUserNick.setText("@" + item.getNickname());
        // The avatar subscription is kept in the holder's disposables, which tie its lifetime to
        // that holder.
        holder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(item, holder.draweeItemAvatar, holder.avatarSizePx));
        // A new listener is set on each bind, so a recycled row emits its current user and not the
        // one it showed before.
        holder.itemView.setOnClickListener(v -> clickRelay.accept(item));
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.drawee_item_user_mention_avatar)
        SimpleDraweeView draweeItemAvatar;
        @BindView(R.id.tv_item_user_mention_name)
        TextView tvItemUserName;
        @BindView(R.id.tv_item_user_mention_nick)
        TextView tvItemUserNick;
        @BindDimen(R.dimen.standard_margin)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
