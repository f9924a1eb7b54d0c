/*
 * Lists users as mention suggestions through a single-renderer list mode. setMentions replaces the
 * whole list and refreshes every row. Row clicks from the renderer are pushed into one shared
 * relay, and mentionClicks exposes that relay.
 */
package im.yzer.chat.ui.chat.mention;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;

import java.util.List;

public class MentionListAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<MentionListItemRenderer,User>> {

    /**
     * A PublishRelay passes a click only to observers subscribed at that moment and never ends
     * with an error.
     */
    private final Relay<User> clickRelay = PublishRelay.create();

    public MentionListAdapter() {
        super();
        mode = new SingleRendererObjectListMode<>(new MentionListItemRenderer(clickRelay));
    }

    public void setMentions(List<User> users) {
        mode.setObjects(users);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The stable row id is the user's id, so duplicate users in one list would share an id.
        return mode.getItem(position).getId();
    }

    public Observable<User> mentionClicks() {
        return clickRelay;
    }
}
