/*
 * Shows a single avatar image as a one-page gallery titled with the display name of the peer it
 * belongs to. prepare() looks up that name when a peer is given and stores it for getPageTitle;
 * with no peer, or when the lookup yields nothing, the title stays empty.
 */
package im.yzer.chat.ui.gallery;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.annimon.stream.Optional;

import im.yzer.chat.data.model.dialog.DialogModule;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class AvatarFullScreenMode implements MediaPagerMode {

    private final Uri avatarUri;
    private final DialogModule dialogModule;
    private final Optional<Peer> peerOpt;
    private String peerDisplayName = "";

    AvatarFullScreenMode(Uri avatarUri, Optional<Peer> peerOpt, DialogModule dialogModule) {
        this.avatarUri = avatarUri;
        this.peerOpt = peerOpt;
        this.dialogModule = dialogModule;
    }


    @Override
    public Completable prepare() {
        return peerOpt.map(peer -> dialogModule.getDialogDisplayName(peer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(displayName -> peerDisplayName = displayName)
            .toSingle("")
            .toCompletable()).orElse(Completable.complete());
    }

    @Override
    public Fragment getPage(int position) {
        // Every position yields the same avatar page, consistent with a count of 1 and an initial
        // page of 0.
        return YzerPictureFragment.create(avatarUri);
    }

    @Override
    public String getPageTitle(int position) {
        return peerDisplayName;
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getInitialPage() {
        return 0;
    }
}
