/*
 * RecyclerView adapter that shows one bitmap per row, inflating list_item_gallery and setting the
 * bitmap on the holder's ImageView. The adapter keeps the list it is given rather than a copy, so
 * that list must be mutable. Changes should go through appendAll or clearAndAddAll, which send the
 * matching change notifications.
 */
package im.yzer.chat.ui.gallery_old.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

    private final List<Bitmap> images;

    public GalleryAdapter() {
        this(new ArrayList<>());
    }

    public GalleryAdapter(@NonNull List<Bitmap> images) {
        this.images = images;
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    @Override
    public final GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View galleryItemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_gallery, viewGroup, false);

        return new GalleryViewHolder(galleryItemView);
    }

    @Override
    public final void onBindViewHolder(GalleryViewHolder galleryViewHolder, int i) {
        // i lies between 0 and getItemCount() minus one, so it always indexes the held list.
        Bitmap bitmap = images.get(i);
        // A null entry clears the image, so a recycled view does not keep its previous image.
        if (bitmap != null)
            galleryViewHolder.galleryItemImageView.setImageBitmap(bitmap);
        else
            galleryViewHolder.galleryItemImageView.setImageDrawable(null);
    }

    /**
     * oldSize is read before adding, so with four images and three new ones, rows 4 to 6 are
     * announced. An empty newImages adds nothing, returns false and sends no notification.
     */
    public final boolean appendAll(List<Bitmap> newImages) {
        int oldSize = images.size();

        boolean isSuccessful = images.addAll(newImages);

        if (isSuccessful)
            notifyItemRangeInserted(oldSize, newImages.size());

        return isSuccessful;
    }

    public final boolean clearAndAddAll(List<Bitmap> newImages) {
        // The list is cleared first. notifyDataSetChanged is called even if newImages is
        // empty, in which case addAll returns false.
        images.clear();
        boolean isSuccessful = images.addAll(newImages);
        notifyDataSetChanged();
        return isSuccessful;
    }
}
