/*
 * Drives the chat screen for a one-to-one dialog on top of the shared dialog presenter. The
 * toolbar merges typing state, the peer's user record and a one-minute ticker, and profile taps
 * open the user's profile. Mentions are not offered. The send panel is set up by the base class,
 * then typing events start and a watcher on the deleted and banned flags hides input or offers
 * unblocking. unbanClicks holds the unblock-click subscription across that watcher's emissions.
 */
package im.yzer.chat.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.util.Tuple;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class UserChatPresenter extends AbstractDialogChatPresenter {

    /**
     * Kept across emissions so only one unblock-click subscription is live while the user stays
     * banned.
     */
    private Disposable unbanClicks;

    public UserChatPresenter(@NonNull DialogWrapper dialogWrapper) {
        super(dialogWrapper);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        dataManager.modules().analyticsModule().log(AnalyticsEvent.Chat);
    }

    @Override
    protected void doSetupToolbar(@NonNull ChatView.ToolbarView toolbarView) {
        setupOpenPofileClick();
        setupUpdateToolbar(toolbarView);
    }

    @Override
    protected Single<List<User>> getMentionableUsers(boolean exactMatch, String... names) {
        // A one-to-one dialog has no mentionable users, so this is always an empty list.
        return Single.just(Collections.emptyList());
    }

    private void setupUpdateToolbar(@NonNull ChatView.ToolbarView toolbarView) {
        // The third source emits -1 at once and then every minute. This lets combineLatest fire
        // without waiting for the first tick, and it recomputes the presence subtitle every minute
        // even when the user record does not change.
        mainSubscription.add(
                Observable.combineLatest(
                        dialogModule
                                .typing()
                                .monitorDialogTypingState(dialogWrapper.getPeer()),

                        userModule
                                .userRepository()
                                .monitorUser(dialogWrapper.getPeer().asUser())
                                .toObservable(),

                        Observable.just(-1L).mergeWith(Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.computation())),
                        (typingState, user, __) -> Tuple.of(typingState, user)
                )
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Tuple.consumer((dialogTypingState, user) -> {
                            // An empty name leaves the previous title in place, but the avatar is
                            // still drawn with whatever name there is.
                            var name = user.getAnyName().asString(view.getContext());
                            if (!TextUtils.isEmpty(name)) {
                                toolbarView.showTitle(name);
                            }

                            toolbarView.showAvatar(name, user.getId(), user.getAvatar());
                            // Typing takes priority over presence in the subtitle.
                            if (dialogTypingState.isAnyoneTyping()) {
                                toolbarView.showSubtitleTyping(dialogTypingState);
                            }
                            else {
                                toolbarView.showSubtitleUserPresence(user);
                            }
                        }), Timber::e)
        );
    }

    private void setupOpenPofileClick() {
        mainSubscription.add(
                view.getToolbarView()
                        .profileClicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(__ -> {
                            // The analytics event is logged before the profile opens, once per
                            // accepted tap.
                            dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatProfile);
                            view.openUserProfileScreen(dialogWrapper.getPeer().asUser());
                        })
        );
    }

    @Override
    protected void doSetupSendMessagePanel() {
        // The base panel is set up first, then the deleted/banned watcher, which may hide it, then
        // outgoing typing events.
        super.doSetupSendMessagePanel();
        mainSubscription.add(observeDeletedAndBanned());
        mainSubscription.add(setupTypingEvent());
    }

    private Disposable observeDeletedAndBanned() {
        // Emits after both the deleted flag and the banned flag have arrived once, then on every
        // change of either.
        var peer = dialogWrapper.getPeer().asUser();
        return Flowable
                .combineLatest(
                        userModule.userRepository()
                                .monitorUser(peer)

                                .map(User::isDeleted),

                        userModule.bannedPeerRepository()
                                .monitorUserBanned(peer),

                        Tuple::new
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Tuple.consumer((deleted, banned) -> {
                    // Deleted is checked first, so a user who is both deleted and banned gets the
                    // hidden panel and call button but no unblock option.
                    if (deleted) {
                        view.getSendPanelView().hide();

                        view.getToolbarView().setHideCallButton(true);
                    }
                    else if (banned) {
                        view.getSendPanelView().hide();

                        view.getToolbarView().setHideCallButton(true);

                        ChatView.ChannelActionPanelView actionPanelView = view.getChannelActionPanelView();
                        actionPanelView.show();

                        actionPanelView.setActionText(R.string.chat_screen_label_unblock);

                        // Repeated banned emissions reuse the live subscription instead of
                        // stacking a new one on each emission.
                        if (unbanClicks == null || unbanClicks.isDisposed()) {
                            unbanClicks =
                                actionPanelView
                                        .clicks()
                                        .observeOn(Schedulers.io())
                                        .flatMapCompletable(__ -> {
                                            // Each tap runs the unban on io. doOnError shows a
                                            // generic error, and retry resubscribes to the clicks
                                            // so the next tap tries again instead of ending the
                                            // stream.
                                            return userModule.unbanUser(peer);
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnError(error -> {
                                            Timber.e(error);
                                            view.showGenericError(R.string.common_error);
                                        })
                                        .retry()
                                        .subscribe(
                                                actionPanelView::hide,
                                                Timber::e
                                        );
                            // Added to mainSubscription so it is disposed together with the
                            // presenter's other subscriptions.
                            mainSubscription.add(unbanClicks);
                        }

                    }
                    else {
                        // Neither deleted nor banned: this reverses both branches above by
                        // restoring the send panel and the call button and hiding the action
                        // panel.
                        view.getChannelActionPanelView().hide();
                        view.getSendPanelView().show();

                        view.getToolbarView().setHideCallButton(false);
                    }
                }), error -> {
                    // If the watcher itself fails, input stays hidden rather than left in an
                    // unknown state.
                    view.getSendPanelView().hide();

                    Timber.e(error);
                });
    }
}
