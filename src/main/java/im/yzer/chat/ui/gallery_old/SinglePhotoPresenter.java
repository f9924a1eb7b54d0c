/*
 * Presenter over GalleryView whose two overrides only delegate to Presenter.Base, so it behaves
 * exactly like its base.
 */
package im.yzer.chat.ui.gallery_old;

import android.os.Bundle;

import im.yzer.chat.common.Presenter;

public class SinglePhotoPresenter extends Presenter.Base<GalleryView> {

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }

    @Override
    public void bindView(GalleryView newView) {
        super.bindView(newView);
    }
}
