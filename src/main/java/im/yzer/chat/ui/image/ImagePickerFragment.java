/*
 * Abstract base fragment that lets the user pick, crop or remove an avatar image and reports each
 * step as a stream for the presenter. Dialog choices and activity results are pushed into
 * PublishSubjects, which the presenter reads through the ImagePickerView methods. The presenter
 * answers by calling the navigate methods, and each launched activity returns through
 * onActivityResult. The hasImage flag decides which dialog options appear, and fileUri holds the
 * camera's output target across fragment recreation. Subclasses supply the avatar view and may
 * supply the peer used for the full-screen view.
 */
package im.yzer.chat.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.annimon.stream.Optional;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.theartofdev.edmodo.cropper.CropImage;

import im.yzer.chat.R;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.AvatarUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public abstract class ImagePickerFragment<T extends Presenter.SingleViewAware> extends PresenterAwareFragment<T> implements ImagePickerView {

    /**
     * Request codes only need to differ from one another so that onActivityResult can tell the
     * three launched activities apart.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 100;
    private static final int REQUEST_CODE_CROP_PICTURE = 200;
    private static final int REQUEST_CODE_GALLERY = 300;

    /**
     * Set by updateAvatarView. It selects the option array that showSourceSelectionDialog offers.
     */
    protected boolean hasImage;

    /**
     * These subjects turn dialog callbacks and activity results into the observables the presenter
     * subscribes to. As PublishSubjects, they drop any event emitted while nothing is subscribed.
     */
    private final PublishSubject<Object> cameraClicksSubject = PublishSubject.create();
    private final PublishSubject<Object> galleryClicksSubject = PublishSubject.create();
    private final PublishSubject<Object> deleteClicksSubject = PublishSubject.create();
    private final PublishSubject<Uri> cameraUriSubject = PublishSubject.create();
    private final PublishSubject<Uri> galleryUriSubject = PublishSubject.create();
    private final PublishSubject<Uri> croppedUriSubject = PublishSubject.create();

    /**
     * Camera output target, created in navigateToCameraActivity. fileUri is the value emitted when
     * the camera returns RESULT_OK.
     */
    File file;
    Uri fileUri;

    protected abstract SimpleDraweeView avatarView();

    /**
     * Passed to openFullScreenAvatar when the shown avatar is tapped. It is null unless a subclass
     * overrides it.
     */
    protected Peer getPeer() {
        return null;
    }

    public ImagePickerFragment() {
        super();
    }

    public ImagePickerFragment(int layoutResId) {
        super(layoutResId);
    }

    public ImagePickerFragment(int layoutResId, int titleResId) {
        super(layoutResId, titleResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so that a camera result arriving after recreation can still
        // be reported. Only fileUri is saved; file is not.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public Observable<Object> avatarClicks() {
        // Builds a new click observable on whatever view avatarView returns at the time of the
        // call.
        return RxView.clicks(avatarView());
    }

    @Override
    public void showSourceSelectionDialog() {
        // hasImage picks the array. The clicked index maps 0 to camera, 1 to gallery and 2 to
        // delete, and any other index is ignored.
        new AlertDialog.Builder(getActivity())
                .setItems(hasImage ? R.array.avatar_sources_and_actions : R.array.avatar_sources,
                        ((dialog, which) -> {
                            switch (which) {
                                case 0:
                                    cameraClicksSubject.onNext(new Object());
                                    break;
                                case 1:
                                    galleryClicksSubject.onNext(new Object());
                                    break;
                                case 2:
                                    deleteClicksSubject.onNext(new Object());
                                    break;
                            }
                        }))
                .create()
                .show();
    }

    @Override
    public Observable<Object> cameraClicks() {
        return cameraClicksSubject;
    }

    @Override
    public Observable<Object> galleryClicks() {
        return galleryClicksSubject;
    }

    @Override
    public Observable<Object> deletePhotoClicks() {
        return deleteClicksSubject;
    }

    @Override
    public void navigateToCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named from the current time in milliseconds, so a time of 1234567 ms gives
        // 1234567.jpg in the external cache dir.
        file = new File(getActivity().getExternalCacheDir(), (System.currentTimeMillis()) + ".jpg");
        // The plain file Uri is kept for emitting later. The camera app instead gets a
        // FileProvider content Uri with read and write grants so that it can write into this app's
        // file.
        fileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "im.yzer.chat", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    @Override
    public Observable<Uri> photoUriFromCamera() {
        return cameraUriSubject;
    }

    @Override
    public void navigateToGalleryActivity() {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // single selection mode
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public Observable<Uri> photoUriFromGallery() {
        return galleryUriSubject;
    }

    @Override
    public void navigateToCropActivity(Uri uri) {
        // The crop screen is fixed to a 1:1 square, a minimum crop window of 200 by 200 and no
        // auto zoom. Its result comes back under REQUEST_CODE_CROP_PICTURE.
        Intent intent = CropImage.activity(uri)
                .setAutoZoomEnabled(false)
                .setAspectRatio(1, 1)
                .setMinCropWindowSize(200, 200)
                .getIntent(getContext());
        startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
    }

    @Override
    public Observable<Uri> photoUriFromCropActivity() {
        return croppedUriSubject;
    }

    @Override
    public Observable<Uri> photoUrlFromBackend() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK emits nothing, so the presenter's chain simply stops
        // there. super is still called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera wrote to the EXTRA_OUTPUT file, so the stored fileUri is emitted
                    // and the result intent is not read.
                    cameraUriSubject.onNext(fileUri);
                    break;
                case REQUEST_CODE_CROP_PICTURE:
                    if (data != null) {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        croppedUriSubject.onNext(result.getUri());
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    if (data != null) {
                        // Only the first selected path is used. It is turned into a file Uri
                        // before being emitted.
                        List<String> list = data.getStringArrayListExtra("select_result");
                        if (list.size() != 0) {
                            Uri uri = Uri.fromFile(new File(list.get(0)));
                            galleryUriSubject.onNext(uri);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateAvatarView(final Uri uri) {
        // Delete passes null, so null or Uri.EMPTY counts as no image. This flag is updated before
        // display so the next dialog offers the matching options.
        hasImage = isNotEmpty(uri);
        // When avatarView is null nothing is drawn, but hasImage is still updated. Tapping the
        // shown avatar opens it full screen with getPeer and the Uri supplied by the callback.
        Optional.ofNullable(avatarView())
                .executeIfPresent(it -> AvatarUtils.showAvatar(avatarView(), uri, uri1 -> {
                    MainNavigator navigator = new MainNavigator(globalNavigator);
                    navigator.openFullScreenAvatar(getPeer(), uri1);
                }));
    }


    protected boolean isNotEmpty(Uri uri) {
        return uri != null && !Uri.EMPTY.equals(uri);
    }
}
