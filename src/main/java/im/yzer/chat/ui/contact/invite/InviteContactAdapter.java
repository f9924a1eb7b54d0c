/*
 * Builds the invite screen's contact list: one header row showing the current selection, then the
 * contacts grouped by the first character of their name, with the first contact of each group
 * carrying the sticky letter. setUserList rebuilds the rows and copies them into
 * stickyAdapterData, and setUserSelection pushes the selection into the header and into each row's
 * check mark. The two subjects pass row clicks and check toggles out to the fragment.
 */
package im.yzer.chat.ui.contact.invite;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;

import im.yzer.chat.common.adapter.HeaderMode;
import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler;
import im.yzer.chat.util.ComparatorUtil;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InviteContactAdapter extends ModeEnabledAdapter<HeaderMode<InviteContactHeaderRenderer, List<User>, SingleRendererObjectListMode<InviteContactRenderer, ContactLetterAwareWrapper<UserWrappedContact>>>> implements StickyHeaderHandler {
    /**
     * The row renderer feeds this subject, and contactClicks exposes it to callers as a plain
     * Observable.
     */
    private final Subject<User> contactClicksSubject = PublishSubject.create();
    /**
     * The row renderer and the header renderer share this subject, so checking a row and tapping
     * remove in the header both arrive on one stream as (user, checked) pairs.
     */
    private final Subject<Tuple<User, Boolean>> contactCheckedSubject = PublishSubject.create();
    /**
     * Kept index-aligned with adapter positions so the sticky layout manager can tell which
     * positions hold letter headers.
     */
    private ArrayList<Object> stickyAdapterData;
    private Context context;

    InviteContactAdapter(Context context) {
        this.context = context;
        InviteContactRenderer renderer = new InviteContactRenderer(contactClicksSubject, contactCheckedSubject);
        SingleRendererObjectListMode<InviteContactRenderer, ContactLetterAwareWrapper<UserWrappedContact>> delegateMode = new SingleRendererObjectListMode<>(renderer);

        mode = new HeaderMode<>(new InviteContactHeaderRenderer(contactCheckedSubject), Collections.emptyList(), delegateMode);

        // The first entry stands for the header row; setUserList puts the contact rows after it.
        stickyAdapterData = new ArrayList<>();
        stickyAdapterData.add(Collections.emptyList());
    }

    Subject<Tuple<User, Boolean>> contactChecked() {
        return contactCheckedSubject;
    }

    /**
     * Users are grouped by the first character of their displayed name, and a null or empty name
     * falls under a space. Groups sort by raw char value, so a space (32) comes before 'B' (66),
     * and 'B' comes before 'a' (97). Users keep their incoming order inside a group. For the input
     * Anna, Alex, Bob the rows are Sticky('A', Anna), Alex, Sticky('B', Bob).
     */
    public void setUserList(List<User> users) {
        List<ContactLetterAwareWrapper<UserWrappedContact>> adapterObjects = Stream.of(users)
                .groupBy(u -> {
                    String n = u.getAnyName().asString(context);
                    if (TextUtils.isEmpty(n)) return ' ';
                    return n.charAt(0);
                })
                .sorted(ComparatorUtil.map(ComparatorCompat.<Character>naturalOrder(), Map.Entry::getKey))
                .flatMap(entry -> Stream.concat(
                        Stream.of(new ContactLetterAwareWrapper.Sticky<>(entry.getKey(), new UserWrappedContact(entry.getValue().get(0)))),
                        Stream.of(new ArrayList<>(entry.getValue().subList(1, entry.getValue().size())))
                                .map(u -> new ContactLetterAwareWrapper<>(new UserWrappedContact(u)))
                ))
                .collect(Collectors.toList());

        mode.delegateMode.setObjects(adapterObjects);
        // Everything after the header placeholder is cleared before appending, so index 0 stays
        // the header entry and index i keeps matching adapter position i.
        stickyAdapterData.subList(1, stickyAdapterData.size()).clear();
        stickyAdapterData.addAll(adapterObjects);
        notifyDataSetChanged();
    }

    public void setUserSelection(List<User> selectedUsers) {
        mode.setHeaderValue(selectedUsers);
        // Membership is tested with List.contains, so it depends on User equality; any row whose
        // user is not in the list is unchecked.
        Stream.of(mode.delegateMode.getObjects()).forEach(u -> u.setChecked(
                selectedUsers.contains(u.getContact().getUser())
        ));
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return Long.MAX_VALUE; // header row; won't conflict with any existing contact
        }
        // Every other position is a contact row and uses its peer id, which stays the same across
        // rebuilds as setHasStableIds requires.
        return ((ContactLetterAwareWrapper<UserWrappedContact>) getItem(position)).getContact().getUser().getPeer().getId();
    }

    public Observable<User> contactClicks() {
        return contactClicksSubject;
    }

    @Override
    public List<?> getStickyAdapterData() {
        return stickyAdapterData;
    }
}
