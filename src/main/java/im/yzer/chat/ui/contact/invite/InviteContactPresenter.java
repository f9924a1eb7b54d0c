/*
 * Drives the invite screen by combining the contact list, the search text and the contacts
 * permission into the visible list. It keeps the selection as a list that check events toggle, and
 * it hands that list back when invite is tapped. All four subscriptions start in onViewCreated,
 * after userRepository is set there, and are held in mainSubscription. A grant obtained through
 * the request button is pushed into permissionGranted, which feeds back into the list pipeline and
 * also starts a contact import.
 */
package im.yzer.chat.ui.contact.invite;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.Tuple3;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class InviteContactPresenter extends Presenter.Base<InviteContactView> {

    protected UserRepository userRepository;
    /**
     * Keeps insertion order, so the header shows users in the order they were checked.
     */
    protected List<User> selection = new ArrayList<>();
    /**
     * Peers that are already invited; their users are filtered out of every list the presenter
     * shows.
     */
    private final Set<UserPeer> exclude;
    /**
     * Receives only grants made from the request button; loadContactsSubscription merges it with
     * the initial permission check.
     */
    private final BehaviorProcessor<Boolean> permissionGranted = BehaviorProcessor.create();

    public InviteContactPresenter(Set<UserPeer> exclude) {
        this.exclude = exclude;
    }


    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        userRepository = dataManager.repositories().userRepository();
        mainSubscription.addAll(
                loadContactsSubscription(),
                permissionsSubscription(),
                selectionSubscription(),
                inviteSubscription()
        );
    }

    protected Disposable inviteSubscription() {
        return view.inviteClicks().subscribe(_ign -> {
            view.finish(selection);
        });
    }

    @NonNull
    private Disposable permissionsSubscription() {
        return view.requestPermissionClicks()
                .flatMapSingle(e -> view.requestPermissions(Manifest.permission.READ_CONTACTS))
                .subscribe(granted -> {
                    if (granted) {
                        dataManager.analyticsManager().contactListPopupPressed("granted");
                        permissionGranted.onNext(true);
                        // The empty view replaces the no-permission view until the combined stream
                        // delivers a non-empty list.
                        view.showEmptyView();
                        dataManager.contactBookService().importContacts();
                    } else {
                        dataManager.analyticsManager().contactListPopupPressed("not_granted");
                    }
                });
    }

    @NonNull
    private Disposable selectionSubscription() {
        return view.contactChecked().subscribe(Tuple.consumer((u, checked) -> {
            // The checked flag is ignored: an event for a selected user removes it, and any other
            // event adds it. Both a row uncheck and the header's remove icon therefore take a user
            // out. The test depends on User equality.
            if (selection.contains(u)) {
                selection.remove(u);
            } else {
                selection.add(u);
            }
            view.showUserSelection(selection);
            // Invite becomes enabled from the first selected user onward.
            view.setInviteButtonEnabled(selection.size() > 0);
        }));
    }

    @NonNull
    private Disposable loadContactsSubscription() {
        // combineLatest emits only after all three sources have each emitted once, and again
        // whenever any of them changes. The query starts as "", and the permission source emits
        // the initial check followed by any later grant.
        return Flowable.combineLatest(
                contactsObservable(),
                view.queryChanged().startWith("").toFlowable(BackpressureStrategy.LATEST).map(String::toLowerCase),
                view.hasPermissions(Manifest.permission.READ_CONTACTS).toFlowable().mergeWith(permissionGranted),
                Tuple3::new
        )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(Tuple3.mapper((contacts, query, hasPermission) ->
                        new Tuple3<>(
                                Stream.of(contacts)
                                        .filter(u -> u.getSearchable().contains(query))
                                        .filter(u -> !exclude.contains(u.getPeer()))
                                        .toList(),
                                query,
                                hasPermission)
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Tuple3.consumer((contacts, query, hasPermission) -> {
                    view.showUserList(contacts);
                    // The selection is reapplied because setUserList builds fresh row objects;
                    // this restores the check marks and refreshes the header.
                    view.showUserSelection(selection);
                    // With no matches, no permission and the query "", the no-permission view
                    // shows; with the query "bo", the empty view shows instead, because the filter
                    // caused the empty result. A non-empty list is left as showUserList displayed
                    // it.
                    if (contacts.isEmpty()) {
                        if (hasPermission || StringUtils.isNotEmpty(query))
                            view.showEmptyView();
                        else
                            view.showNoPermissionView();
                    }
                }), e -> {
                    // An error ends the whole pipeline, and the list stops updating after it.
                    Timber.e(e, "Couldn't display contact list");
                }, () -> Timber.d("loadContacts onComplete"));
    }

    protected Flowable<List<User>> contactsObservable() {
        // Protected and overridable; it supplies the contacts that the list pipeline filters.
        return userRepository.monitorContacts();
    }
}
