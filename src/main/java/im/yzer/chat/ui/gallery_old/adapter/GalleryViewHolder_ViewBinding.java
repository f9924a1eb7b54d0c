/*
 * Fills the holder's galleryItemImageView from the given item view by id, failing if the view is
 * missing or is not an ImageView, and clears it on unbind. Because target is cleared first, a
 * second unbind throws IllegalStateException.
 */
package im.yzer.chat.ui.gallery_old.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public final class GalleryViewHolder_ViewBinding implements Unbinder {
    private GalleryViewHolder target;

    @UiThread
    public GalleryViewHolder_ViewBinding(final GalleryViewHolder target, View source) {
        this.target = target;

        target.galleryItemImageView = Utils.findRequiredViewAsType(source, R.id.gallery_item_image_view, "field 'galleryItemImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        GalleryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.galleryItemImageView = null;
    }
}
