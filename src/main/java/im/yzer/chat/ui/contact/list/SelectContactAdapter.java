/*
 * Adapts the contact list for a single renderer, grouping users by the first letter of their name.
 * The same rows go both to the renderer mode and to the sticky-data list, which the sticky layout
 * manager reads through getStickyAdapterData. Taps arrive on one relay that the renderer pushes
 * into.
 */
package im.yzer.chat.ui.contact.list;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderHandler;
import im.yzer.chat.util.ComparatorUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectContactAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<SelectContactRenderer, ContactLetterAwareWrapper>> implements StickyHeaderHandler {

	private final PublishRelay<User> contactClickRelay = PublishRelay.create();

	private Context context;
	private ArrayList<Object> stickyAdapterData;

	public SelectContactAdapter (Context context) {
		this.context = context;
		SelectContactRenderer renderer = new SelectContactRenderer(contactClickRelay);
		mode = new SingleRendererObjectListMode<>(renderer);
		stickyAdapterData = new ArrayList<>();
		// The sticky data starts with one element, an empty list, until setUserList replaces it with the rows.
		stickyAdapterData.add(Collections.emptyList());
	}

	public void setUserList (List<User> userList) {
		// Group users by the first letter of their name; the first user of each group carries the sticky header
		List<ContactLetterAwareWrapper> data = Stream.of(userList)
						.groupBy(u -> {
							// An empty name groups under a space, which sorts before letters. Case
							// is kept, so 'a' and 'A' form separate groups with 'A' first. For
							// example, Anna, Bob, Alex give a Sticky A row for Anna, then Alex,
							// then a Sticky B row for Bob.
							String anyName = u.getAnyName().asString(context);
							return TextUtils.isEmpty(anyName) ? ' ' : anyName.charAt(0);
						})
						.sorted(ComparatorUtil.map(ComparatorCompat.<Character>naturalOrder(), Map.Entry::getKey))
						.flatMap(e -> Stream.concat(
										Stream.of(new ContactLetterAwareWrapper.Sticky(e.getKey(), e.getValue().get(0))),
										Stream.of(new ArrayList<>(e.getValue().subList(1, e.getValue().size()))).map(ContactLetterAwareWrapper::new)
						))
						.collect(Collectors.toList());

		mode.setObjects(data);
		// Cleared and refilled in place so the list returned by getStickyAdapterData stays the
		// same object; an empty user list leaves it empty.
		stickyAdapterData.clear();
		stickyAdapterData.addAll(data);

		notifyDataSetChanged();
	}

	@Override
	public long getItemId (int position) {
		// Position 0 gets a fixed id and every other row uses its user's peer id, which with
		// stable ids keeps rows matched across setUserList calls.
		return position == 0 ?
						Long.MAX_VALUE : ((ContactLetterAwareWrapper) getItem(position)).user.getPeer().getId();
	}

	public Observable<User> contactClicks() {
		return contactClickRelay;
	}

	@Override
	public List<?> getStickyAdapterData() {
		return stickyAdapterData;
	}

}
