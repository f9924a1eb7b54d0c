/*
 * Binds one notification exception per list row. Each row shows the peer's name, the avatar, and a
 * text describing the peer's notification settings against the defaults for its peer type. Taps
 * aren't handled here but pushed into two relays owned by the caller. The row container sends the
 * whole exception, while the avatar sends only the peer. One ProfileNotificationsComponent is
 * created per renderer and reused for every row to build the description text.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.model.notification.NotificationException;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationsComponent;
import im.yzer.chat.ui.util.AvatarUtils;

/**
 * Renderer for notification exceptions (peers with overriden settings).
 */
public class NotificationExceptionRenderer
    extends ItemRenderer.Base<NotificationExceptionRenderer.ViewHolder, NotificationException> {
  private final ProfileNotificationsComponent profileNotificationsComponent;
  private final Relay<NotificationException> exceptionClickRelay;
  private final Relay<Peer> profileClickRelay;

  protected NotificationExceptionRenderer(Context context, LifecycleOwner lifecycleOwner,
      Relay<NotificationException> exceptionClickRelay, Relay<Peer> profileClickRelay) {
    // The row layout id and the ViewHolder constructor are handed to the base class, which uses
    // them to build holders.
    super(R.layout.list_item_notification_exception, ViewHolder::new);

    profileNotificationsComponent =
        new ProfileNotificationsComponent(context, lifecycleOwner);

    this.exceptionClickRelay = exceptionClickRelay;
    this.profileClickRelay = profileClickRelay;
  }

  @Override public void onBindViewHolder(ViewHolder holder, NotificationException exception,
      int position, boolean isLast) {
    // Background and visibility are set on each bind, so a reused holder doesn't keep values from
    // an earlier row.
    holder.itemView.setBackgroundColor(Color.WHITE);
    holder.tvName.setVisibility(View.VISIBLE);
    holder.dvAvatar.setVisibility(View.VISIBLE);

    holder.tvName.setText(exception.getName());

    NotificationSettings settings = exception.getNotificationSettings();

    // The description depends both on the peer's own settings and on the defaults for that peer's
    // type.
    holder.tvDescription.setText(profileNotificationsComponent
        .getNotificationSettingsText(settings, exception.getPeerTypeNotificationSettings()));

    // The avatar load returns a Disposable that is added to the holder's disposables, tying its
    // lifetime to the holder rather than to this renderer.
    holder.disposables.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(
        exception.getPeer().getId(), exception.getName(), exception.getAvatar(), holder.dvAvatar,
        holder.avatarSizePx));

    // Listeners are replaced on every bind, so a reused holder always reports the exception and
    // peer it currently shows.
    holder.dvAvatar.setOnClickListener(view -> profileClickRelay.accept(exception.getPeer()));
    holder.vContactContainer.setOnClickListener(view -> exceptionClickRelay.accept(exception));
  }

  public static class ViewHolder extends StickyHeaderAware.ViewHolder {
    @BindView(R.id.drawee_avatar) SimpleDraweeView dvAvatar;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_description) TextView tvDescription;
    @BindView(R.id.v_container) View vContactContainer;
    /**
     * Filled in pixels when the holder is bound, alongside the views.
     */
    @BindDimen(R.dimen.standard_margin_x3) int avatarSizePx;

    public ViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }
  }
}
