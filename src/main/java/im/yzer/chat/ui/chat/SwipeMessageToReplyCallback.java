/*
 * Turns a horizontal swipe on a message row into a reply. Swiping is allowed only on
 * SwipeReplyAware rows whose item is replyable. While dragging, the message container follows the
 * finger. Crossing the threshold toggles the reply icon and vibrates. successfulSwipe is shared
 * between onPartiallySwiped, which sets it, and onSwipeCompleted, which reads and resets it. On
 * completion after crossing, the item is emitted under the reply string id, the same key
 * replyClicks listens on.
 */
package im.yzer.chat.ui.chat;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.SwipeReplyAware;
import im.yzer.chat.ui.view.CustomItemTouchHelper;
import im.yzer.chat.util.rx.RxRelays;

import timber.log.Timber;

class SwipeMessageToReplyCallback extends CustomItemTouchHelper.SimpleCallback {

    private final ChatFragment chatFragment;
    private final ChatAdapter chatAdapter;
    private final RxRelays rxRelays;
    private boolean successfulSwipe;

    public SwipeMessageToReplyCallback(ChatFragment chatFragment, ChatAdapter chatAdapter, RxRelays rxRelays) {
        // Zero drag flags, so rows can never be reordered; 4 is the only swipe flag, and
        // getSwipeDirs returns it for eligible rows.
        super(0, 4);
        this.chatFragment = chatFragment;
        this.chatAdapter = chatAdapter;
        this.rxRelays = rxRelays;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // -1 is RecyclerView's no-position value, which a holder has while it is being removed or
        // before layout; such rows and rows that are not SwipeReplyAware cannot be swiped.
        int position = viewHolder.getAdapterPosition();
        if (position == -1 || !(viewHolder instanceof SwipeReplyAware)) {
            return 0;
        }

        // No replies for non-replyable messages
        ChatItem item = chatAdapter.getItem(position);
        if (!item.isReplyable()) {
            return 0;
        }

        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the container offset so a recycled holder does not keep a stale translation from
        // the last swipe.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SwipeReplyAware) {
            ((SwipeReplyAware) viewHolder).setMessageContainerTranslateX(0);
        }
    }

    @Override
    public void onChildDraw(
            @NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
            float dY, int actionState, boolean isCurrentlyActive
    ) {
        // Only the message container is moved by dX, not the whole item view.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (viewHolder instanceof SwipeReplyAware) {
            ((SwipeReplyAware) viewHolder).setMessageContainerTranslateX(dX);
        }
    }

    @Override
    public void onPartiallySwiped(boolean success, RecyclerView.ViewHolder holder) {
        super.onPartiallySwiped(success, holder);
        Timber.d("onPartiallySwiped %b %s", success, holder);
        // Acts only when the threshold state changes. A false-to-true change shows the icon and
        // vibrates. A true-to-false change hides the icon silently. A repeated true does nothing,
        // so each crossing vibrates once.
        if (holder instanceof SwipeReplyAware && success != successfulSwipe) {
            ((SwipeReplyAware) holder).setReplyButtonVisible(success, true);
            if (success) {
                chatFragment.vibrate();
            }
        }
        successfulSwipe = success;
    }

    @Override
    public void onSwipeCompleted(RecyclerView.ViewHolder viewHolder) {
        super.onSwipeCompleted(viewHolder);

        Timber.d("onSwipeCompleted %s", viewHolder);

        // A swipe released before crossing the threshold emits nothing.
        if (successfulSwipe) {
            Timber.d("SUCCESSFUL");

            int position = viewHolder.getAdapterPosition();
            if (position != -1) {
                ChatItem item = chatAdapter.getItem(position);
                rxRelays.acceptClick(R.string.chat_screen_message_action_reply, item);
            }

            // Resets the flag so the next swipe starts fresh, and hides the icon without
            // animation.
            successfulSwipe = false;
            if (viewHolder instanceof SwipeReplyAware) {
                ((SwipeReplyAware) viewHolder).setReplyButtonVisible(false, false);
            }
        }
    }

    @Override
    public void onSwipeStarted(RecyclerView.ViewHolder holder) {
        super.onSwipeStarted(holder);
        Timber.d("onSwipeStarted %s", holder);
    }

}
