/*
 * Connects a GalleryFragment to its layout. The constructor looks up the ViewPager and the
 * background view by id in the given root, failing if either is missing or has the wrong type, and
 * sends background clicks to toggleUi. unbind reverses this and may be called only once.
 */
package im.yzer.chat.ui.gallery_old;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class GalleryFragment_ViewBinding implements Unbinder {
    private GalleryFragment target;

    /**
     * Kept so that unbind can detach the click listener installed on it.
     */
    private View view7f090035;

    @UiThread
    public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
        this.target = target;

        View view;
        target.vpGallery = Utils.findRequiredViewAsType(source, R.id.vp_gallery, "field 'vpGallery'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.background, "method 'toggleUi'");
        view7f090035 = view;
        // The debouncing listener drops further clicks until its posted reset has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleUi();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpGallery = null;

        view7f090035.setOnClickListener(null);
        view7f090035 = null;
    }
}
