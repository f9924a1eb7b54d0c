/*
 * Loads a group's non-owner members as users and filters them by the search text the view emits.
 * The loaded list is cached in notOwners, which the search pipeline reads on a computation thread.
 * Queries arriving before the load finishes are dropped, not queued. Both subscriptions start in
 * onViewCreated, which first fetches the two repositories they use.
 */
package im.yzer.chat.ui.group.members;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.group.member.GroupMemberRepository;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class SelectGroupMemberPresenter extends Presenter.Base<SelectGroupMemberView> {

  private UserRepository userRepository;
  private GroupMemberRepository groupMemberRepository;

  /**
   * Written on the main thread after loading and read on a computation thread during search, hence
   * volatile; null means the load has not finished.
   */
  private volatile List<User> notOwners;

  private final GroupPeer groupPeer;

  public SelectGroupMemberPresenter(final GroupPeer groupPeer) {
    this.groupPeer = groupPeer;
  }

  @Override
  public void onViewCreated(final Bundle savedState) {
    super.onViewCreated(savedState);
    userRepository = dataManager.repositories().userRepository();
    groupMemberRepository = dataManager.repositories().groupMemberRepository();
    mainSubscription.addAll(loadGroupNotOwnersSubscription(), searchSubscription());
  }

  private Disposable searchSubscription() {
    return view.queryChanged()
        .observeOn(Schedulers.computation())
        .filter(query -> notOwners != null)
        .flatMap(
            query ->
                Observable.fromCallable(
                    () -> {
                      // A blank query, such as "" or "   ", returns the whole cached list.
                      if (StringUtils.isBlank(query)) {
                        return notOwners;
                      }
                      // Keeps each user whose getSearchable() value contains the query and drops
                      // the rest.
                      return Stream.of(notOwners)
                          .filter(user -> user.getSearchable().contains(query))
                          .toList();
                    }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            (list) -> {
              view.showUserList(list);
            },
            (e) -> Timber.e(e, "Couldn't display contact list"));
  }

  @NonNull
  private Disposable loadGroupNotOwnersSubscription() {
    // Each member is looked up by its user peer id. Members with no stored user come back as empty
    // Optionals and are left out, and the remaining users are gathered into one list.
    return groupMemberRepository.loadNotOwners(groupPeer.getId())
            .flatMapObservable(Observable::fromIterable)
            .flatMap(groupMember -> userRepository.findById(groupMember.getUserPeer().getId()).toObservable())
            .filter(Optional::isPresent)
            .map(Optional::get)
            .toList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(users -> {
              // Caching comes before display so that searches can run from this point on.
              notOwners = users;
              view.showUserList(users);
              // An empty result first shows the empty list and then swaps to the empty-state view.
              if(users.isEmpty())
                view.showEmptyView();
            }, e -> Timber.e(e, "Couldn't display group members list"));
  }
}
