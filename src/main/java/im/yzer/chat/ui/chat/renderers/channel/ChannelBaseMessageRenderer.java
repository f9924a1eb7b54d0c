/*
 * Shared base for the channel post renderers. On bind it wires the row's click and long-click to
 * the event relays, writes the post time and the like, share and view counts, and sets up the
 * share and like taps. Likes change optimistically: the counter and icon update at once, then the
 * server call and the repository update run, and a failure restores the earlier state. Subclasses
 * call super.onBindViewHolder first and then draw their own content into the same holder.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.annimon.stream.function.Function;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.model.message.MessageStats;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ChannelBaseMessageRenderer<HOLDER extends ChannelBaseMessageHolder, OBJECT extends ChatItem.ChannelMessageItem>
        extends ItemRenderer.Base<HOLDER, OBJECT> {

    /**
     * Kept for subclasses, which pass it to their content components.
     */
    protected final EventRelays eventRelays;

    public ChannelBaseMessageRenderer(@LayoutRes int layoutRes, Function<View, HOLDER> createViewHolder, EventRelays eventRelays) {
        super(layoutRes, createViewHolder);
        this.eventRelays = eventRelays;
    }

    @Override
    public void onBindViewHolder(HOLDER holder, OBJECT item, int adapterPosition, boolean isPartialUpdate) {
        CommonMessageRenderingUtil.setupClickAndLongClickListener(eventRelays, item, holder.itemView);
        CommonMessageRenderingUtil.renderDateTime(holder.tvTime, item.message);

        // A missing stats object is replaced and stored on the message, so the listeners below
        // change the same instance the message keeps across rebinds.
        if (item.message.getStats() == null) {
            item.message.setStats(new MessageStats());
        }
        MessageStats stats = item.message.getStats();

        setupLikes(holder, stats);

        holder.tvShare.setText(String.valueOf(stats.getForwardCount()));
        holder.tvViews.setText(String.valueOf(stats.getReadCount()));

        // Each bind replaces the previous listeners on the recycled views, so the lambdas refer to
        // the item now bound.
        holder.vShare.setOnClickListener((view) -> eventRelays.shareRelay.accept(item));
        // Example: with liked=false and 5 likes, a tap sets liked=true and 6 at once, sends
        // like(), and then records 6/true in the repository. On error, the count becomes 6-1=5 and
        // liked turns false again.
        holder.vLike.setOnClickListener((view) -> {
            boolean before = stats.isLiked();
            boolean after = !before;
            int likesCount = stats.getLikesCount() + (before ? -1 : 1);
            stats.setLiked(after);
            stats.setLikesCount(likesCount);
            setupLikes(holder, stats);

            // The call is chosen from the state before the tap, and the repository update runs
            // only after it completes. Results are observed on the main thread because the error
            // path changes views.
            holder.disposables.add(toggleLike(before, item)
                    .andThen(UiSingletonAccess.messageModule().messageRepository()
                            .updateLikesStats(item.message.getPeer(), item.message.getReference(), likesCount, after))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Timber.d("Like toggled %s -> %s %s", before, !before, item.message.getReference()),
                            (err) -> {
                                stats.setLiked(before);
                                // The rollback adjusts the count that stats holds at that moment;
                                // it does not restore a saved value.
                                stats.setLikesCount(stats.getLikesCount() + (before ? +1 : -1));
                                setupLikes(holder, stats);
                                Timber.e("Failed to toggle like %s -> %s %s", before, !before, item.message.getReference());
                            })
            );
        });
    }

    /**
     * A state of true means the post is already liked, so the like is removed; otherwise a like is
     * added. The peer goes through asChannel, so the message's peer must be a channel.
     */
    private Completable toggleLike(boolean state, ChatItem.ChannelMessageItem item) {
        if (state) {
            return UiSingletonAccess.messageModule().removeLike(item.message.getPeer().asChannel(), item.message.getReference());
        }
        return UiSingletonAccess.messageModule().like(item.message.getPeer().asChannel(), item.message.getReference());
    }

    /**
     * Writes the count and tints the like icon with the activated color when liked and the normal
     * control color otherwise. It runs on bind, on tap and on rollback, so all three show the same
     * state.
     */
    private void setupLikes(HOLDER holder, MessageStats stats) {
        holder.tvLike.setText(String.valueOf(stats.getLikesCount()));
        int color = holder.getResources().getColor(stats.isLiked() ?
                R.color.colorControlActivated : R.color.colorControlNormal);
        holder.ivLike.setColorFilter(color);

    }
}
