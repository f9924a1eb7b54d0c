/*
 * Drives the contact list screen. On view creation it subscribes four chains into
 * mainSubscription. The first is a list pipeline that combines contacts, lifecycle and the search
 * query. The second handles contact clicks by loading or creating a dialog and opening the chat.
 * The third counts invite taps before opening sharing. The fourth asks for contact access from the
 * button and starts a contact import when granted. The list pipeline also requests permission
 * automatically once, the first time a non-empty list is shown without access, and records this in
 * prefs.
 */
package im.yzer.chat.ui.main.contacts;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ContactListPresenter extends Presenter.Base<ContactListView> {

    private UserRepository userRepository;
    /**
     * Counts invite taps for this presenter instance and is sent with each analytics event: the
     * first tap logs 1, the second logs 2, and a new presenter starts again from 0.
     */
    private int inviteClicks = 0;

    @Override
    public void onViewCreated(Bundle initialState) {
        super.onViewCreated(initialState);
        // Must be assigned before setupLoadContacts runs, because that chain reads it at
        // subscription time.
        userRepository = dataManager.repositories().userRepository();

        mainSubscription.add(setupLoadContacts());
        mainSubscription.addAll(setupContactClicks(),

                view.inviteClicks()
                        .subscribe(o -> {
                            dataManager.modules().analyticsModule().log(AnalyticsEvent.ContactInvite, "count", ++inviteClicks);
                            view.openInviteScreen();
                        }),

                view.requestPermissionClicks()
                        .flatMapSingle(o -> view.requestPermissions(Manifest.permission.READ_CONTACTS))
                        .subscribe(allowed -> {
                            if (allowed) {
                                dataManager.analyticsManager().contactListPopupPressed("granted");
                                // When access is granted, the plain empty text replaces the
                                // no-permission container right away and the contact import is
                                // started.
                                view.showEmptyView(R.string.contact_list_label_empty);
                                dataManager.contactBookService().importContacts();
                            } else {
                                dataManager.analyticsManager().contactListPopupPressed("not_granted");
                            }
                            dataManager.modules().analyticsModule().log(AnalyticsEvent.ContactAllowAccess, "granted", allowed);
                        })
        );
    }

    @NonNull
    private Disposable setupContactClicks() {
        DialogRepository dialogRepository = dataManager.repositories().dialogRepository();
        // Each tap loads the dialog for the user's peer. A found dialog is wrapped with the user's
        // display name, and no dialog falls back to a wrapper built from the user alone. Errors
        // are logged and turned into completion, so one failure does not end the click stream.
        // throttleFirst then lets through only the first result in each one-second window: results
        // at 0 ms, 400 ms and 1200 ms open chats for the first and the third.
        return view.contactClicks()
                .flatMapMaybe(user -> dialogRepository.loadDialog(user.getPeer().toCommonPeer())
                        .subscribeOn(Schedulers.io())
                        .map(dialog -> DialogWrapper.create(user.getAnyName().asString(view.getContext()), dialog))
                        .defaultIfEmpty(DialogWrapper.create(user))
                        .doOnError(e -> Timber.e(e, "Couldn't load dialog"))
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialog -> view.openChatScreen(dialog), e -> {
                    Timber.e(e, "Couldn't load dialog");
                });
    }

    @NonNull
    private Disposable setupLoadContacts() {
        // combineLatest waits until all three sources have emitted; the search stream is seeded
        // with an empty string, so the list appears without any typing. Emissions pass only while
        // the lifecycle state is resumed, and debounce keeps only the last one after 300 ms of
        // quiet. A blank query passes the full list; otherwise the query is lower-cased, so a
        // query of "Ann" keeps users whose searchable text contains "ann". The permission check
        // runs on the main thread and is paired with the result.
        return Observable.combineLatest(
                userRepository.monitorContacts().toObservable(),
                lifecycleRelay,
                view.searchQueryObservable().startWith(""),
                Triple::new
        )
                .filter(triple -> triple.component2().isResumed())
                .map(triple -> new Tuple<>(triple.component1(), triple.component3()))
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(tuple -> StringUtils.isBlank(tuple.t2) ? Observable.just(tuple) :
                        Observable.fromIterable(tuple.t1)
                                .filter(user -> user.getSearchable().contains(tuple.t2.toLowerCase()))
                                .toList()
                                .map(filteredUserList -> Tuple.of(filteredUserList, tuple.t2))
                                .toObservable()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(tuple -> view.hasPermissions(Manifest.permission.READ_CONTACTS)
                        .map(allowed -> new Tuple<>(tuple, allowed))
                )
                .subscribe(Tuple.consumer((listAndFilter, allowed) -> {
                    Timber.d("Updating contact list users and permission...");

                    // Until a non-empty list has been seen, every update logs its size: sizes 0, 0
                    // and 5 log three events and then set the flag.
                    if (!dataManager.getPrefs().isContactsAfterTutorial()) {
                        dataManager.analyticsManager().contactsAfterTutorial(listAndFilter.t1.size());
                        if (listAndFilter.t1.size() > 0) {
                            dataManager.getPrefs().setContactsAfterTutorial(true);
                        }
                    }

                    // The list is handed over even when it is empty, so any old rows are cleared
                    // before an empty or no-permission state is shown.
                    view.showUserList(listAndFilter.t1);

                    if (listAndFilter.t1.isEmpty()) {
                        if (allowed) {
                            // With an empty result and access granted, the text depends on the
                            // query: a blank query gets the plain empty label, and any other query
                            // gets the empty-search label.
                            view.showEmptyView(StringUtils.isBlank(listAndFilter.t2) ? R.string.contact_list_label_empty :
                                    R.string.contact_list_label_empty_search);
                        } else {
                            view.showNoPermissionView();
                        }
                    } else if (!allowed && !dataManager.getPrefs().isContactsPermissionRequested()) {
                        // The flag is set before asking, so this pipeline never repeats the
                        // request, even if the user denied or dismissed it. The request button can
                        // still ask again.
                        dataManager.getPrefs().setContactsPermissionRequested(true);
                        Disposable subscription = view.requestPermissions(Manifest.permission.READ_CONTACTS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(granted -> {
                                    if (granted) {
                                        dataManager.analyticsManager().contactListPopupPressed("granted");
                                        dataManager.contactBookService().importContacts();
                                    } else {
                                        dataManager.analyticsManager().contactListPopupPressed("not_granted");
                                    }
                                    dataManager.modules().analyticsModule().log(AnalyticsEvent.ContactAllowAccess, "granted", granted);
                                });
                        // Added to mainSubscription so the pending request is disposed together
                        // with the other chains.
                        mainSubscription.add(subscription);
                    }

                }), e -> {
                    Timber.e(e, "Couldn't display contact list");
                }, () -> {
                    Timber.i("Contact list flowable completed");
                });
    }
}
