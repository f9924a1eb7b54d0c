/*
 * Drives the blocked-users screen: it keeps the list filtered by the search text, answers the add
 * action with the current blocked peers and unblocks users on request. Setup happens in
 * onViewCreated, which reads the view's streams, so the view must already be attached. The filter
 * subscription and the add-click subscription are kept in mainSubscription.
 */
package im.yzer.chat.ui.contact.banned;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Stream;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.util.Tuple;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class BlockedUsersPresenter extends Presenter.Base<BlockedUsersView> {

  private UserRepository userRepository;

  public BlockedUsersPresenter() {
    super();
  }

  @Override
  public void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
    userRepository = dataManager.repositories().userRepository();
    mainSubscription.addAll(
        loadContactsSubscription(),
        showUsers());
  }

  @NonNull
  private Disposable loadContactsSubscription() {
    // Filters again whenever the blocked list or the query changes. startWith("") lets
    // combineLatest emit as soon as the first blocked list arrives, and the empty query matches
    // everyone because contains("") is true. The query is lowercased but getSearchable() is used
    // as it is, so typing "An" searches for "an". Filtering runs on the computation scheduler and
    // rendering on the main thread.
    return Flowable.combineLatest(
        userRepository.monitorBlockedUsers(),
        view.queryChanged()
            .startWith("")
            .toFlowable(BackpressureStrategy.LATEST)
            .map(String::toLowerCase),
        Tuple::of)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.computation())
        .map(tuple -> Stream.of(tuple.t1).filter(u -> u.getSearchable().contains(tuple.t2)).toList())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            usersFound -> {
              // An empty result shows the empty view, whether nobody is blocked or nothing
              // matches.
              if (usersFound.isEmpty()) {
                view.showEmptyView();
              } else {
                view.showUserList(usersFound);
              }
            },
            e -> Timber.e(e, "Couldn't display contact list"));
  }

  private Disposable showUsers() {
    return view.addClicks()
        .subscribeOn(Schedulers.io())
        .subscribe(o -> getBannedUsers());
  }

  /**
   * take(1) reads a single snapshot of the blocked users, maps it to peers and hands it to the
   * picker.
   */
  private Disposable getBannedUsers() {
    return userRepository.monitorBlockedUsers()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(users -> Stream.of(users).map(User::getPeer).toList())
        .take(1)
        .subscribe(
            users -> view.showContactsPicker(users),
            Timber::e);
  }

  public void onUnblockClick(User user) {
    mainSubscription.add(dataManager.modules().userModule().unbanUser(user.getPeer())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            () -> Timber.d("Unbanned user %s", user.getPeer()),
            Timber::e));
  }
}
