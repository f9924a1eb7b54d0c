/*
 * Renders the single header row of the contact list; tapping its invite label pushes into the
 * invite subject that the adapter shares. NO_OBJECT is the placeholder item the adapter binds to
 * this header, so the header row can be told apart from contact rows by identity.
 */
package im.yzer.chat.ui.main.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

import io.reactivex.subjects.Subject;

public class ContactListHeaderRenderer extends ItemRenderer.Base<ContactListHeaderRenderer.HeaderViewHolder, Object> {

    public static final Object NO_OBJECT = new Object();

    private final Subject<Object> inviteClicksSubject;

    protected ContactListHeaderRenderer(Subject<Object> inviteClicksSubject) {
        // The list_item_contacts_header layout is inflated, and each view is wrapped by
        // HeaderViewHolder's constructor.
        super(R.layout.list_item_contacts_header, HeaderViewHolder::new);
        this.inviteClicksSubject = inviteClicksSubject;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, Object object, int position, boolean selected) {
        // Emits the bound object, which for this header is NO_OBJECT. The listener is set again on
        // each bind, so a recycled holder keeps only one.
        holder.tvInviteFriends.setOnClickListener(v -> inviteClicksSubject.onNext(object));
    }

    public static class HeaderViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.tv_item_contact_invite_friends) TextView tvInviteFriends;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
