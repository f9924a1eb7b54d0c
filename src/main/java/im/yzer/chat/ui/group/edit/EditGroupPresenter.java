/*
 * Drives the group edit screen. It loads the stored group into the shared view model and mirrors
 * title and description edits into that model. On each save click it sends only the fields that
 * differ from the loaded group, then the picked avatar if there is one. persistedGroup is written
 * by loadGroup and read by the save chain, so a save expects the load to have finished first. The
 * save button starts disabled and afterwards follows the title's validity.
 */
package im.yzer.chat.ui.group.edit;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.data.model.group.Group;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.ui.image.ImagePickerPresenter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class EditGroupPresenter extends ImagePickerPresenter<EditGroupView> {

    private final GroupPeer groupPeer;
    /**
     * Snapshot of the group as loaded; the save chain compares the edited title and description
     * against it to decide which requests to send.
     */
    private Group persistedGroup;
    private EditGroupViewModel viewModel;

    public EditGroupPresenter(GroupPeer groupPeer, ViewModelProvider viewModelProvider) {
        this.groupPeer = groupPeer;
        viewModel = viewModelProvider.get(EditGroupViewModel.class);
        // The peer is stored in the view model because the save chain's title and description
        // calls read it from there.
        viewModel.peer = groupPeer;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mainSubscription.addAll(
            loadGroup(),
            observeTitleChanges(view.titleChangesObservable()),
            observeDescriptionChanges(view.descriptionChangesObservable()),
            observeSaveGroup(view.saveGroupObservable())
        );
        // Runs after the subscriptions are added; the asynchronous load re-enables the button on
        // the main thread once the group arrives.
        view.setSaveButtonEnabled(false);
    }

    private Disposable observeSaveGroup(Observable<Object> saveGroupObservable) {
        return saveGroupObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ignored -> view.setSaveButtonEnabled(false))
            .observeOn(Schedulers.io())
            .flatMapSingle(o -> {
                // StringUtils.equals treats two nulls as equal; an unchanged title skips the
                // request and passes the click straight through.
                if (StringUtils.equals(viewModel.title, persistedGroup.getTitle())) {
                    return Single.just(o);
                }
                return dataManager.apis().groupApi()
                    .changeTitle(viewModel.peer, viewModel.title)
                    .toSingleDefault(o);
            })
            .observeOn(Schedulers.io())
            .flatMapSingle(o -> {
                if (StringUtils.equals(viewModel.description, persistedGroup.getAbout())) {
                    return Single.just(o);
                }
                return dataManager.apis().groupApi()
                    .changeAbout(viewModel.peer, viewModel.description)
                    .toSingleDefault(o);
            })
            .observeOn(Schedulers.io())
            .flatMapSingle(o -> {
                // pickedImageUri comes from the image picker base class; null means no new avatar
                // was chosen, so nothing is uploaded.
                if (pickedImageUri == null) {
                    return Single.just(o);
                }
                return dataManager.modules().groupModule()
                    .changeAvatar(groupPeer, pickedImageUri)
                    .toSingleDefault(o);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(e -> {
                view.showGenericError(e.getMessage());
                view.setSaveButtonEnabled(true);
            })
            .retry()
            .subscribe(ignore -> view.onGroupSaved(), e -> {
                view.setSaveButtonEnabled(true);
                Timber.e(e);
            });
    }

    private Disposable observeTitleChanges(Observable<String> titleChangesObservable) {
        return titleChangesObservable
            .subscribe(title -> {
                // Each edit updates the model, and only the title's validity enables or disables
                // saving.
                viewModel.title = title;
                view.setSaveButtonEnabled(viewModel.isTitleValid());
            });
    }

    private Disposable observeDescriptionChanges(Observable<String> descriptionChangesObservable) {
        return descriptionChangesObservable
            .subscribe(description -> viewModel.description = description);
    }

    private Disposable loadGroup() {
        return dataManager.repositories().groupRepository()
            .findById(groupPeer.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(group -> {
                // Copies the loaded fields into the shared model before handing it to the view, so
                // the header shows the stored values.
                this.persistedGroup = group;
                viewModel.title = group.getTitle();
                viewModel.description = group.getAbout();
                viewModel.avatar = group.getAvatar();
                view.setGroupEditModel(viewModel);
                view.setSaveButtonEnabled(viewModel.isTitleValid());
            });
    }
}
