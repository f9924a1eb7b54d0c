/*
 * Renders one row of a letter-grouped contact list and reports taps on rows. For each wrapper,
 * onBindViewHolder sets the letter column, the name, and the presence text and its color. It also
 * starts an avatar load whose disposable is kept on the holder, and wires a click listener that
 * pushes the user into the relay given to the constructor. The ViewHolder gets its views from the
 * ButterKnife binding when it is created.
 */
package im.yzer.chat.ui.contact.list;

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

public class SelectContactRenderer extends ItemRenderer.Base<SelectContactRenderer.ViewHolder, ContactLetterAwareWrapper> {
    /**
     * Shared by every row this renderer binds; each tap pushes that row's user into it.
     */
    private final Relay<User> contactClickRelay;

    protected SelectContactRenderer(Relay<User> contactClickRelay) {
        super(R.layout.list_item_select_contact, ViewHolder::new);
        this.contactClickRelay = contactClickRelay;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, ContactLetterAwareWrapper contactLetterAwareWrapper, int position, boolean payload) {
        // Only Sticky wrappers carry a letter. Other rows hide it with INVISIBLE, so the letter
        // column keeps its width and names stay aligned.
        final boolean isLetterVisible = contactLetterAwareWrapper instanceof ContactLetterAwareWrapper.Sticky;
        viewHolder.tvItemContactLetter.setVisibility(isLetterVisible ? View.VISIBLE : View.INVISIBLE);
        if (isLetterVisible) {
            viewHolder.tvItemContactLetter.setText(
                    ((ContactLetterAwareWrapper.Sticky) contactLetterAwareWrapper).letter.toString()
            );
        }

        // In the holder's sticky mode, a Sticky row shows only the letter, on white over a
        // transparent row. The name, status and avatar are hidden but keep their space. Otherwise
        // the row is white and the letter background is transparent.
        final boolean stickyMode = isLetterVisible && viewHolder.isStickyMode();
        viewHolder.itemView.setBackgroundColor(stickyMode ? Color.TRANSPARENT : Color.WHITE);
        viewHolder.tvItemContactLetter.setBackgroundColor(stickyMode ? Color.WHITE : Color.TRANSPARENT);
        viewHolder.tvItemContactName.setVisibility(stickyMode ? View.INVISIBLE : View.VISIBLE);
        viewHolder.tvItemContactOnlineStatus.setVisibility(stickyMode ? View.INVISIBLE : View.VISIBLE);
        viewHolder.draweeItemContactAvatar.setVisibility(stickyMode ? View.INVISIBLE : View.VISIBLE);

        contactLetterAwareWrapper.user.getAnyName().setFor(viewHolder.tvItemContactName);
        viewHolder.tvItemContactOnlineStatus.setText(
                FormatUtil.formatPresence(viewHolder.itemView.getContext(), contactLetterAwareWrapper.user)
        );
        // The status uses the activated color only when isOnlineEffective, given 39000 and the
        // current time, reports the user as online.
        viewHolder.tvItemContactOnlineStatus.setTextColor(viewHolder.getColor(
                contactLetterAwareWrapper.user.isOnlineEffective(
                        39000L,
                        TimeProvider.currentTimeMillis()
                ) ? R.color.colorControlActivated : R.color.colorControlNormal
        ));

        // The subscription is kept in the holder's disposables, so whatever clears them also stops
        // this avatar load.
        viewHolder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(
                contactLetterAwareWrapper.user,
                viewHolder.draweeItemContactAvatar,
                viewHolder.avatarSizePx
        ));

        // Setting the listener on every bind replaces the previous one, so a recycled row reports
        // the user it currently shows.
        viewHolder.vContactContainer.setOnClickListener(v -> contactClickRelay.accept(contactLetterAwareWrapper.user));
    }

    public static class ViewHolder extends StickyHeaderAware.ViewHolder {
        @BindView(R.id.v_contact_container)
        View vContactContainer;

        @BindView(R.id.drawee_item_contact_avatar)
        SimpleDraweeView draweeItemContactAvatar;

        @BindView(R.id.tv_item_contact_letter)
        TextView tvItemContactLetter;

        @BindView(R.id.tv_item_contact_name)
        TextView tvItemContactName;

        @BindView(R.id.tv_item_contact_online_status)
        TextView tvItemContactOnlineStatus;

        @BindDimen(R.dimen.standard_margin_x3)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
