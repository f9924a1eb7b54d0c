/*
 * Lays out channel pictures at nearly full screen width with square corners. The height keeps the
 * picture's aspect ratio, and a placeholder subscription is added when a thumbnail exists.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.util.ImageUtils;

public class ChannelPictureMessageComponent extends PictureMessageComponent {

    public ChannelPictureMessageComponent(AbstractMessageComponent other) {
        super(other);
    }

    public ChannelPictureMessageComponent(BaseRecyclerViewHolder viewHolder, EventRelays eventRelays) {
        super(viewHolder, eventRelays);
    }

    @Override
    protected void prepareMedia(@NonNull PictureMessageComponent.PictureContentHolder pictureContentHolder, int width, int height, @Nullable Files.Thumb thumb, boolean top, boolean bottom) {
        pictureContentHolder.vRoot.setVisibility(View.VISIBLE);

        // The picture spans the display width minus one standard margin.
        int fullWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelSize(R.dimen.standard_margin);
        // The height is scaled by the same ratio as the width: a 800×600 picture at fullWidth 1000
        // gets height 600 × 1.25 = 750.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(fullWidth, (int) (height * ((float) fullWidth / width)));
        pictureContentHolder.draweePicture.setLayoutParams(params);

        if (thumb != null) {
            // The placeholder subscription joins the shared disposables, so it ends together with
            // the row's other subscriptions.
            disposables.add(ImageUtils.createSetPlaceholderSubscription(resources, thumb, pictureContentHolder.draweePicture));
        }

        GenericDraweeHierarchy hierarchy = pictureContentHolder.draweePicture.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // The hierarchy may carry no rounding params yet, so fresh ones are created before the
        // radii are set.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        // All four radii are zero, which gives square corners whatever the top and bottom flags
        // say.
        roundingParams.setCornersRadii(0, 0, 0, 0);
        hierarchy.setRoundingParams(roundingParams);
    }
}
