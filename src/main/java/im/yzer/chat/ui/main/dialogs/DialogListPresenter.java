/*
 * Drives the dialog list. It loads the dialogs, attaches typing state to each one, filters them by
 * the search query and tells DialogListView what to show. onViewCreated fetches the three modules,
 * shows loading, wires up tap and long-press handling, and starts the load and typing
 * subscriptions. dialogExts and searchQuery are shared state: the load pipeline writes both, and
 * showCurrentDialogs reads them to show either the full list or a filtered copy. Long presses
 * offer clear plus a delete, leave or delete-group action, each run on io with errors logged and
 * reported to the view.
 */
package im.yzer.chat.ui.main.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.dialog.DialogExt;
import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.dialog.typing.DialogTypingState;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class DialogListPresenter extends Presenter.Base<DialogListView> {

    private DialogModule dialogModule;
    private GroupModule groupModule;
    private MessageModule messageModule;
    /**
     * The latest loaded list, null until the first load emits. It is written on the io thread and
     * read on the main thread.
     */
    private List<DialogExt> dialogExts;
    /**
     * The last query seen. It seeds the search stream when the load subscription is created again;
     * null means no query yet.
     */
    private String searchQuery;

    public DialogListPresenter(ViewModelProvider viewModelProvider) {
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The modules must be fetched before the subscriptions below, which use them.
        dialogModule = dataManager.modules().dialogModule();
        messageModule = dataManager.modules().messageModule();
        groupModule = dataManager.modules().groupModule();

        view.showDialogLoadingProgress();

        setupDialogClicks();
        mainSubscription.add(createLoadDialogsSubscription());
        // The typing subscription is handed over as a factory rather than created here, leaving
        // its start and stop to the pause/resume registration.
        registerPauseResumeObservableSubscription(this::createTypingSubscription);
    }

    private Disposable createTypingSubscription() {
        // Each typing change is ignored until a list has loaded. After that, it is matched by peer
        // against the loaded dialogs on the main thread. Every matching dialog gets the new state
        // and triggers a redraw, so a change for a peer not in the list redraws nothing.
        return dialogModule.typing().monitorDialogTypingStateChanges()
                .subscribeOn(Schedulers.io())
                .filter(dialogTypingState -> dialogExts != null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dialogTypingState -> {
                    return Flowable.fromIterable(dialogExts)
                            .filter(dialogExt -> dialogExt.getPeer().equals(dialogTypingState.dialog))
                            .doOnNext(dialogExt -> dialogExt.setTypingState(dialogTypingState));
                })
                .subscribe(dialogExt -> showCurrentDialogs(), Timber::e);
    }

    private void setupDialogClicks() {
        mainSubscription.addAll(
                view.dialogClicks().throttleFirst(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dialogExt -> view.openDialog(DialogWrapper.create(dialogExt))),
                view.dialogLongClicks().subscribe(this::onLongDialogClick));
    }

    private void onLongDialogClick(@NonNull DialogExt dialogExt) {
        final CommonView.ActionItem clearDialog = newClearDialogItem(dialogExt);
        // USER dialogs get clear and delete. GROUP dialogs get clear plus leave for a non-owner,
        // or clear plus delete for the owner. Any other peer type shows no menu.
        switch (dialogExt.getPeer().getType()) {
            case USER: {
                view.showActionDialog(clearDialog, newDeleteDialogItem(dialogExt));
                break;
            }
            case GROUP: {
                if (!dialogExt.isOwner()) {
                    view.showActionDialog(clearDialog, newLeaveGroupItem(dialogExt));
                } else {
                    view.showActionDialog(clearDialog, newDeleteGroupItem(dialogExt));
                }
                break;
            }
        }
    }

    @NonNull
    private CommonView.ActionItem newClearDialogItem(DialogExt dialogExt) {
        // Clearing goes through a confirmation shown by the view, and only its positive button
        // calls onClearMessage.
        return new CommonView.ActionItem(R.string.chat_screen_menu_clear, () -> view.showClearChatDialog(dialogExt));
    }

    /**
     * Package-private so the fragment's confirmation dialog can call it.
     */
    void onClearMessage(DialogExt dialog) {
        mainSubscription.add(messageModule.clearMessages(dialog.getPeer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    Timber.e(e);
                    view.showGenericError(R.string.common_error);
                })
                .onErrorComplete()
                .subscribe());
    }

    @NonNull
    private CommonView.ActionItem newDeleteDialogItem(@NonNull DialogExt dialogExt) {
        return new CommonView.ActionItem(R.string.chat_screen_action_delete, () -> {
            mainSubscription.add(dialogModule.deleteDialog(dialogExt.getPeer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        Timber.e(throwable);
                        view.showGenericError(R.string.common_error);
                    })
                    .onErrorComplete()
                    .subscribe());
        });
    }

    private CommonView.ActionItem newDeleteGroupItem(@NonNull DialogExt dialogExt) {
        return new CommonView.ActionItem(R.string.group_profile_menu_delete, () -> {
            // Uses the same error handling as dialog deletion, with the peer converted by asGroup.
            mainSubscription.add(groupModule.delete(dialogExt.getPeer().asGroup())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        Timber.e(throwable);
                        view.showGenericError(R.string.common_error);
                    })
                    .onErrorComplete()
                    .subscribe());
        });
    }

    @NonNull
    private CommonView.ActionItem newLeaveGroupItem(@NonNull DialogExt dialogExt) {
        return new CommonView.ActionItem(R.string.group_profile_menu_leave, () -> {
            mainSubscription.add(groupModule.leave(dialogExt.getPeer().asGroup())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        Timber.e(throwable);
                        view.showGenericError(R.string.common_error);
                    })
                    .onErrorComplete()
                    .subscribe());
        });
    }

    private Disposable createLoadDialogsSubscription() {
        final Observable<List<DialogExt>> dialogListObs = loadDialogsFlowable(dialogModule).toObservable();

        final Observable<String> filterObs =
                this.view.searchQueryObservable().startWith(searchQuery != null ? searchQuery : "");

        // combineLatest waits until the list, the query and the lifecycle relay have each emitted
        // once. Events that arrive while not resumed are dropped. The next resume event combines
        // the latest list and query, so changes made while paused appear on return.
        return Observable.combineLatest(dialogListObs, filterObs, lifecycleRelay, Triple::new)
                .filter(dialogListAndFilter -> dialogListAndFilter.getThird().isResumed())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(dialogListAndFilter -> searchQuery = dialogListAndFilter.getSecond())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogListAndFilter -> showCurrentDialogs(),
                        e -> Timber.e(e, "Error while loading dialogs"));
    }

    private Flowable<List<DialogExt>> loadDialogsFlowable(DialogModule dialogModule) {
        return dataManager.repositories().dialogRepository()
                .loadDialogs()
                .debounce(RxUtil.immediateFirstAndThenDelay(500))
                .doOnNext(dialogExtList -> {
                    int totalGroups = 0;
                    for (DialogExt dialogExt : dialogExtList) {
                        DialogTypingState dialogTypingState = dialogModule.typing()
                                .getDialogTypingStateViewModelByPeer(dialogExt.getPeer()).blockingGet();
                        dialogExt.setTypingState(dialogTypingState);

                        if (dialogExt.getPeer().getType() == Peers.PeerType.GROUP) {
                            totalGroups++;
                        }
                    }
                    dataManager.analyticsManager().setGroupsCount(totalGroups);
                    this.dialogExts = dialogExtList;
                })
                .subscribeOn(Schedulers.io());
    }

    private void showCurrentDialogs() {
        Timber.d("Updating current dialog list");
        // A null, empty or whitespace-only query shows the whole list; any other query filters it
        // off the main thread.
        if (StringUtils.isBlank(searchQuery)) {
            view.showDialogList(dialogExts);
            // showEmptyView runs after showDialogList, which hid the label, so the empty text ends
            // up visible.
            if (dialogExts.isEmpty()) {
                view.showEmptyView(R.string.dialog_list_label_empty);
            }
        } else {
            mainSubscription.add(searchDialogsDisposable());
        }
    }

    @NonNull
    private Disposable searchDialogsDisposable() {
        // defer makes the filter read dialogExts and searchQuery when it runs on the computation
        // thread, not when the Observable is built.
        return Observable.defer(() ->
                Observable.just(Stream.of(dialogExts)
                        .filter(dialogExt -> doesDialogMatchQuery(dialogExt, searchQuery))
                        .toList()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogExtsFiltered -> {
                    view.showDialogList(dialogExtsFiltered);
                    if (dialogExtsFiltered.isEmpty()) {
                        view.showEmptyView(R.string.dialog_list_label_empty_search);
                    }
                }, e -> Timber.e(e, "Search error"));
    }

    private boolean doesDialogMatchQuery(DialogExt dialog, String query) {
        // A dialog matches when its searchable text contains the lower-cased query. It also
        // matches when the query starts with @ and the rest is a case-insensitive prefix of the
        // user's nickname: for example, @ann matches the nickname Annie. A dialog with no user or
        // nickname can match only through its searchable text.
        return dialog.getSearchable().contains(query.toLowerCase()) ||
                (query.startsWith("@") && dialog.getUser() != null &&
                        dialog.getUser().getNickname() != null &&
                        dialog.getUser().getNickname().toLowerCase().startsWith(query.substring(1).toLowerCase()));
    }
}
