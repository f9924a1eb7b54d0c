/*
 * Builds a Google Static Maps URL for a location message and loads it into the picture holder,
 * sized to the component's pixel dimensions and optionally rounded. A tap opens the location
 * viewer with the coordinates, the title and the same URL. A long tap goes to the long-click
 * relay.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;

import im.yzer.chat.R;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.ViewUtil;

import java.util.Locale;

/**
 * Shows a location message as a static map picture; a tap opens the location viewer.
 */
public class LocationMessageComponent extends AbstractMessageComponent {

    /**
     * Arguments in order: latitude, longitude, width, height, API key. The coordinates are reused
     * for the single marker, and scale=2 asks for twice the requested size.
     */
    private static final String STATIC_MAP_URL =
            "https://maps.googleapis.com/maps/api/staticmap?center=%1$f,%2$f&zoom=15&size=%3$dx%4$d&scale=2&markers=%1$f,%2$f&key=%5$s";

    private final int imageWidthPx;
    private final int imageHeightPx;
    private final boolean rounded;

    public LocationMessageComponent(BaseRecyclerViewHolder holder, EventRelays eventRelays) {
        this(holder, eventRelays, Screen.dp(240), Screen.dp(146), true);
    }

    public LocationMessageComponent(BaseRecyclerViewHolder holder, EventRelays eventRelays,
                                    int imageWidthPx, int imageHeightPx, boolean rounded) {
        super(holder, eventRelays);
        this.imageWidthPx = imageWidthPx;
        this.imageHeightPx = imageHeightPx;
        this.rounded = rounded;
    }

    public void renderLocation(PictureMessageComponent.PictureContentHolder holder, ChatItem.MessageItem item,
                               LocationMessageContent content) {
        final MessagesTypes.LocationMessage location = content.getProtoMessage();
        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        final float density = resources.getDisplayMetrics().density;
        // Width and height go in as pixels divided by density, capped at 640. With density 3.0 and
        // 720 px, the request says 240, which scale=2 returns as 480. Locale.ENGLISH keeps a dot
        // as the decimal separator, giving 52.500000 rather than 52,500000.
        final String mapUri = String.format(Locale.ENGLISH, STATIC_MAP_URL, lat, lon,
                Math.min(640, (int) (imageWidthPx / density)), Math.min(640, (int) (imageHeightPx / density)),
                YzerApp.getMapsApiKey());

        holder.vRoot.setVisibility(View.VISIBLE);
        // The holder has a duration label and a progress overlay that a map picture does not use,
        // so both are hidden.
        holder.vDurationContainer.setVisibility(View.GONE);
        holder.progress.vProgressContainer.setVisibility(View.GONE);
        holder.draweePicture.setLayoutParams(new FrameLayout.LayoutParams(imageWidthPx, imageHeightPx));
        // Passing null removes any rounding the hierarchy had.
        holder.draweePicture.getHierarchy().setRoundingParams(rounded
                ? RoundingParams.fromCornersRadius(resources.getDimensionPixelSize(R.dimen.bubble_corner_radius))
                : null);
        holder.draweePicture.setImageURI(Uri.parse(mapUri));

        holder.vRoot.setOnClickListener(v -> {
            // Assumes the view sits in a BaseActivity; the cast fails otherwise.
            final BaseActivity activity = (BaseActivity) ViewUtil.getActivity(v);
            new MainNavigator(activity.getGlobalNavigator()).openLocationViewer(lat, lon, location.getTitle(), mapUri);
        });
        holder.vRoot.setOnLongClickListener(v -> {
            eventRelays.longClickRelay.accept(item);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }
}
