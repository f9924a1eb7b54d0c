/*
 * Contract between ImagePickerPresenter and its view: user-action streams, navigation commands,
 * streams of Uris from each image source, and the call that shows the chosen avatar.
 */
package im.yzer.chat.ui.image;

import android.net.Uri;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface ImagePickerView extends CommonView {
    Observable<Object> avatarClicks();

    void showSourceSelectionDialog();

    Observable<Object> cameraClicks();

    Observable<Object> galleryClicks();

    Observable<Object> deletePhotoClicks();

    void navigateToCameraActivity();

    Observable<Uri> photoUriFromCamera();

    void navigateToGalleryActivity();

    Observable<Uri> photoUriFromGallery();

    void navigateToCropActivity(Uri uri);

    Observable<Uri> photoUriFromCropActivity();

    Observable<Uri> photoUrlFromBackend();

    void updateAvatarView(Uri uri);
}
