/*
 * Drives the chat screen for a group dialog on top of the shared dialog presenter. It logs a group
 * analytics event when the view is created. The toolbar is redrawn from the group's data combined
 * with live typing state. Mention candidates are picked from the group's members. The send panel
 * is shown or swapped for a delete-group panel depending on whether the current user is still a
 * member. groupModule is assigned only in bindView, so the toolbar, mention and send-panel methods
 * rely on bindView having run before them.
 */
package im.yzer.chat.ui.chat;

import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class GroupChatPresenter extends AbstractDialogChatPresenter {

    /**
     * Null until bindView runs; every later method here dereferences it.
     */
    private GroupModule groupModule;

    public GroupChatPresenter(@NonNull DialogWrapper dialogWrapper) {
        super(dialogWrapper);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        dataManager.modules().analyticsModule().log(AnalyticsEvent.Group);
    }

    @Override
    public void bindView(@NonNull ChatView baseView) {
        super.bindView(baseView);
        groupModule = dataManager.modules().groupModule();
    }

    @Override
    protected void doSetupToolbar(@NonNull ChatView.ToolbarView toolbarView) {

        // throttleFirst drops any profile tap that comes within one second of the last accepted
        // one, so a double tap opens the group profile only once.
        mainSubscription.add(
                view.getToolbarView()
                        .profileClicks()
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(__ -> view.openGroupProfileScreen(dialogWrapper.getPeer().asGroup()))
        );

        // The debounce selector from RxUtil with 500 collapses rapid bursts of group-with-members
        // emissions before they reach the toolbar.
        var groupObs = groupModule
                .groupRepository()
                .monitorGroupWithMembers(dialogWrapper.getPeer().getId())

                .debounce(RxUtil.immediateFirstAndThenDelay(500))
                .toObservable();

        var typingObs = dialogModule
                .typing()
                .monitorDialogTypingState(dialogWrapper.getPeer());

        // combineLatest waits until both the group and typing streams have emitted once, then
        // redraws on every change of either; upstream work runs on io and the view is touched on
        // the main thread.
        mainSubscription.add(
                Observable.combineLatest(groupObs, typingObs, Tuple::new)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Tuple.consumer((groupWithMemberCount, typingState) -> {

                            Group group = groupWithMemberCount.group;
                            toolbarView.showAvatar(group.getTitle(), group.getPeer().getId(), group.getAvatar());
                            toolbarView.showTitle(group.getTitle());
                            // Typing takes priority over the member count in the subtitle; the
                            // count returns as soon as nobody is typing.
                            if (typingState.isAnyoneTyping()) {
                                toolbarView.showSubtitleTyping(typingState);
                            }
                            else {
                                toolbarView
                                        .showSubtitleGroupSubscriberCount(
                                                groupWithMemberCount.memberCount,
                                                groupWithMemberCount.onlineMemberCount
                                        );
                            }
                        }),

                                e -> Timber.e(e, "Error receiving typing states"),
                                () -> Timber.i("No updates for the peer")
                        )
        );
    }

    /**
     * Loads the group's members once, drops users with id 0, and keeps a user if any given name
     * matches. With exactMatch false, the name "an" keeps nickname "Anna" or display name
     * "Andrew". With exactMatch true, only a nickname equal to the name ignoring case matches, so
     * "ANNA" matches "anna". With no names at all, every user is filtered out and the list is
     * empty.
     */
    @Override
    protected Single<List<User>> getMentionableUsers(boolean exactMatch, String... names) {
        return groupModule
                .groupMemberRepository()
                .loadGroupUsers(dialogWrapper.getPeer().getId())
                .flatMapObservable(Observable::fromIterable)
                .filter(user -> {

                    if (user.getId() == 0) return false;

                    for (var name : names) {
                        var nickname = user.getNickname();
                        if (exactMatch) {
                            // The explicit null check is needed because equalsIgnoreCase is called
                            // on the nickname itself.
                            if (nickname != null && nickname.equalsIgnoreCase(name))
                                return true;
                        }
                        else {
                            // StringUtils.startsWithIgnoreCase tolerates a null nickname, so the
                            // prefix path needs no guard.
                            if (StringUtils.startsWithIgnoreCase(nickname, name))
                                return true;
                            if (StringUtils.startsWithIgnoreCase(user.getAnyName().asString(view.getContext()), name))
                                return true;
                        }
                    }

                    return false;
                })
                .toList();
    }

    /**
     * Each emission of the membership monitor chooses the panel. The user id comes from the auth
     * prefs, so the check is always about the logged-in user.
     */
    @Override
    protected void doSetupSendMessagePanel() {
        mainSubscription.add(
                groupModule
                        .groupMemberRepository()
                        .monitorIsMember(
                                dialogWrapper.getPeer().getId(),
                                dataManager.getPrefs().getAuthPrefsAccess().myId()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isMember -> {
                            // Members get the normal send panel from the base class plus outgoing
                            // typing events.
                            if (isMember) {
                                super.doSetupSendMessagePanel();

                                mainSubscription.add(setupTypingEvent());
                            }
                            else {
                                // Non-members cannot write, so the input is hidden and the action
                                // panel offers deleting the group instead.
                                view.getSendPanelView().hide();

                                ChatView.ChannelActionPanelView actionPanelView = view.getChannelActionPanelView();
                                actionPanelView.show();

                                actionPanelView.setActionText(R.string.chat_screen_label_group_delete);

                                mainSubscription.add(
                                        actionPanelView
                                                .clicks()
                                                .observeOn(Schedulers.io())
                                                .flatMapSingle(__ -> groupModule.cleanUpGroup(dialogWrapper.getPeer().asGroup()).toSingleDefault(true))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(__ -> {
                                                    view.closeChat();
                                                }, Timber::e)
                                );
                            }
                        })
        );


    }
}
