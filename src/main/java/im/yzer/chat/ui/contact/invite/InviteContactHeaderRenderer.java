/*
 * Draws the header row of the invite list as a horizontal strip of the selected users, each shown
 * with an avatar, a name and a remove icon. One ContactSelectionAdapter lives for the whole
 * renderer. It is attached to the header's recycler on the first bind and refilled with the header
 * value on every bind. Tapping remove sends (user, false) into the shared contact-checked subject,
 * the same stream the row check marks use, so the presenter treats it as a toggle of that user.
 */
package im.yzer.chat.ui.contact.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.util.Tuple;

import io.reactivex.subjects.Subject;

import java.util.List;

public class InviteContactHeaderRenderer extends ItemRenderer.Base<InviteContactHeaderRenderer.HeaderViewHolder, List<User>> {
    /**
     * Shared by every header holder this renderer binds; each bind replaces its contents.
     */
    private ContactSelectionAdapter contactSelectionAdapter;

    protected InviteContactHeaderRenderer(Subject<Tuple<User, Boolean>> contactCheckedSubject) {
        super(R.layout.list_item_channel_invite_header, HeaderViewHolder::new);
        contactSelectionAdapter = new ContactSelectionAdapter(contactCheckedSubject);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, List<User> selectedUsers, int adapterPosition, boolean selected) {
        // The adapter and the horizontal layout manager are attached only once per recycler, so
        // rebinding the header after each selection change just refreshes the data.
        if (holder.rvSelection.getAdapter() == null) {
            holder.rvSelection.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            holder.rvSelection.setAdapter(contactSelectionAdapter);
        }

        contactSelectionAdapter.setUsers(selectedUsers);
    }

    public static class HeaderViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.rv_channel_invite_selection)
        RecyclerView rvSelection;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public static class ContactSelectionAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<ContactSelectionRenderer, User>> {

        public ContactSelectionAdapter(Subject<Tuple<User, Boolean>> contactCheckedSubject) {
            super.mode = new SingleRendererObjectListMode<>(new ContactSelectionRenderer(contactCheckedSubject));
            setHasStableIds(true);
        }

        public void setUsers(List<User> users) {
            // Replaces the whole list, so an empty selection leaves the strip empty.
            mode.setObjects(users);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Uses peer ids as stable ids, the same id scheme as the main list's contact rows.
            return ((User) getItem(position)).getPeer().getId();
        }
    }

    public static class ContactSelectionRenderer extends ItemRenderer.Base<ContactSelectionRenderer.SelectionViewHolder, User> {

        private final Subject<Tuple<User, Boolean>> contactCheckedSubject;

        public ContactSelectionRenderer(Subject<Tuple<User, Boolean>> contactCheckedSubject) {
            super(R.layout.list_item_channel_invite_selection, SelectionViewHolder::new);
            this.contactCheckedSubject = contactCheckedSubject;
        }

        @Override
        public void onBindViewHolder(SelectionViewHolder holder, User user, int adapterPosition, boolean selected) {
            user.getAnyName().setFor(holder.tvName);

            // The listener is set again on every bind, so it always refers to the holder's current
            // user. The presenter toggles membership whatever the flag says, and the user is
            // removed because it is already selected.
            holder.ivRemove.setOnClickListener(v -> contactCheckedSubject.onNext(new Tuple<>(user, false)));

            // Tracks the avatar load in the holder's disposables and requests it at avatarSizePx.
            holder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(user, holder.draweeAvatar, holder.avatarSizePx));
        }

        public static class SelectionViewHolder extends BaseRecyclerViewHolder {
            @BindView(R.id.drawee_item_contact_avatar)
            SimpleDraweeView draweeAvatar;
            @BindDimen(R.dimen.standard_margin_x3_5)
            int avatarSizePx;

            @BindView(R.id.tv_item_contact_name)
            TextView tvName;
            @BindView(R.id.iv_item_contact_remove)
            ImageView ivRemove;

            public SelectionViewHolder(View view) {
                super(view);
            }
        }
    }

}
