/*
 * Runs the contextual action bar used while messages are selected. It inflates the action-mode
 * menu and shows reply and copy only when their flags allow. Each handled tap is pushed into
 * RxRelays under the same menu item id that MessageActionEventsImpl listens on. The setters only
 * change the flags; the menu reflects them the next time onPrepareActionMode runs, such as after
 * the mode is invalidated.
 */
package im.yzer.chat.ui.chat;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.annimon.stream.Optional;

import im.yzer.chat.R;
import im.yzer.chat.util.rx.RxRelays;

class SelectedMessagesActionModeCallback implements ActionMode.Callback {

    private final RxRelays rxRelays;
    private boolean showReply;
    private boolean showCopy;
    private ChatFragment chatFragment;

    public SelectedMessagesActionModeCallback(ChatFragment chatFragment, RxRelays rxRelays, boolean showReply, boolean showCopy) {
        this.rxRelays = rxRelays;
        this.showReply = showReply;
        this.showCopy = showCopy;
        this.chatFragment = chatFragment;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public void setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_chat_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        menu.findItem(R.id.menu_chat_reply_message).setVisible(showReply);
        menu.findItem(R.id.menu_chat_copy).setVisible(showCopy);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Returning true marks a tap as consumed; any id not listed returns false and is left to
        // the framework.
        switch (item.getItemId()) {
            case R.id.menu_chat_copy:
                rxRelays.acceptClick(R.id.menu_chat_copy);
                return true;
            case R.id.menu_chat_delete_message:
                rxRelays.acceptClick(R.id.menu_chat_delete_message);
                return true;
            case R.id.menu_chat_forward_message:
                rxRelays.acceptClick(R.id.menu_chat_forward_message);
                return true;
            case R.id.menu_chat_reply_message:
                rxRelays.acceptClick(R.id.menu_chat_reply_message);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Closing the mode emits on the relay keyed by the menu resource id, so subscribers to
        // that key learn that selection ended. It then clears the fragment's action-mode data.
        rxRelays.acceptClick(R.menu.menu_chat_action_mode);
        chatFragment.actionModeDataOptional = Optional.empty();
    }
}
