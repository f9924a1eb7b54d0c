/*
 * Shows a list of blocked users in a RecyclerView through a single-renderer list mode, and exposes
 * row taps and long taps as observables. Both relays are created here and handed to the renderer,
 * which pushes the bound User into them; subscribers of contactClicks and contactLongTaps receive
 * those users.
 */
package im.yzer.chat.ui.contact.banned;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;

import java.util.List;

public class BlockedUsersAdapter extends ModeEnabledAdapter<SingleRendererObjectListMode<BlockedUsersRenderer, User>> {

  private final PublishRelay<User> contactClickRelay;
  private final PublishRelay<User> longTapRelay;

  public BlockedUsersAdapter() {
    super();
    this.contactClickRelay = PublishRelay.create();
    this.longTapRelay = PublishRelay.create();
    BlockedUsersRenderer renderer = new BlockedUsersRenderer(contactClickRelay, longTapRelay);
    this.mode = new SingleRendererObjectListMode<>(renderer);
  }

  /**
   * Replaces the whole list and redraws every row, with no diffing.
   */
  public void setUserList(List<User> userList) {
    mode.setObjects(userList);
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    // Row ids come from the user's peer id, which the fragment needs because it turns stable ids
    // on.
    final User user = (User) getItem(position);
    return user.getPeer().getId();
  }

  public Observable<User> contactClicks() {
    return contactClickRelay;
  }

  public Observable<User> contactLongTaps() {
    return longTapRelay;
  }
}
