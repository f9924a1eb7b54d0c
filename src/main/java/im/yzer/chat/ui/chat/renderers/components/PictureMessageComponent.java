/*
 * Renders photo and video messages inside a chat bubble. It sizes and rounds the picture view and
 * shows a thumbnail placeholder, then subscribes to the file's download or upload status and
 * updates the progress overlay and tap actions as that status changes. renderMedia picks the photo
 * or video path from the proto message; both paths run prepareMedia for layout and corners, then
 * showImage or showVideoProgressAndAction for loading. Subscriptions are added to disposables held
 * by the component, except the video conversion, which goes to the holder's. Taps open the media
 * pager through a MainNavigator created lazily from the view's activity, passing the picture's
 * window position and size for the transition.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.files.FileStatus;
import im.yzer.chat.data.model.files.VideoSubmodule;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.LazyStubHolder;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.ImageUtils;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.ViewUtil;
import im.yzer.chat.util.CommonFormatUtil;
import im.yzer.chat.util.ImageHelper;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;
import im.yzer.chat.util.rx.RxUtil;
import im.yzer.chat.util.rx.Visitable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

public class PictureMessageComponent extends AbstractMessageComponent {

    private final FileModule fileModule = UiSingletonAccess.fileModule();
    /**
     * Created on first render and kept afterwards; every render path calls initMainNavigator
     * before it installs a tap listener that uses this.
     */
    private MainNavigator mainNavigator;

    public PictureMessageComponent(BaseRecyclerViewHolder viewHolder, EventRelays eventRelays) {
        super(viewHolder, eventRelays);
    }

    public PictureMessageComponent(AbstractMessageComponent component) {
        super(component);
    }

    public void renderMedia(@NonNull PictureContentHolder holder, @NonNull ChatItem.MessageItem messageItem,
                            @NonNull DocumentMessageContent content, boolean top, boolean bottom) {
        initMainNavigator(holder);
        final MessagesTypes.DocumentMessage message = content.getProtoMessage();
        // A photo wins when the message has both; with neither, the holder is left as it was.
        if (message.hasPhoto()) {
            renderImage(messageItem, holder, ProtoFileConverters.documentMessageToImageLocation(message,
                    message.getPhoto()), message.getThumb(), top, bottom);
        } else if (message.hasVideo()) {
            renderVideo(messageItem, holder, ProtoFileConverters.documentMessageToVideoLocation(message,
                    message.getVideo()), message.getThumb(), top, bottom);
        }
    }

    private void initMainNavigator(PictureContentHolder holder) {
        if (mainNavigator == null) {
            // Throws ClassCastException unless the activity behind the view is a BaseActivity.
            final BaseActivity activity = (BaseActivity) ViewUtil.getActivity(holder.vRoot);
            mainNavigator = new MainNavigator(activity.getGlobalNavigator());
        }
    }

    void renderVideo(ChatItem.MessageItem messageItem, PictureContentHolder holder, Files.VideoLocation videoLocation,
                     Files.Thumb thumb, boolean top, boolean bottom) {
        initMainNavigator(holder);
        setupLongClickListener(messageItem, holder);
        prepareMedia(holder, videoLocation.getWidth(), videoLocation.getHeight(), thumb, top, bottom);
        // Shown only for video; renderImage hides it again when the same holder later shows a
        // photo.
        holder.vDurationContainer.setVisibility(View.VISIBLE);
        // The text is the formatted duration, a comma, then the formatted file size.
        holder.tvDuration.setText(FormatUtil
                .formatDurationSec(videoLocation.getDuration()) + ", " + CommonFormatUtil.formatFileSize(videoLocation.getFileSize()));
        showVideoProgressAndAction(messageItem, holder, videoLocation);
    }


    private void showVideoProgressAndAction(ChatItem.MessageItem messageItem, PictureContentHolder pictureViewHolder, Files.VideoLocation videoLocation) {
        final ProgressContainerHolder progressHolder = pictureViewHolder.progress;

        progressHolder.vProgressContainer.setVisibility(View.VISIBLE);
        // Cleared before the status arrives, so a tap does nothing until a callback below installs
        // the right action.
        pictureViewHolder.vRoot.setOnClickListener(null);
        disposables.add(fileModule.requestFileStatus(videoLocation.getFileLocation().getFileId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Visitable.Util.consumer(new FileStatus.Callback() {
                    @Override
                    public void notReady() {
                        // A zero access hash takes the upload state instead of offering a
                        // download.
                        if (videoLocation.getFileLocation().getAccessHash() == 0) {
                            showUploadingState(pictureViewHolder);
                        } else {
                            progressHolder.showNotDownloadedState();
                            pictureViewHolder.vRoot.setOnClickListener(v -> {
                                // The listener removes itself first, so a second tap cannot send
                                // another download request while this one starts.
                                pictureViewHolder.vRoot.setOnClickListener(null);
                                progressHolder.showStartDownloadState();
                                fileModule.requestDownloadAsync(videoLocation.getFileLocation().getFileId(),
                                        videoLocation.getFileLocation().getAccessHash(), videoLocation.getFileSize(), videoLocation.getFileLocation().getName());
                            });
                        }
                    }

                    @Override
                    public void inProgress(int progress) {
                        progressHolder.updateDownloadState(progress);
                    }

                    @Override
                    public void ready(Uri uri) {
                        progressHolder.showVideoIsReadyState();
                        // Replaces the download listener; the ready uri is captured so the tap
                        // opens exactly this file.
                        pictureViewHolder.vRoot.setOnClickListener(view -> openVideo(messageItem, pictureViewHolder,
                                uri, view.getContext()));
                        pictureViewHolder.draweePicture.setImageURI(uri);
                    }
                })));
    }

    private void openVideo(ChatItem.MessageItem messageItem, PictureContentHolder pictureViewHolder, Uri uri, Context context) {
        final VideoSubmodule videoSubmodule = UiSingletonAccess.dataManager().modules().fileModule().videoSubmodule();
        final String path = uri.getPath();
        // Positions are measured at tap time, before the asynchronous conversion, so the pager
        // starts from where the picture was when tapped.
        final int[] positions = getMediaPagerTransition(pictureViewHolder);

        // On success the pager gets the converted path; on a conversion error the error is logged
        // and the original path is opened instead.
        final Disposable disposable = videoSubmodule.convertIncomingLite(path)
                .compose(RxUtil.observeSingleOnMainScheduler())
                .subscribe(realPath -> {
                    mainNavigator.openMediaPager(messageItem, realPath, positions);
                }, throwable -> {
                    Timber.e(throwable, "Couldn't convert video %s", uri);
                    mainNavigator.openMediaPager(messageItem, path, positions);
                });
        pictureViewHolder.disposables.add(disposable);
    }

    void renderImage(@NonNull ChatItem.MessageItem messageItem, @NonNull PictureContentHolder pictureViewHolder,
                     @NonNull Files.ImageLocation imageLocation, @Nullable Files.Thumb thumb, boolean top, boolean bottom) {
        initMainNavigator(pictureViewHolder);
        // Hides the video duration line that an earlier render of this holder may have left
        // visible.
        pictureViewHolder.vDurationContainer.setVisibility(View.GONE);
        final int height = imageLocation.getHeight();
        final int width = imageLocation.getWidth();
        final long fileId = imageLocation.getFileLocation().getFileId();
        final long accessHash = imageLocation.getFileLocation().getAccessHash();
        final int fileSize = imageLocation.getFileSize();

        setupLongClickListener(messageItem, pictureViewHolder);
        prepareMedia(pictureViewHolder, width, height, thumb, top, bottom);
        showImage(messageItem, pictureViewHolder, fileId, accessHash, fileSize, imageLocation.getFileLocation().getName());
    }

    private void setupLongClickListener(@NonNull ChatItem.MessageItem messageItem, @NonNull PictureContentHolder pictureViewHolder) {
        pictureViewHolder.vRoot.setOnLongClickListener(view -> {
            eventRelays.longClickRelay.accept(messageItem);
            // Returning true consumes the long press, so it is not also delivered as a click.
            return true;
        });
    }

    private void showImage(ChatItem.MessageItem messageItem,
                           @NonNull PictureContentHolder pictureViewHolder,
                           long fileId,
                           long accessHash,
                           int size,
                           String name) {
        // A zero access hash takes the upload path: no tap action and only an upload status
        // subscription.
        if (accessHash == 0) {
            pictureViewHolder.vRoot.setOnClickListener(null);
            showUploadingImage(pictureViewHolder, fileId);
        } else {
            // INVISIBLE hides the overlay while keeping its space in the layout.
            pictureViewHolder.progress.vProgressContainer.setVisibility(View.INVISIBLE);

            // Holds the downloaded file path; the subscriber sets it and the tap handler reads it
            // later.
            AtomicReference<String> ref = new AtomicReference<>(null);

            disposables.add(UiSingletonAccess.fileModule()
                    .downloadFile(fileId, accessHash, size, name)
                    .compose(RxUtil.observeSingleOnMainScheduler())
                    .subscribe(incomingFileLocation -> {
                        ref.set(incomingFileLocation.getPath());

                        SimpleDraweeView drawee = pictureViewHolder.draweePicture;
                        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(incomingFileLocation);
                        ViewGroup.LayoutParams layoutParams = drawee.getLayoutParams();

                        // Non-positive sizes come from calculateLayoutParams returning
                        // WRAP_CONTENT for a zero dimension; the real size is then read from the
                        // downloaded file and the layout recomputed.
                        if (layoutParams.width <= 0 || layoutParams.height <= 0) {
                            final ImageHelper.BitmapSize imageSize = ImageHelper.getImageSize(incomingFileLocation.getPath());
                            if (imageSize != null) {
                                layoutParams = calculateLayoutParams(imageSize.width, imageSize.height);
                                drawee.setLayoutParams(layoutParams);
                            }
                        }

                        // Resizes only when a positive size is known, so the decoded bitmap
                        // matches the view rather than the full file.
                        if (layoutParams.width > 0 && layoutParams.height > 0) {
                            ResizeOptions resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
                            requestBuilder.setResizeOptions(resizeOptions);
                        }

                        ImageRequest imageRequest = requestBuilder.build();

                        // Passing the old controller lets Fresco reuse it across binds; animated
                        // images start playing on their own.
                        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                                .setOldController(drawee.getController())
                                .setAutoPlayAnimations(true);

                        DraweeController controller = controllerBuilder
                                .setImageRequest(imageRequest)
                                .build();
                        drawee.setController(controller);
                    }, Timber::e));

            // Still null when the download has not delivered synchronously; the drawee is then
            // cleared so it does not keep a picture from an earlier bind until the new one
            // arrives.
            if (ref.get() == null) {
                pictureViewHolder.draweePicture.setImageURI((Uri) null);
            }

            // The path is read when the tap happens, so the tap sees the download result only if
            // it has arrived by then.
            pictureViewHolder.vRoot.setOnClickListener(view -> {
                final int[] positions = getMediaPagerTransition(pictureViewHolder);
                mainNavigator.openMediaPager(messageItem, ref.get(), positions);
            });
        }
    }

    private int[] getMediaPagerTransition(PictureContentHolder pictureViewHolder) {
        int[] location = new int[2];
        pictureViewHolder.draweePicture.getLocationInWindow(location);
        // Order is top, left, width, height, with y first, unlike the x, y order of
        // getLocationInWindow. A picture at x 40, y 300 sized 240 by 120 gives [300, 40, 240,
        // 120].
        return new int[] {location[1], location[0], pictureViewHolder.draweePicture.getWidth(), pictureViewHolder.draweePicture.getHeight()};
    }

    private void showUploadingImage(@NonNull PictureContentHolder pictureViewHolder, long fileId) {
        // Tracks upload progress only; ready is empty, so on ready the overlay stays as the last
        // notReady or inProgress call left it.
        disposables.add(fileModule.requestFileStatusInMainThread(fileId)
                .subscribe(Visitable.Util.consumer(new FileStatus.Callback() {
                    @Override
                    public void notReady() {
                        showUploadingState(pictureViewHolder);
                    }

                    @Override
                    public void inProgress(int progress) {
                        pictureViewHolder.progress.updateDownloadState(progress);
                    }

                    @Override
                    public void ready(Uri uri) {

                    }
                })));
    }

    private void showUploadingState(@NonNull PictureContentHolder pictureViewHolder) {
        pictureViewHolder.progress.vProgressContainer.setVisibility(View.VISIBLE);
        pictureViewHolder.progress.showUploadingState();
        // Clears any image left from an earlier bind of this holder.
        pictureViewHolder.draweePicture.setImageURI((Uri) null);
    }

    protected void prepareMedia(@NonNull PictureContentHolder holder, int width, int height,
                                @Nullable Files.Thumb thumb, boolean top, boolean bottom) {
        holder.vRoot.setVisibility(View.VISIBLE);
        // The size comes from the message's declared dimensions before any loading, so the bubble
        // already has its final size while the placeholder shows.
        holder.draweePicture.setLayoutParams(calculateLayoutParams(width, height));
        if (thumb != null) {
            disposables.add(ImageUtils.createSetPlaceholderSubscription(resources, thumb, holder.draweePicture));
        }

        final GenericDraweeHierarchy hierarchy = holder.draweePicture.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // Reuses the hierarchy's existing rounding params when present, so their other settings
        // are kept.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }

        final int rad = resources.getDimensionPixelSize(R.dimen.bubble_corner_radius);
        // Radii go top-left, top-right, bottom-right, bottom-left, so top rounds both upper
        // corners and bottom both lower ones; with top true and bottom false only the upper pair
        // is rounded.
        roundingParams.setCornersRadii(top ? rad : 0, top ? rad : 0, bottom ? rad : 0, bottom ? rad : 0);
        hierarchy.setRoundingParams(roundingParams);
    }

    @NonNull
    private FrameLayout.LayoutParams calculateLayoutParams(int width, int height) {
        // max height
        float maxH = resources.getDisplayMetrics().heightPixels;
        // The height bound is the smaller of screen height minus 128dp and 360dp; the width bound
        // below works the same way with 80dp and 240dp.
        maxH -= Screen.dp(128);
        maxH = Math.min(Screen.dp(360), maxH);

        // max width
        float maxW = resources.getDisplayMetrics().widthPixels;
        maxW -= Screen.dp(80);
        maxW = Math.min(Screen.dp(240), maxW);

        // recalculate image size
        float k = Math.min(maxW / width, maxH / height);
        // A zero dimension divides to float infinity and drops out of the min above; that side
        // becomes WRAP_CONTENT.
        int w = width > 0 ? (int) (width * k) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = height > 0 ? (int) (height * k) : ViewGroup.LayoutParams.WRAP_CONTENT;

        return new FrameLayout.LayoutParams(w, h);
    }

    /**
     * Holder for the picture layout; its annotated fields are filled by id through the ViewBinding
     * class.
     */
    public static class PictureContentHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.v_item_message_picture_container)
        public View vRoot;

        @BindView(R.id.drawee_item_message_incoming_picture)
        public SimpleDraweeView draweePicture;

        @BindView(R.id.v_item_message_picture_time_container)
        public View vTimeContainer;

        @BindView(R.id.tv_item_message_picture_time)
        public TextView tvTime;

        @BindView(R.id.iv_item_message_picture_status)
        public ImageView ivStatus;

        @BindView(R.id.v_item_message_duration_container)
        public View vDurationContainer;

        @BindView(R.id.tv_item_message_duration)
        public TextView tvDuration;

        public ProgressContainerHolder progress;

        public PictureContentHolder(View rootView, ResettableCompositeDisposable disposables) {
            super(rootView, disposables);
            // vRoot must already be bound when the super constructor returns, since the progress
            // overlay is looked up inside it.
            progress = new ProgressContainerHolder(vRoot.findViewById(R.id.v_item_message_progress_container));
        }
    }


    /**
     * Wraps the ViewStub of the picture layout; createActual builds the holder on the inflated
     * root, and doHide collapses it.
     */
    public static class LazyPictureContentHolder extends LazyStubHolder<PictureContentHolder> {

        public LazyPictureContentHolder(ViewStub stub, ResettableCompositeDisposable disposables) {
            super(disposables, stub);
        }

        @Override
        protected void doHide() {
            // GONE frees the space in the layout; prepareMedia makes the root visible again on the
            // next render.
            actual.vRoot.setVisibility(View.GONE);
        }

        @NonNull
        @Override
        protected PictureContentHolder createActual(View rootView) {
            return new PictureContentHolder(rootView, disposables);
        }
    }
}
