/*
 * Runs a channel chat. It keeps the toolbar in sync with the channel record, closes the screen
 * when the channel is deleted, and opens the channel profile on toolbar taps. Posting is allowed
 * only for admins and owners, so send setup waits for the user's subscriber record; other users
 * see a join panel if they are not subscribed. While the subscription is active, fully visible
 * countable messages are marked read in batches, and share actions open the forward screen.
 */
package im.yzer.chat.ui.chat;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.channel.ChannelModule;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriber;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ChannelChatPresenter extends AbstractDialogChatPresenter {


    /**
     * Assigned in bindView after the superclass binding, and null before that.
     */
    private ChannelModule channelModule;
    /**
     * Stays null until loadSubscriber emits; showMessageActions reads it.
     */
    private ChannelSubscriber mySubscription;

    public ChannelChatPresenter(DialogWrapper dialogWrapper) {
        super(dialogWrapper);
    }

    @Override
    public void bindView(ChatView view) {
        super.bindView(view);
        channelModule = dataManager.modules().channelModule();
    }

    @Override
    public void onViewCreated(Bundle extras) {
        super.onViewCreated(extras);
        mainSubscription.add(createShareActionSubscription());

        registerPauseResumeObservableSubscription(this::createCompletelyVisibleItemsSubscription);

        dataManager.modules().analyticsModule().log(AnalyticsEvent.Channel);
    }

    @NonNull
    private Disposable createShareActionSubscription() {
        // Each shared message is forwarded on its own, as a one-item list.
        return view.messageActionEvents()
                .shareClicks()
                .observeOn(Schedulers.computation())
                .subscribe(messageItem -> view.openForwardScreen(dialogWrapper.getPeer(),
                        Collections.singletonList(messageItem.message)), Timber::e);
    }

    @Override
    protected void doSetupToolbar(ChatView.ToolbarView toolbarView) {
        // view channel profile
        mainSubscription.add(
                view.getToolbarView()
                        .profileClicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            // The throttleFirst above ignores repeated taps within one second, so
                            // a burst of taps opens a single profile screen.
                            ChannelPeer channelPeer = dialogWrapper.getPeer().asChannel();

                            view.openChannelProfileScreen(channelPeer);
                        }));

        // Emits on each change of the channel record and updates the title, subscriber count and
        // avatar on the main thread. A deleted channel finishes the activity.
        mainSubscription.add(
                channelModule.channelRepository()
                        .monitorChannelWithMembers(dialogWrapper.getPeer().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(channelWithMembersCount -> {
                            Channel channel = channelWithMembersCount.channel;
                            toolbarView.showTitle(channel.getTitle());
                            toolbarView.showSubtitleChannelSubscriberCount(channel.getSubsCount());
                            toolbarView.showAvatar(channel.getTitle(), channel.getPeer().getId(), channel.getAvatar());
                            if (channel.isDeleted()) {
                                view.finishActivity();
                            }
                        }));
    }


    @Override
    protected void doSetupSendMessagePanel() {
        // Chooses the send panel from the current user's subscriber record. Admins and owners get
        // the normal send events. Everyone else gets a hidden send panel, plus a join button if
        // they are not subscribed. If loading fails, the send panel is hidden and no join panel is
        // shown.
        final Disposable d = channelModule.channelSubscriberRepository()
                .loadSubscriber(dialogWrapper.getPeer().asChannel(), userModule.getMyPeer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber -> {
                    mySubscription = subscriber;
                    // check if can post messages
                    if (!(subscriber.isAdmin() || subscriber.isOwner())) {
                        // only admins and owners may post
                        view.getSendPanelView().hide();
                        // show/hide channel action panel
                        final ChatView.ChannelActionPanelView actionPanelView = view.getChannelActionPanelView();
                        if (!subscriber.isSubscribed()) {
                            // A non-subscriber may have no messages loaded, so older messages are
                            // requested with an empty Optional to fill the list.
                            if (!chatMessagesViewData.hasItems()) {
                                // trigger loading of older messages
                                messageRepository.requestOlderMessagesAsync(dialogWrapper.getPeer(), Optional.empty());
                            }

                            actionPanelView.show();
                            actionPanelView.setActionText(R.string.chat_screen_label_channel_join);
                            // Each tap subscribes to the channel on the io scheduler.
                            // toSingleDefault turns the completion into a value, so the panel
                            // hides on success. On failure the error is logged and shown, then
                            // retry resubscribes to the clicks so later taps still work.
                            mainSubscription.add(actionPanelView.clicks()
                                    .observeOn(Schedulers.io())
                                    .flatMapSingle(o ->
                                            channelModule.subscribe(dialogWrapper.getPeer().asChannel())
                                                    .toSingleDefault(true))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(throwable -> {
                                        Timber.e(throwable);
                                        view.showGenericError(R.string.common_error);
                                    })
                                    .retry()
                                    .subscribe(o -> {
                                        actionPanelView.hide();
                                    }, Timber::e));
                        } else {
                            actionPanelView.hide();
                        }
                    } else {
                        setupActiveSendEvents();
                    }
                }, e -> {
                    view.getSendPanelView().hide();
                    Timber.e(e);
                });
        mainSubscription.add(
                d
        );
    }

    @Override
    protected Single<List<User>> getMentionableUsers(boolean showAll, String... filter) {
        // Channels offer no mention candidates, whatever the filter.
        return Single.just(Collections.emptyList());
    }

    private Disposable createCompletelyVisibleItemsSubscription() {
        // throttleLast keeps the latest batch per 500 ms. Messages not countable in the dialog are
        // removed and empty batches are dropped, so only non-empty lists reach
        // markChannelMessagesReadAsync.
        return view.completelyVisibleItemsObservable()
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .flatMapSingle(messages -> Observable.fromIterable(messages)
                        .filter(Message::isCountableInDialog)
                        .toList())
                .filter(messages -> !messages.isEmpty())
                .subscribe(messages ->
                        {
                            ChannelPeer peer = dialogWrapper.getPeer().asChannel();
                            messageModule.markChannelMessagesReadAsync(peer, messages);
                        }
                );
    }

    @Override
    protected void showMessageActions(ChatItem.MessageItem messageItem) {
        // Extra actions are enabled only when the subscriber record has loaded and the user is an
        // admin or owner. Before it loads, the flag is false.
        view.showMessageActions(messageItem, mySubscription != null && (mySubscription.isAdmin() || mySubscription.isOwner()));
    }

}
