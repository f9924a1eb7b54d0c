/*
 * Drives the select contact screen once its view exists. It fetches the user and dialog
 * repositories, then starts four subscriptions held in mainSubscription: the live contact list,
 * the permission button, search queries and contact taps. Taps open a chat or start an audio call,
 * depending on the ContactAction given at construction. The contact monitor and the search results
 * both end in view.showUserList, so whichever emits last decides what is shown.
 */
package im.yzer.chat.ui.contact.list;

import android.Manifest;
import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.call.CallAlreadyExistsException;
import im.yzer.chat.data.model.call.CallMediaType;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.ui.call.CallUseCase;
import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class SelectContactPresenter extends Presenter.Base<SelectContactView> {

	private DialogRepository dialogRepository;
	private UserRepository userRepository;
	private final ContactAction contactAction;

	public SelectContactPresenter(ContactAction contactAction){
		this.contactAction = contactAction;
	}

	@Override
	public void onViewCreated (Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		// The subscriptions below use these repositories, so they must be built after these two
		// assignments.
		userRepository = dataManager.repositories().userRepository();
		dialogRepository = dataManager.repositories().dialogRepository();

		mainSubscription.addAll(
						loadContactsSubscription(),
						persmissionsSubscription(),
						searchSubscription(),
						observeContactClicks(view.contactClicks(), contactAction));
	}

	@NonNull
	private Disposable observeContactClicks(Observable<User> clicks, ContactAction contactAction) {
		switch (contactAction) {
			case CHAT:
				return observeOpenChat(clicks);
			case CALL:
				return observeStartCall(clicks);
			default:
				// Any value other than CHAT or CALL gets an already disposed handle, so taps are
				// ignored.
				return Disposables.disposed();
		}
	}

	private Disposable observeStartCall(Observable<User> clicks) {
		// Each tap builds a new CallUseCase and pairs the user with its check result in a Tuple;
		// retry resubscribes after an error so later taps are still handled.
		return clicks
						.observeOn(AndroidSchedulers.mainThread())
						.flatMap(user -> new CallUseCase(
										dataManager.getYzerClientManager(), dataManager.modules().featureModule(), (CommonView) view)
										.ensureCanMakeOutgoingCall().toObservable(), Tuple::new)
						.retry()
						.subscribe(t -> {
							// Runs only when the check passed: it creates an outgoing audio call
							// to the user's peer, then logs the event and opens the call screen,
							// or shows an error chosen by the failure type. The call request is
							// added to mainSubscription so it is disposed together with the
							// presenter.
							if (t.t2) {
								Disposable disposable = dataManager.modules().callsModule().createOutgoingCall(t.t1.getPeer(), CallMediaType.AUDIO).observeOn(AndroidSchedulers.mainThread()).subscribe(callRef -> {
									dataManager.modules().analyticsModule().log(AnalyticsEvent.SelectContactCall);
									this.view.openCall(callRef);
								}, error -> {
									if (error instanceof CallAlreadyExistsException) {
										this.view.showGenericError(R.string.call_active_cannot_call);
									} else {
										this.view.showGenericError(R.string.common_error);
									}
								});
								mainSubscription.add(disposable);
							}
						}, e -> Timber.e(e, "Couldn't start call"));
	}

	private Disposable observeOpenChat(Observable<User> contactClicks) {
		// If no dialog exists, defaultIfEmpty builds one from the user, so every successful tap
		// opens a chat. A failed load is logged and skipped, so later taps still work.
		return contactClicks
						.flatMapMaybe(user -> dialogRepository.loadDialog(user.getPeer().toCommonPeer())
										.subscribeOn(Schedulers.io())
										.map(dialog -> DialogWrapper.create(user.getAnyName().asString(view.getContext()), dialog))
										.defaultIfEmpty(DialogWrapper.create(user))
										.doOnError(e -> Timber.e(e, "Couldn't load dialog"))
										.onErrorComplete())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(dialog -> {
							dataManager.modules().analyticsModule().log(AnalyticsEvent.ChatCreate);
							view.openChatScreen(dialog);
						}, e -> {
							Timber.e(e, "Couldn't load dialog");
						});
	}

	private Disposable searchSubscription() {
		// Each query starts its own search subscription, which cancels the previous one. Only the
		// latest search's results are shown.
		SerialDisposable search = new SerialDisposable();
		// The CompositeDisposable holds both the query stream and the current search, so disposing
		// it stops both.
		return new CompositeDisposable(search, view.queryChanged()
						.subscribe(s -> search.set(userRepository.searchContacts(s)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(view::showUserList, e -> Timber.e(e, "Couldn't display contact list")))));
	}

	@NonNull
	private Disposable persmissionsSubscription () {
		return view.requestPermissionClicks()
						.flatMapSingle(o -> view.requestPermissions(Manifest.permission.READ_CONTACTS))
						.subscribe(hasPermission -> {
							// Each button tap asks for contact read permission again. If it is
							// granted, the empty view replaces the no-permission panel and a
							// contact import starts; a denial is only reported to analytics.
							if (hasPermission) {
								dataManager.analyticsManager().contactListPopupPressed("granted");
								view.showEmptyView();
								dataManager.contactBookService().importContacts();
							} else {
								dataManager.analyticsManager().contactListPopupPressed("not_granted");
							}
						});
	}

	@NonNull
	private Disposable loadContactsSubscription () {
		// hasPermissions is checked again for each contact list, so every list is paired with
		// the current permission state and shown.
		return userRepository.monitorContacts()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.concatMap(list -> view.hasPermissions(Manifest.permission.READ_CONTACTS)
										.map(has -> new Tuple<>(list, has))
										.toFlowable())
						.subscribe(Tuple.consumer((list, hasPermissions) -> {
							// concatMap waits for each permission check before taking the next
							// list, so lists are shown in the order they arrive. The list is
							// always shown first, and only an empty one is then replaced: by the
							// empty view with permission, or by the no-permission panel without
							// it. For example, an empty list with no permission ends with only the
							// permission panel visible.
							view.showUserList(list);
							if (list.isEmpty()) {
								if (hasPermissions) {
									view.showEmptyView();
								} else {
									view.showNoPermissionView();
								}
							}
						}), e -> Timber.e(e, "Couldn't display contact list"));
	}

}
