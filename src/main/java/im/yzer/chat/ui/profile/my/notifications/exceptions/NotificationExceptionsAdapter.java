/*
 * List adapter for notification exceptions built on a single-renderer mode. It keeps the items in
 * the mode and creates the renderer with two PublishRelays it owns. Those relays are exposed as
 * observables of row taps and avatar taps. Row ids are peer ids, so with stable ids enabled
 * RecyclerView can match rows across setItems calls.
 */
package im.yzer.chat.ui.profile.my.notifications.exceptions;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.adapter.ModeEnabledAdapter;
import im.yzer.chat.common.adapter.SingleRendererObjectListMode;
import im.yzer.chat.data.model.notification.NotificationException;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Observable;

import java.util.List;

/**
 * Adapter for notification exceptions list (peers with overriden notification settings).
 */
public class NotificationExceptionsAdapter extends
    ModeEnabledAdapter<SingleRendererObjectListMode<NotificationExceptionRenderer, NotificationException>> {
  private final PublishRelay<NotificationException> exceptionClickRelay = PublishRelay.create();
  private final PublishRelay<Peer> profileClickRelay = PublishRelay.create();

  public NotificationExceptionsAdapter(Context context,
      LifecycleOwner lifecycleOwner) {
    super();

    mode = new SingleRendererObjectListMode<>(
        new NotificationExceptionRenderer(context, lifecycleOwner, exceptionClickRelay,
            profileClickRelay));
  }

  public void setItems(List<NotificationException> notificationExceptions) {
    mode.setObjects(notificationExceptions);
    // notifyDataSetChanged redraws the whole list after every replacement, with no per-item
    // diffing.
    notifyDataSetChanged();
  }

  @Override public long getItemId(int position) {
    // The cast assumes every item held by the mode is a NotificationException; two exceptions for
    // the same peer would share one id.
    NotificationException item = (NotificationException) getItem(position);

    return item.getPeer().getId();
  }

  public Observable<NotificationException> exceptionClicks() {
    // Returned as an Observable so callers can only subscribe; PublishRelay keeps no history, so
    // only taps after subscribing arrive.
    return exceptionClickRelay;
  }

  public Observable<Peer> profileClicks() {
    return profileClickRelay;
  }
}
