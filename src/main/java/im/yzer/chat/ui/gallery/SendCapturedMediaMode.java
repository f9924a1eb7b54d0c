/*
 * Previews a single captured image or video before sending it to a chat. prepare() loads the
 * peer's display name off the main thread for the page title. Tapping send returns the media URI
 * and the trimmed caption as RESULT_OK and closes the activity.
 */
package im.yzer.chat.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.files.AndroidGallerySubmodule;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.video.VideoPlayerFragment;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

class SendCapturedMediaMode implements MediaPagerMode {

    private final Uri mediaUri;
    private final AndroidGallerySubmodule.GalleryItemType itemType;
    private final Peer peer;
    private final DialogModule dialogModule;

    /**
     * Set only when the name lookup emits a value. If it completes empty, this stays null and so
     * does the title.
     */
    private String peerDisplayName;

    SendCapturedMediaMode(Activity activity,
                          Uri mediaUri,
                          AndroidGallerySubmodule.GalleryItemType itemType,
                          Peer peer,
                          DialogModule dialogModule,
                          ImageView ivSend,
                          EditText etMessage) {
        this.mediaUri = mediaUri;
        this.itemType = itemType;
        this.peer = peer;
        this.dialogModule = dialogModule;

        // The send button is wired in the constructor, so it already works before prepare()
        // finishes.
        ivSend.setOnClickListener(view -> {
            final Intent intent = new Intent();
            intent.putExtra(MediaPagerActivity.KEY_MEDIA_URI, mediaUri);
            // Blank captions become null, so "  hi " gives "hi" and "   " gives null.
            intent.putExtra(MediaPagerActivity.KEY_MEDIA_TEXT, StringUtils.trimToNull(etMessage.getText().toString()));

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });
    }

    @Override
    public Completable prepare() {
        // Runs the lookup on the io scheduler and stores the name on the main thread. An empty
        // result becomes "" only to complete the chain.
        return dialogModule.getDialogDisplayName(peer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(name -> peerDisplayName = name)
                .toSingle("")
                .toCompletable();
    }

    @Override
    public Fragment getPage(int position) {
        // Position is ignored because there is exactly one page, built from the captured item's
        // type.
        switch (itemType)
        {
            case IMAGE: return YzerPictureFragment.create(mediaUri);
            case VIDEO: return VideoPlayerFragment.create(mediaUri);
        }

        // Types other than IMAGE and VIDEO get an empty placeholder fragment.
        return new Fragment();
    }

    @Override
    public String getPageTitle(int position) {
        return peerDisplayName;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getInitialPage() {
        return 0;
    }

    @Override
    public void onPageChanged(int position) {

    }
}
