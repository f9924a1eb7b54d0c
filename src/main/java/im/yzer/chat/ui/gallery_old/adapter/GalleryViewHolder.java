/*
 * Holds one gallery row; GalleryViewHolder_ViewBinding fills its ImageView field, and
 * GalleryAdapter reads it when binding a bitmap.
 */
package im.yzer.chat.ui.gallery_old.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

public final class GalleryViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.gallery_item_image_view)
    ImageView galleryItemImageView;

    public GalleryViewHolder(View itemView) {
        super(itemView);
    }
}
