/*
 * Fragment that inflates fragment_gallery, binds a ViewPager, sends background clicks to toggleUi,
 * and creates its GalleryPresenter for the Peer read from its arguments. The arguments must
 * already be set, with a serializable Peer under KEY_PEER, when the base class asks for the
 * presenter, because instantiatePresenter reads them directly.
 */
package im.yzer.chat.ui.gallery_old;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.peer.Peer;

public class GalleryFragment extends PresenterAwareFragment<GalleryPresenter> implements GalleryView {

    @BindView(R.id.vp_gallery)
    ViewPager vpGallery;

    PagerAdapter pagerAdapter;

    public GalleryFragment() {
        super(R.layout.fragment_gallery);
    }

    @Override
    protected GalleryPresenter instantiatePresenter() {
        return new GalleryPresenter(getPeer());
    }

    @Override
    protected final void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);


    }

    @OnClick(R.id.background)
    public void toggleUi() {

    }

    private Peer getPeer() {
        // Returns null if KEY_PEER is absent, and throws ClassCastException if another type is
        // stored there.
        return (Peer) getArguments().getSerializable("KEY_PEER");
    }

    private Message getMessage() {
        return (Message) getArguments().getSerializable("KEY_MESSAGE");
    }
}
