/*
 * Reacts to invite-button taps by sending the selected contacts to the channel API as new
 * subscribers, then routes the result back to the view. An empty result finishes the screen with
 * the selection. Any other result is resolved to users through the user repository and shown as
 * not joined.
 */
package im.yzer.chat.ui.channel.invite;

import im.yzer.chat.R;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.contact.invite.InviteContactPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import timber.log.Timber;

public class ChannelInviteContactPresenter extends InviteContactPresenter {

    private final ChannelPeer peer;

    public ChannelInviteContactPresenter(ChannelPeer peer) {
        super(Collections.emptySet());
        this.peer = peer;

    }

    @Override
    protected Disposable inviteSubscription() {
        // Each tap first disables the button on the main thread, and the API call then runs on the
        // io scheduler.
        return this.view.inviteClicks()
                .doOnNext(o -> view.setInviteButtonEnabled(false))
                .observeOn(Schedulers.io())
                .flatMapSingle(o ->
                        dataManager.apis()
                                .channelApi()
                                .subscribeUsers(peer, User.toPeerList(this.selection))
                )

                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ex -> {
                    view.setInviteButtonEnabled(true);
                    view.showGenericError(R.string.channel_invite_error_invite_failed);
                    Timber.e(ex, "Couldn't joinUsers users");
                })
                .retry()
                .subscribe(existing -> {
                    // The button stays disabled in both branches, because both end by leaving the
                    // screen: directly through finish, or through the not-joined dialog, whose
                    // dismissal opens the channel chat.
                    if (existing.size() == 0) {
                        view.finish(this.selection);
                    } else {
                        // This load starts inside the invite subscription's callback, so it is
                        // held in mainSubscription rather than returned with the invite
                        // disposable.
                        mainSubscription.add(this.dataManager.repositories()
                                .userRepository()
                                .loadExistingUsers(existing)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(users -> view.showNotJoinedUsers(users),
                                        ex -> Timber.e(ex, "Couldn't load not joined users"))
                        );
                    }
                }, ex -> {
                    view.setInviteButtonEnabled(true);
                    view.showGenericError(R.string.channel_invite_error_invite_failed);
                    Timber.e(ex, "Couldn't joinUsers users");
                });
    }


}
