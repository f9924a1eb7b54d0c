/*
 * Fragment that only supplies a new SinglePhotoPresenter when its base class requests one.
 */
package im.yzer.chat.ui.gallery_old;

import im.yzer.chat.common.fragment.PresenterAwareFragment;

public class SinglePhotoFragment extends PresenterAwareFragment<SinglePhotoPresenter> implements SinglePhotoView {


    @Override
    protected SinglePhotoPresenter instantiatePresenter() {
        return new SinglePhotoPresenter();
    }
}
