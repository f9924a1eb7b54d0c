/*
 * Adapts a RecyclerView into the chat view's mention list. The constructor wires the adapter, a
 * vertical linear layout and an animator without change animations. show hands the list to the
 * adapter and makes it visible, hide only sets GONE, and clicks come straight from the adapter.
 */
package im.yzer.chat.ui.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.function.Consumer;

import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.chat.mention.MentionListAdapter;

import io.reactivex.Observable;

import java.util.List;

class MentionListViewComponent implements ChatView.MentionListView {

    private final RecyclerView rvMentions;
    private final Consumer<Integer> onItemsSet;

    private MentionListAdapter mentionAdapter;

    public MentionListViewComponent(@NonNull RecyclerView rvMentions, @NonNull Consumer<Integer> onItemsSet) {
        this.rvMentions = rvMentions;
        this.onItemsSet = onItemsSet;

        mentionAdapter = new MentionListAdapter();
        mentionAdapter.setHasStableIds(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // Turning off change animations makes updated rows swap in place instead of cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);

        rvMentions.setItemAnimator(itemAnimator);
        rvMentions.setAdapter(mentionAdapter);
        rvMentions.setLayoutManager(new LinearLayoutManager(rvMentions.getContext()));
    }

    @Override
    public void hide() {
        rvMentions.setVisibility(View.GONE);
    }

    @Override
    public void show(List<User> items) {
        // The callback gets the new count before the adapter gets the items. For example, it
        // receives 3 for three users, and 0 for an empty list, which is still shown.
        onItemsSet.accept(items.size());
        mentionAdapter.setMentions(items);
        rvMentions.setVisibility(View.VISIBLE);
    }

    @Override
    public Observable<User> itemClicks() {
        return mentionAdapter.mentionClicks();
    }
}
