/*
 * Draws one blocked user per row (name, presence text coloured by online state, and avatar) and
 * reports taps and long taps on the row container into relays owned by BlockedUsersAdapter.
 * ViewHolder gets its views from ButterKnife when it is built. onBindViewHolder rewrites every
 * property it shows, so a recycled holder carries nothing over from its previous user.
 */
package im.yzer.chat.ui.contact.banned;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;

public class BlockedUsersRenderer extends ItemRenderer.Base
    <BlockedUsersRenderer.ViewHolder, User> {

  private final Relay<User> contactClickRelay;
  private final Relay<User> longTapRelay;

  protected BlockedUsersRenderer(Relay<User> contactClickRelay, Relay<User> longTapRelay) {
    super(R.layout.list_item_blocked_user, ViewHolder::new);
    this.contactClickRelay = contactClickRelay;
    this.longTapRelay = longTapRelay;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final User user, int position, boolean payload) {
    // Set base contact rendering
    holder.itemView.setBackgroundColor(Color.WHITE);
    // Every field is made visible again on each bind, so a recycled holder never keeps a hidden
    // state.
    holder.tvItemContactName.setVisibility(View.VISIBLE);
    holder.tvItemContactOnlineStatus.setVisibility(View.VISIBLE);
    holder.draweeItemContactAvatar.setVisibility(View.VISIBLE);
    user.getAnyName().setFor(holder.tvItemContactName);
    holder.tvItemContactOnlineStatus.setText(
        FormatUtil.formatPresence(holder.itemView.getContext(), user)
    );
    // Uses the activated colour when isOnlineEffective, given 39000L and the current time, returns
    // true; otherwise the normal colour.
    holder.tvItemContactOnlineStatus.setTextColor(holder.getColor(
        user.isOnlineEffective(39000L, TimeProvider.currentTimeMillis())
            ? R.color.colorControlActivated
            : R.color.colorControlNormal));

    // The avatar load is tied to the holder's own disposables rather than to the renderer.
    holder.disposables.add(
        AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(user, holder.draweeItemContactAvatar, holder.avatarSizePx));

    // Listeners are set on every bind so each one captures the user bound now. The long-press
    // handler returns true to consume the event, so a long press does not also count as a tap.
    holder.vContactContainer.setOnClickListener(v -> contactClickRelay.accept(user));
    holder.vContactContainer.setOnLongClickListener(v -> {
      longTapRelay.accept(user);
      return true;
    });
  }

  public static class ViewHolder extends StickyHeaderAware.ViewHolder {

    @BindView(R.id.drawee_item_contact_avatar)
    SimpleDraweeView draweeItemContactAvatar;
    @BindView(R.id.tv_item_contact_name)
    TextView tvItemContactName;
    @BindView(R.id.tv_item_contact_online_status)
    TextView tvItemContactOnlineStatus;
    @BindView(R.id.v_contact_container)
    View vContactContainer;
    @BindDimen(R.dimen.standard_margin_x3)
    int avatarSizePx;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
