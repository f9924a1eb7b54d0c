/*
 * Drives an ImagePickerView through the avatar flow. An avatar tap opens the source dialog, and a
 * camera or gallery choice first asks for permissions and then launches the source. A Uri from
 * either source is sent to cropping, and the cropped Uri or a delete (null) goes through
 * onAvatarChanged. Result streams are subscribed in bindView, and click streams in onViewCreated.
 */
package im.yzer.chat.ui.image;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import im.yzer.chat.R;
import im.yzer.chat.common.Presenter;

import io.reactivex.Observable;

public class ImagePickerPresenter<T extends ImagePickerView> extends Presenter.Base<T> {

    /**
     * Holds the last cropped Uri, or null after a delete, for subclasses to read. It is volatile
     * so reads on other threads see the latest write.
     */
    protected volatile Uri pickedImageUri;

    @Override
    public void bindView(T view) {
        super.bindView(view);
        // Merging both sources sends every camera or gallery Uri through the same crop step.
        bindUnbindSubscription.add(
                Observable.merge(view.photoUriFromCamera(), view.photoUriFromGallery())
                        .subscribe(view::navigateToCropActivity));
        bindUnbindSubscription.add(view.photoUriFromCropActivity().subscribe(this::onAvatarChanged));
    }

    /**
     * The view is updated before the Uri is stored, and both crop results and deletes go through
     * this method.
     */
    protected void onAvatarChanged(Uri uri) {
        view.updateAvatarView(uri);
        this.pickedImageUri = uri;
    }

    @Override
    public void onViewCreated(Bundle savedInstance) {
        super.onViewCreated(savedInstance);
        mainSubscription.add(view.avatarClicks().subscribe(o -> view.showSourceSelectionDialog()));
        // Each camera click triggers a permission request that yields a single boolean. That
        // boolean is reported to analytics whether or not permission was granted.
        mainSubscription.add(view.cameraClicks()
                .flatMapSingle(o -> view.requestPermissions(Manifest.permission.CAMERA))
                .subscribe(permitted -> {
                    dataManager.analyticsManager().setCameraPermission(permitted);
                    if (permitted) {
                        view.navigateToCameraActivity();
                    } else {
                        view.showGenericError(R.string.reg_setup_profile_error_no_permissions);
                    }
                }));
        // The gallery needs both storage permissions, and a single combined boolean decides the
        // outcome.
        mainSubscription.add(view.galleryClicks()
                .flatMapSingle(o -> view.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(permitted -> {
                    if (permitted) {
                        view.navigateToGalleryActivity();
                    } else {
                        view.showGenericError(R.string.reg_setup_profile_error_no_permissions);
                    }
                }));
        // A delete reuses the crop-result path with null, which clears hasImage in the view and
        // resets pickedImageUri.
        mainSubscription.add(view.deletePhotoClicks().subscribe(o -> onAvatarChanged(null)));
    }
}
