/*
 * Shows one image full-screen in a pinch-zoomable view inside a vertical swipe-to-dismiss layout.
 * The image comes either from a local Uri or from a remote file fetched through the file module.
 * For remote files, file status updates show download progress until a ready status hands the
 * local file to onFileReady. onFileReady records localPath, which the share and save menu actions
 * depend on, and loads the image with Fresco. System UI toggling and background fading are
 * delegated to the hosting activity, cast to MediaPagerActivity.
 */
package im.yzer.chat.ui.gallery;

import android.Manifest;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.BaseFragment;
import im.yzer.chat.data.model.files.FileStatus;
import im.yzer.chat.data.model.message.MessageMediaType;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.renderers.components.ProgressContainerHolder;
import im.yzer.chat.ui.util.IntentUtil;
import im.yzer.chat.ui.util.UiRxPermissionsUtil;
import im.yzer.chat.ui.video.MediaSaver;
import im.yzer.chat.ui.view.VerticalSwipeDismissLayout;
import im.yzer.chat.ui.view.zoomable.DoubleTapGestureListener;
import im.yzer.chat.ui.view.zoomable.ZoomableController;
import im.yzer.chat.ui.view.zoomable.ZoomableDraweeView;
import im.yzer.chat.ui.view.zoomable.gestures.TransformGestureDetector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class YzerPictureFragment extends BaseFragment {

    /**
     * Argument keys written by the create factories and read back in onCreate and onCreateView.
     */
    public static final String KEY_FILE_ID = "KEY_FILE_ID";
    public static final String KEY_ACCESS_HASH = "KEY_ACCESS_HASH";
    public static final String KEY_FILE_SIZE = "KEY_FILE_SIZE";
    public static final String KEY_FILENAME = "KEY_FILENAME";
    public static final String KEY_SHOW_MENU = "KEY_SHOW_MENU";
    public static final String KEY_LOCAL_URI = "KEY_LOCAL_URI";
    public static final String KEY_WIDTH = "KEY_IMAGE_WIDTH";
    public static final String KEY_HEIGHT = "KEY_IMAGE_HEIGHT";

    private ProgressContainerHolder progressContainerHolder;

    private ZoomableDraweeView zoomableDraweeView;
    private VerticalSwipeDismissLayout verticalSwipeDismissLayout;
    @Nullable
    private View backgroundView;

    private String localPath;

    private View vDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu is on unless the arguments turn it off; Uri-based instances always turn it off
        // in createArguments.
        setHasOptionsMenu(getArguments().getBoolean(KEY_SHOW_MENU, true));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_media_picture, container, false);

        progressContainerHolder = new ProgressContainerHolder(fragmentView);

        setupVerticalDismissLayout(fragmentView);
        setupZoomableDraweeView(fragmentView);

        vDone = fragmentView.findViewById(R.id.v_done);
        vDone.setVisibility(View.GONE);
        Bundle args = getArguments();
        // A local Uri takes priority; the remote-file arguments are read only when it is absent.
        Uri localUri = args.getParcelable(KEY_LOCAL_URI);
        if (localUri != null) {
            showImage(localUri);
        } else {
            long fileId = args.getLong(KEY_FILE_ID);
            long accessHash = args.getLong(KEY_ACCESS_HASH);
            int fileSize = args.getInt(KEY_FILE_SIZE);
            String filename = args.getString(KEY_FILENAME);
            int imageHeight = args.getInt(KEY_HEIGHT);
            int imageWidth = args.getInt(KEY_WIDTH);
            Timber.d("===========================");
            Timber.d(filename);
            showImage(fileId, accessHash, fileSize, filename, imageWidth, imageHeight);
        }

        backgroundView = fragmentView.findViewById(R.id.background);
        if (backgroundView != null) {
            // Tapping the background toggles system UI without forcing it visible.
            backgroundView.setOnClickListener(v -> toggleSystemUi(false));
        }

        return fragmentView;
    }

    private void setupZoomableDraweeView(View fragmentView) {
        zoomableDraweeView = (ZoomableDraweeView) fragmentView.findViewById(R.id.drawee_item_message_picture);
        zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(true);
        zoomableDraweeView.setIsLongpressEnabled(false);
        zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A single tap toggles system UI, while a double tap forces it visible, so zooming
                // by double tap never hides the controls.
                toggleSystemUi(false);

                return super.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                toggleSystemUi(true);

                return super.onDoubleTapEvent(e);
            }
        });

        zoomableDraweeView.setZoomableListenerDelegate(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                // Swipe dismissal is allowed only while the controller's transform is the identity
                // (not zoomed or panned); otherwise a vertical drag on a zoomed image would close
                // the screen.
                boolean canDismiss = zoomableDraweeView.getZoomableController().isIdentity();
                verticalSwipeDismissLayout.setIgnoreTouchEvents(!canDismiss);
            }

            @Override
            public void onGestureBegin(TransformGestureDetector detector) {

            }

            @Override
            public void onGestureEnd(TransformGestureDetector detector) {

            }
        });
    }

    private void setupVerticalDismissLayout(View fragmentView) {
        verticalSwipeDismissLayout = (VerticalSwipeDismissLayout) fragmentView.findViewById(R.id.dil_root);

        verticalSwipeDismissLayout.setDismissCallback(() -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
                // The fade animations replace the default transition when the swipe finishes the
                // activity.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        verticalSwipeDismissLayout.setAlphaCallback((alpha) -> {
            // Each drag step's alpha is forwarded to the host activity so its background fades
            // along with the swipe.
            final MediaPagerActivity activity = (MediaPagerActivity) getActivity();
            if (activity != null) {
                activity.changeBackgroundAlpha(alpha);
            }
        });
    }

    private void toggleSystemUi(boolean forceShow) {
        final MediaPagerActivity activity = (MediaPagerActivity) getActivity();
        if (activity != null) {
            activity.toggleSystemUi(forceShow);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.media_picture, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // localPath is set only in onFileReady, so share does nothing while the image is still
            // downloading.
            if (localPath == null) {
                return true;
            }
            // The local file is exposed through FileProvider under the fixed authority and offered
            // to other apps as picture.jpg.
            Intent intent = IntentUtil.shareDoc("picture.jpg", FileProvider.getUriForFile(activity, "im.yzer.chat", new File(localPath)));
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.save
                && UiRxPermissionsUtil.ensureHasAllPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Reached only for the save item when ensureHasAllPermissions returned true; otherwise
            // the item falls through to super. The save runs on the io scheduler and the result
            // toast on the main thread.
            new MediaSaver(getContext())
                    .saveToGallery(localPath, MessageMediaType.PHOTO)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(successful -> {
                        final int resId = (successful ? R.string.picture_screen_saved : R.string.picture_screen_not_saved);
                        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
                    });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds arguments for a remote file that is downloaded on demand; the width and height are
     * used only for the placeholder aspect ratio.
     */
    public static Fragment create(long fileId, long accessHash, int fileSize, String filename,
            int imageWidth, int imageHeight, boolean showMenu) {
        Bundle args = new Bundle();
        args.putLong(KEY_FILE_ID, fileId);
        args.putLong(KEY_ACCESS_HASH, accessHash);
        args.putInt(KEY_FILE_SIZE, fileSize);
        args.putString(KEY_FILENAME, filename);
        args.putInt(KEY_WIDTH, imageWidth);
        args.putInt(KEY_HEIGHT, imageHeight);
        args.putBoolean(KEY_SHOW_MENU, showMenu);

        Fragment fragment = new YzerPictureFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment create(Uri uri) {
        Fragment fragment = new YzerPictureFragment();
        fragment.setArguments(createArguments(uri));
        return fragment;
    }

    /**
     * Local-Uri arguments always disable the options menu.
     */
    public static Bundle createArguments(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_LOCAL_URI, uri);
        args.putBoolean(KEY_SHOW_MENU, false);
        return args;
    }

    private void showImage(Uri uri) {
        // The download state is set and then immediately cleared by onFileReady, since a local Uri
        // needs no download.
        progressContainerHolder.showStartDownloadState();
        onFileReady(uri);
    }

    private void showImage(long fileId, long accessHash, int fileSize, String filename, float imageWidth, float imageHeight) {
        // handled is read right after subscribing, so it is true only if a Ready status arrived
        // before subscribe returned.
        final AtomicBoolean handled = new AtomicBoolean(false);

        attachDettachSubscription.add(UiSingletonAccess.fileModule().requestFileStatus(fileId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileStatus -> {
                    // NotReady starts an asynchronous download, InProgress updates the progress
                    // indicator, and Ready loads the local file.
                    if (fileStatus instanceof FileStatus.NotReady) {
                        progressContainerHolder.showStartDownloadState();
                        dataManager.modules().fileModule().requestDownloadAsync(fileId, accessHash, fileSize, filename);
                    } else if (fileStatus instanceof FileStatus.Ready) {
                        final FileStatus.Ready ready = (FileStatus.Ready) fileStatus;
                        onFileReady(ready.localFile);
                        handled.set(true);
                    } else if (fileStatus instanceof FileStatus.InProgress) {
                        final FileStatus.InProgress inProgress = (FileStatus.InProgress) fileStatus;
                        progressContainerHolder.updateDownloadState(inProgress.progress);
                    }
                }));

        // Without a ready file, the view is cleared and sized to the expected shape so the layout
        // does not jump when the image arrives.
        if (!handled.get()) {
            zoomableDraweeView.setImageURI((Uri) null);
            if (imageWidth > 0 && imageHeight > 0) {
                // Example: 1920 by 1080 gives about 1.78; the step is skipped when either size is
                // 0, such as when it is missing from the arguments.
                float aspectRatio = imageWidth / imageHeight;
                zoomableDraweeView.setAspectRatio(aspectRatio);
            }
        }
    }

    private void onFileReady(Uri uri) {
        // Setting localPath here is what enables the share and save actions.
        localPath = uri.getPath();
        progressContainerHolder.hideProgress();
        // The progress indicator is hidden, and its whole container is removed from layout as
        // well.
        progressContainerHolder.vProgressContainer.setVisibility(View.GONE);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

        // Passing the old controller lets Fresco reuse it, and auto-play starts animated images
        // once they load.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(zoomableDraweeView.getController())
                .setAutoPlayAnimations(true);

        zoomableDraweeView.setController(builder.setImageRequest(request).build());
    }
}
