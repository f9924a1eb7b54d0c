/*
 * Shows media full screen in a swipeable pager, in one of four modes chosen from intent extras: an
 * avatar, captured media to send, gallery picks to send, or a chat's media. The chosen
 * MediaPagerMode supplies the page fragments, page count, titles and start page, while the
 * activity owns the views and hands some of them to the mode. Once the mode's prepare() completes
 * on the main thread, the pager is built and an optional zoom transition runs from the tapped
 * thumbnail's bounds. Toolbar and bottom panel visibility is tracked in uiIsHidden and animated by
 * syncUiState, and public methods let other code attach a video player's controls or toggle this
 * chrome.
 */
package im.yzer.chat.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Optional;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.data.model.files.AndroidGallerySubmodule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView;
import im.yzer.chat.ui.components.CircleAnimatedCheckBox;
import im.yzer.chat.ui.util.MaterialInterpolator;
import im.yzer.chat.ui.util.MediaFullscreenAnimationUtils;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.util.legacy.ImageLoading;
import im.yzer.chat.util.legacy.images.ImageLoadException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import timber.log.Timber;

public class MediaPagerActivity extends BaseActivity {

    private static final String TAG = "MediaPagerActivity";

    /**
     * Intent extra keys. The three boolean mode flags are read by the isXMode helpers, and the
     * other keys carry each mode's input. KEY_MEDIA_URI, KEY_MEDIA_TEXT and
     * KEY_SELECTED_GALLERY_ITEMS also carry results back to the caller.
     */
    public static final String KEY_PEER = "KEY_PEER";
    /**
     * Int array holding the source thumbnail's top, left, width and height, in that order.
     */
    public static final String KEY_TRANSITION = "KEY_TRANSITION";
    /**
     * Image path used to build the transition bitmap; an empty or missing path skips the zoom
     * animation.
     */
    public static final String KEY_PATH = "KEY_PATH";
    public static final String KEY_SEND_GALLERY_MODE = "KEY_SEND_GALLERY_MODE";
    public static final String KEY_CLICKED_GALLERY_ITEM = "KEY_CLICKED_GALLERY_ITEM";
    public static final String KEY_SELECTED_GALLERY_ITEMS = "KEY_SELECTED_GALLERY_ITEMS";
    public static final String KEY_SEND_CAPTURED_MODE = "KEY_SEND_CAPTURED_MODE";
    public static final String KEY_CAPTURED_MEDIA_URI = "KEY_CAPTURED_MEDIA_URI";
    public static final String KEY_CAPTURED_MEDIA_TYPE = "KEY_CAPTURED_MEDIA_TYPE";
    public static final String KEY_MEDIA_URI = "KEY_MEDIA_URI";
    public static final String KEY_MESSAGE_REF = "KEY_MESSAGE_REF";
    public static final String KEY_MEDIA_TEXT = "KEY_MEDIA_TEXT";

    public static final String KEY_AVATAR_FULL_SCREEN_MODE = "KEY_AVATAR_FULL_SCREEN_MODE";
    public static final String KEY_AVATAR_URI = "KEY_AVATAR_URI";

    static final String ARG_IMAGE_TOP = "arg_image_top";
    static final String ARG_IMAGE_LEFT = "arg_image_left";
    static final String ARG_IMAGE_WIDTH = "arg_image_width";
    static final String ARG_IMAGE_HEIGHT = "arg_image_height";
    /**
     * Scales every chrome animation duration in syncUiState and the toolbar helpers. At 1 the base
     * values apply; at 2 the 300 ms hide fade would take 600 ms.
     */
    static int animationMultiplier = 1;

    private MediaPagerMode mediaPagerMode;
    private FragmentStatePagerAdapter pagerAdapter;

    private ImageView transitionView;

    /**
     * Source bounds copied from KEY_TRANSITION by setupTransitionAnimation, all zero when the
     * extra is missing.
     */
    private int transitionTop;
    private int transitionLeft;
    private int transitionWidth;
    private int transitionHeight;
    /**
     * Size of the loaded transition bitmap, which animateForward needs to scale it from the source
     * bounds.
     */
    private float bitmapWidth;
    private float bitmapHeight;

    /**
     * The chrome starts hidden. firstShowing makes the first show slide the toolbar in from above
     * and record initialToolbarTop.
     */
    private boolean uiIsHidden = true;
    private boolean firstShowing = true;

    private Toolbar toolbar;
    private CircleAnimatedCheckBox cbSelected;
    /**
     * Toolbar top as laid out, captured on the first show and used as the target y for every later
     * show.
     */
    private int initialToolbarTop;
    private View vBottomPanel;
    private ViewPager vpGallery;
    private EditText etMessage;

    private TextView tvOwner;
    private TextView tvComment;
    private TextView tvTime;
    private View vOwnerContainer;
    private View vSendContainer;
    private ImageView ivSend;
    private View vBackground;

