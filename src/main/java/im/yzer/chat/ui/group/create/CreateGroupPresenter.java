/*
 * Runs the create-group screen. Title, description, avatar and member peers live in a
 * CreateGroupViewModel taken from the ViewModelProvider, and the presenter renders that state into
 * the view. Text edits update the view model first and then re-check whether save may be enabled.
 * Member peers are resolved to User records on the io scheduler and handed to the view on the main
 * thread. A save click sends the current view model values to the group module, and the result
 * either finishes creation or lists the members who did not join.
 */
package im.yzer.chat.ui.group.create;

import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import im.yzer.chat.R;
import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.group.GroupModule;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserModule;
import im.yzer.chat.ui.image.ImagePickerPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class CreateGroupPresenter extends ImagePickerPresenter<CreateGroupView> {

    private UserModule userModule;

    private ConfigParamRepository configParamRepository;
    private CreateGroupViewModel viewModel;

    public CreateGroupPresenter(ViewModelProvider viewModelProvider, List<UserPeer> peers) {
        // The view model comes from the provider rather than being created here, so the screen
        // state is held there and not in the presenter.
        viewModel = viewModelProvider.get(CreateGroupViewModel.class);
        // The member list is filled with the given peers only while it is empty, so members already
        // held by a reused view model are kept.
        if (viewModel.getMemberPeerList().isEmpty()) {
            viewModel.getMemberPeerList().addAll(peers);
        }
    }

    @Override
    public void bindView(CreateGroupView view) {
        super.bindView(view);
        userModule = dataManager.modules().userModule();
        configParamRepository = dataManager.repositories().configParamRepository();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The view gets the same view model instance so it can render the header fields from it.
        view.setCreateGroupViewModel(viewModel);

        // The initial render runs before any input stream is subscribed, so the members and the
        // save button state match the view model from the start.
        showMembers();
        refreshSaveButtonState();

        final GroupModule groupModule = dataManager.modules().groupModule();
        // The save button is disabled on the click itself, before switching to io. The create call
        // then reads the title, description, avatar and members from the view model as they are at
        // that moment.
        mainSubscription.add(view.saveClicks()
                .doOnNext(o -> view.setSaveButtonEnabled(false))
                .observeOn(Schedulers.io())
                .flatMapSingle(o -> groupModule.create(
                        viewModel.getTitle(),
                        viewModel.getDescription(),
                        viewModel.getAvatar(),
                        viewModel.getMemberPeerList()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    Timber.e(throwable, "Exception while creating group");
                    view.setSaveButtonEnabled(true);
                    view.showGenericError(R.string.common_network_error);
                })
                .retry()
                .subscribe(groupListTuple -> {
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.GroupCreate);
                    // The result tuple carries the new group in t1 and, in t2, the peers that did
                    // not end up joined.
                    Group group = groupListTuple.t1;
                    List<UserPeer> notJoinedUsers = groupListTuple.t2;
                    // If any peer did not join, their User records are loaded and shown together
                    // with the group, and onGroupCreated is not called. Only an empty list goes
                    // straight to onGroupCreated.
                    if (notJoinedUsers.size() > 0) {
                        mainSubscription.add(dataManager.repositories().userRepository()
                                .loadExistingUsers(notJoinedUsers)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(users -> view.showNotJoinedUsers(group, users), Timber::e));
                    } else {
                        view.onGroupCreated(group);
                    }
                }, throwable -> Timber.e(throwable, "Error while creating group")));

        // The view model is updated in doOnNext, before refreshSaveButtonState runs, so isValid()
        // sees the new text.
        mainSubscription.add(view.descriptionChanges()
                .doOnNext(s -> viewModel.setDescription(s))
                .subscribe(s -> refreshSaveButtonState()));

        mainSubscription.add(view.titleChanges()
                .doOnNext(s -> viewModel.setTitle(s))
                .subscribe(s -> refreshSaveButtonState()));

        // Peers returned from the add-members screen are merged into the view model's list, and
        // the whole list is then re-rendered.
        mainSubscription.add(view.addMembers()
                .subscribe((List<UserPeer> peers) ->
                        addPeers(peers, viewModel.getMemberPeerList(), view::setMembers)));

        mainSubscription.add(view.addMembersClick()
                .subscribe(o -> {
                    // The current member list is passed to the add-members screen.
                    view.openAddMembersScreen(viewModel.getMemberPeerList());
                }));

        mainSubscription.add(view.removeMember()
                .subscribe(user -> {
                    // After removal the full remaining list is resolved to users again, not just
                    // patched in the view.
                    viewModel.removeMember(user.getPeer());
                    showMembers();
                }));
    }

    private void showMembers() {
        updateMembers(viewModel.getMemberPeerList(), view::setMembers);
    }

    /**
     * Appends only the added peers that the original list does not already contain, using equals.
     * For example, original [A, B] plus added [B, C] gives [A, B, C]. This mutates the list it is
     * given, which here is the view model's own member list.
     */
    private void addPeers(List<UserPeer> addedPeers, List<UserPeer> originalPeers, Consumer<List<User>> onCompleteCallback) {
        originalPeers.addAll(Stream.of(addedPeers)
                .filter(peer -> !originalPeers.contains(peer))
                .toList());
        updateMembers(originalPeers, onCompleteCallback);
    }

    /**
     * Each peer is looked up by id, and the users are gathered into one list that the callback
     * receives once on the main thread. flatMap does not in general keep the order of the source,
     * so the user order can differ from the peer order.
     */
    private void updateMembers(List<UserPeer> peers, Consumer<List<User>> onCompleteCallback) {
        Observable.fromIterable(peers)
                .flatMap(peer -> dataManager.repositories().userRepository()
                        .findByIdUnsafe(peer.getId())
                        .toObservable())
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onCompleteCallback::accept);
    }

    private void refreshSaveButtonState() {
        // The save button state follows isValid() exactly, and is re-evaluated after every title
        // or description change.
        view.setSaveButtonEnabled(viewModel.isValid());
    }

    @Override
    protected void onAvatarChanged(Uri avatarUri) {
        super.onAvatarChanged(avatarUri);
        // Stores the picked avatar in the view model so the next save sends it.
        viewModel.setAvatar(avatarUri);
    }
}
