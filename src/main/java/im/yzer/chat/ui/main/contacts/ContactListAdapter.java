/*
 * Lists contacts below one fixed header row that offers an invite action, and exposes taps as
 * reactive streams. A HeaderMode puts the header, bound to the NO_OBJECT sentinel, ahead of a list
 * mode that renders User objects. The renderers push contact clicks, long clicks and invite clicks
 * into the relays and the subject held here, which callers subscribe to.
 */
package im.yzer.chat.ui.main.contacts;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.HeaderMode;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class ContactListAdapter extends ModeEnabledAdapter<HeaderMode<ContactListHeaderRenderer, Object, SingleRendererObjectListMode<ContactRenderer, User>>> {

    private final PublishRelay<User> contactClickRelay = PublishRelay.create();
    private final PublishRelay<User> contactLongClickRelay = PublishRelay.create();
    /**
     * The header renderer emits into this subject, and callers see it through inviteClicks.
     */
    private final Subject<Object> inviteClicksSubject = PublishSubject.create();

    public ContactListAdapter() {
        SingleRendererObjectListMode<ContactRenderer, User> renderer =
                new SingleRendererObjectListMode<>(new ContactRenderer(contactClickRelay, contactLongClickRelay));

        this.mode = new HeaderMode<>(
                new ContactListHeaderRenderer(inviteClicksSubject),
                ContactListHeaderRenderer.NO_OBJECT,
                renderer);
    }

    public void setContactList(List<User> users) {
        // Replaces only the users behind the header; notifyDataSetChanged then rebinds every row,
        // header included.
        mode.delegateMode.setObjects(users);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);

        if (item instanceof User) {
            // A contact row uses its peer id as the item id.
            return ((User) item).getPeer().getId();
        } else if (item.equals(ContactListHeaderRenderer.NO_OBJECT)) {
            // The sentinel is a plain Object, so this equals check is an identity check against
            // NO_OBJECT.
            return Long.MAX_VALUE; // Fixed id for the header
        } else {
            return super.getItemId(position);
        }
    }

    public Observable<User> contactClicks() {
        return contactClickRelay;
    }

    public Observable<Object> inviteClicks() {
        return inviteClicksSubject;
    }
}