    private PlayerControlView playerControlView;

    public MediaPagerActivity() {
        super(R.layout.activity_picture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the modes are built, because cbSelected is passed to
        // SendGalleryMediaMode and showSystemUi/hideSystemUi use the toolbar.
        setupToolbar();

        transitionView = findViewById(R.id.transition);
        vBottomPanel = findViewById(R.id.vBottomPanel);
        vpGallery = findViewById(R.id.vp_gallery);
        tvOwner = findViewById(R.id.tv_name);
        tvComment = findViewById(R.id.tv_comment);
        tvTime = findViewById(R.id.tv_time);
        vOwnerContainer = findViewById(R.id.ownerContainer);
        vSendContainer = findViewById(R.id.sendContainer);
        etMessage = findViewById(R.id.et_chat_message);
        ivSend = findViewById(R.id.iv_chat_send);
        vBackground = findViewById(R.id.background);
        playerControlView = findViewById(R.id.playerControlView);

        // Lets a long comment scroll inside its TextView.
        tvComment.setMovementMethod(new ScrollingMovementMethod());

        Bundle args = getIntent().getExtras();
        final Peer peer = (Peer) args.getSerializable(KEY_PEER);

        // Flags are checked in a fixed order, so avatar wins over captured, which wins over
        // gallery. With no flag set, the chat media mode is used.
        if (isAvatarFullScreenMode()) {
            vOwnerContainer.setVisibility(View.GONE);
            vSendContainer.setVisibility(View.GONE);
            // The pager and background are made fully opaque and the transition image hidden, so
            // content shows without a zoom. setupTransitionAnimation still resets these once
            // prepare completes.
            vpGallery.setAlpha(1f);
            transitionView.setAlpha(0f);
            vBackground.setAlpha(1f);

            showSystemUi();

            final Uri mediaUri = getIntent().getExtras().getParcelable(KEY_AVATAR_URI);
            // Peer may be absent in avatar mode, so it is wrapped in an Optional.
            mediaPagerMode = new AvatarFullScreenMode(
                    mediaUri,
                    Optional.ofNullable(peer),
                    dataManager.modules().dialogModule()
            );
        } else if (isSendCapturedMode()) {
            vOwnerContainer.setVisibility(View.GONE);
            vSendContainer.setVisibility(View.VISIBLE);
            vpGallery.setAlpha(1f);
            transitionView.setAlpha(0f);
            vBackground.setAlpha(1f);

            showSystemUi();

            final Uri mediaUri = getIntent().getExtras().getParcelable(KEY_CAPTURED_MEDIA_URI);
            final AndroidGallerySubmodule.GalleryItemType mediaType = getIntent().getExtras().getParcelable(KEY_CAPTURED_MEDIA_TYPE);
            mediaPagerMode = new SendCapturedMediaMode(
                    this,
                    mediaUri,
                    mediaType,
                    peer,
                    dataManager.modules().dialogModule(),
                    ivSend,
                    etMessage
            );
        } else if (isSendGalleryMode()) {
            vOwnerContainer.setVisibility(View.GONE);
            vSendContainer.setVisibility(View.VISIBLE);
            vpGallery.setAlpha(1f);
            transitionView.setAlpha(0f);
            vBackground.setAlpha(1f);

            showSystemUi();

            final ChatAttachDialogView.GalleryItem clickedItem = getIntent().getExtras().getParcelable(KEY_CLICKED_GALLERY_ITEM);
            final ArrayList<ChatAttachDialogView.GalleryItem> selectedItems = getIntent().getExtras().getParcelableArrayList(KEY_SELECTED_GALLERY_ITEMS);
            mediaPagerMode = new SendGalleryMediaMode(
                    this,
                    peer,
                    dataManager.modules().dialogModule(),
                    dataManager.modules().fileModule(),
                    ivSend,
                    etMessage,
                    cbSelected,
                    clickedItem,
                    selectedItems
            );
        } else {
            vOwnerContainer.setVisibility(View.VISIBLE);
            vSendContainer.setVisibility(View.GONE);

            // In chat media mode the chrome starts hidden, and the pager and background alphas are
            // left to setupTransitionAnimation.
            hideSystemUi();

            final MessageRef messageRef = (MessageRef) args.getSerializable(KEY_MESSAGE_REF);
            mediaPagerMode = new DialogMediaMode(
                    this,
                    peer,
                    dataManager.repositories().messageRepository(),
                    dataManager.repositories().userRepository(),
                    dataManager.repositories().channelRepository(),
                    dataManager.repositories().translateSettingsRepository(),
                    messageRef,
                    tvComment,
                    tvOwner,
                    tvTime
            );
        }

        // The pager is only built after prepare() completes. On an error the throwable is just
        // logged, so the pager never gets an adapter.
        compositeDisposable.add(
                mediaPagerMode.prepare()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                    // The adapter and start page are set before the transition
                                    // starts, so the pager is ready when the animation reveals it.
                                    setupViewPager(mediaPagerMode.getInitialPage());
                                    setupTransitionAnimation();
                                },
                                throwable -> Timber.e(throwable)
                        )
        );
    }

    /**
     * Configures the title and up arrow but leaves the toolbar GONE until showSystemUi makes it
     * visible.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        cbSelected = toolbar.findViewById(R.id.cbAttachItemSelected);

        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        actionBar.setTitle(R.string.gallery_media_picture);

        toolbar.setVisibility(View.GONE);
    }

    public void changeBackgroundAlpha(float alpha) {
        vBackground.setAlpha(alpha);

        // controls fade in only once the background is more than half opaque
        float offset = alpha * 2f - 1;
        // Worked example: alpha 1 gives offset 1, alpha 0.75 gives 0.5, and any alpha of 0.5 or
        // less clamps to 0.
        toolbar.setAlpha(Math.max(0.0f, offset));
        vBottomPanel.setAlpha(Math.max(0.0f, offset));
    }

    private void setupTransitionAnimation() {
        Bundle bundle = getIntent().getExtras();

        int[] transitionCoordinates = bundle.getIntArray(KEY_TRANSITION);

        // A missing extra becomes zero bounds so the indexing below cannot fail.
        if (transitionCoordinates == null) {
            transitionCoordinates = new int[] { 0, 0, 0, 0 };
        }

        transitionTop = transitionCoordinates[0];
        transitionLeft = transitionCoordinates[1];
        transitionWidth = transitionCoordinates[2];
        transitionHeight = transitionCoordinates[3];

        // Keeps the pager invisible while the transition image animates over it.
        vpGallery.setAlpha(0);

        try {
            String path = bundle.getString(KEY_PATH);

            // With no path the content appears at once, with no zoom.
            if (TextUtils.isEmpty(path)) {
                vpGallery.setAlpha(1);
                transitionView.setAlpha(0);
                vBackground.setAlpha(1);
            } else {
                // Can throw ImageLoadException, which is handled below by showing the content
                // directly.
                Bitmap transitionBitmap = ImageLoading.loadBitmapOptimized(path);
                bitmapWidth = transitionBitmap.getWidth();
                bitmapHeight = transitionBitmap.getHeight();
                transitionView.setImageBitmap(transitionBitmap);


                // Grows the bitmap from the source bounds to full screen, then swaps it for the
                // pager by alpha.
                MediaFullscreenAnimationUtils.animateForward(transitionView, bitmapWidth, bitmapHeight, transitionLeft, transitionTop, transitionWidth, transitionHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vpGallery.setAlpha(1);
                        transitionView.setAlpha(0);
                    }
                });

                // Fades the background in alongside the zoom.
                MediaFullscreenAnimationUtils.animateBackgroundForward(vBackground, null);
            }
        } catch (ImageLoadException e) {
            // Same fallback as the empty-path case, so a failed load never leaves the pager
            // invisible.
            vpGallery.setAlpha(1);
            transitionView.setAlpha(0);
            vBackground.setAlpha(1);

            Timber.e(e);
        }
    }

    private void setupViewPager(int initialPage) {
        // Runs after every layout change, so any top padding set on the pager is cleared at the
        // next layout.
        vpGallery.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // keep the pager's top padding at zero
            vpGallery.setPadding(vpGallery.getPaddingLeft(), 0, vpGallery.getPaddingRight(), vpGallery.getPaddingBottom());
        });

        // Pages come from the mode on demand. FragmentStatePagerAdapter may destroy off-screen
        // fragments and then call getItem again when they are revisited.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mediaPagerMode.getPage(position);
            }

            @Override
            public int getCount() {
                return mediaPagerMode.getCount();
            }
        };

        vpGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
                mediaPagerMode.onPageChanged(position);
            }
        });

        vpGallery.setAdapter(pagerAdapter);

        // A negative start page, such as -1, falls back to the first page.
        if (initialPage <= -1) {
            initialPage = 0;
        }

        vpGallery.setCurrentItem(initialPage);

        // Title and mode are updated here for the start page as well, alongside the listener that
        // handles later swipes.
        updateTitle(initialPage);
        mediaPagerMode.onPageChanged(initialPage);
    }

    private void updateTitle(int position) {
        toolbar.setTitle(mediaPagerMode.getPageTitle(position));
    }

    public void showSystemUi() {
        toolbar.setVisibility(View.VISIBLE);
        vBottomPanel.setVisibility(View.VISIBLE);
        // Player controls are shown only while a player is attached.
        playerControlView.setVisibility(isVideoPlayerAttached() ? View.VISIBLE : View.GONE);
        uiIsHidden = false;
        syncUiState();
    }

    /**
     * The views stay visible until the fade started in syncUiState ends.
     */
    public void hideSystemUi() {
        uiIsHidden = true;
        syncUiState();
    }

    public boolean getUiIsHidden() {
        return uiIsHidden;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // In gallery send mode the current selection is returned with RESULT_CANCELED, so the
        // caller receives the items even when nothing is sent.
        if (mediaPagerMode instanceof SendGalleryMediaMode) {
            final SendGalleryMediaMode mode = ((SendGalleryMediaMode) mediaPagerMode);
            final Intent intent = new Intent();
            intent.putParcelableArrayListExtra(KEY_SELECTED_GALLERY_ITEMS, new ArrayList<>(mode.getSelectedItems().values()));
            setResult(RESULT_CANCELED, intent);
        }

        finish();
        // Fade animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void syncUiState() {
        toolbar.clearAnimation();
        vBottomPanel.clearAnimation();

        if (uiIsHidden) {
            YzerAnimationUtil.hideToolbar(toolbar, animationMultiplier);

            vBottomPanel.animate()
                    .setInterpolator(new MaterialInterpolator())
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(300 * animationMultiplier)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // GONE is set only after the fade finishes, so the panel stops taking
                            // touches once hidden.
                            vBottomPanel.setVisibility(View.GONE);
                        }
                    }).start();
        } else {
            if (firstShowing) {
                firstShowing = false;

                // The real top is recorded before the toolbar is moved, because later shows
                // animate back to it.
                initialToolbarTop = toolbar.getTop();

                toolbar.setAlpha(0);
                // Places the toolbar one toolbar-height above its laid-out position, so it slides
                // down into view.
                toolbar.setTop(-toolbar.getHeight());
                vBottomPanel.setAlpha(0);

                // Posted so the animation starts after the current frame's work, then slides the
                // toolbar to initialToolbarTop and fades it in.
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.animate()
                                .setInterpolator(new MaterialInterpolator())
                                .y(initialToolbarTop)
                                .alpha(1)
                                .setStartDelay(50)
                                .setDuration(450 * animationMultiplier)
                                .start();

                        vBottomPanel.animate()
                                .setInterpolator(new MaterialInterpolator())
                                .alpha(1)
                                .setStartDelay(50)
                                .setDuration(450 * animationMultiplier)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // A hide may have left the panel GONE, so it is reset to
                                        // transparent and visible just as the fade-in starts.
                                        vBottomPanel.setAlpha(0);
                                        vBottomPanel.setVisibility(View.VISIBLE);
                                    }
                                }).start();
                    }
                });
            } else {
                // After the first show the toolbar returns to the recorded top, with the panel
                // fading in after a 120 ms delay.
                YzerAnimationUtil.showToolbar(toolbar, animationMultiplier, initialToolbarTop);

                vBottomPanel.animate()
                        .setInterpolator(new MaterialInterpolator())
                        .alpha(1)
                        .setStartDelay(120)
                        .setDuration(420 * animationMultiplier)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                vBottomPanel.setAlpha(0);
                                vBottomPanel.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        }
    }

    /**
     * Shows the chrome only when it is hidden and showIfVisible is false; every other case hides
     * it. For example, toggleSystemUi(true) always hides.
     */
    public void toggleSystemUi(boolean showIfVisible) {
        if (uiIsHidden && !showIfVisible) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
    }

    /**
     * Binds the controls to the player and displays them; showSystemUi also keeps them visible
     * while a player is bound.
     */
    public void attachVideoPlayer(@NonNull ExoPlayer videoPlayer) {
        playerControlView.setPlayer(videoPlayer);
        playerControlView.show();
    }

    /**
     * Unbinding the player also makes isVideoPlayerAttached false, so later shows keep the
     * controls GONE.
     */
    public void detachVideoPlayer() {
        playerControlView.setPlayer(null);
        playerControlView.hide();
    }

    private boolean isVideoPlayerAttached() {
        return playerControlView.getPlayer() != null;
    }

    /**
     * Returns false when there are no extras or the flag is absent, because getBoolean defaults to
     * false.
     */
    private boolean isSendGalleryMode() {
        Bundle extras = getIntent().getExtras();

        return extras != null && extras.getBoolean(KEY_SEND_GALLERY_MODE);
    }

    private boolean isSendCapturedMode() {
        Bundle extras = getIntent().getExtras();

        return extras != null && extras.getBoolean(KEY_SEND_CAPTURED_MODE);
    }

    private boolean isAvatarFullScreenMode() {
        Bundle extras = getIntent().getExtras();

        return extras != null && extras.getBoolean(KEY_AVATAR_FULL_SCREEN_MODE);
    }

}
