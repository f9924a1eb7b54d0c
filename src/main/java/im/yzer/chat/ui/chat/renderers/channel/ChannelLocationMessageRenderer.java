/*
 * Renders channel posts that carry a location. The base renderer fills the footer, the location
 * component then draws the location preview into the picture views at a fixed size, and the
 * picture's own time overlay is hidden. The preview size is computed once in the constructor from
 * the screen width and is reused for every bind.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.content.Context;
import android.view.View;

import im.yzer.chat.R;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.LocationMessageContent;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.components.LocationMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;

public class ChannelLocationMessageRenderer extends ChannelBaseMessageRenderer<ChannelLocationMessageRenderer.ChannelMediaHolder, ChatItem.ChannelMessageItem> {

    /**
     * The preview's width divided by its height.
     */
    private static final float WIDTH_HEIGHT_RATIO = 1.64f;

    private final int imageWidthPx;
    private final int imageHeightPx;

    public ChannelLocationMessageRenderer(Context context, EventRelays eventRelays) {
        super(R.layout.list_item_channel_location_message, ChannelMediaHolder::new, eventRelays);

        // Full display width minus one standard margin, read once per renderer instance; for
        // example, a 1080 px screen and a 32 px margin give 1048 px.
        imageWidthPx = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.standard_margin);

        // The cast truncates toward zero: 1048 / 1.64 = 639.02, so the height is 639 px.
        imageHeightPx = (int) (imageWidthPx / WIDTH_HEIGHT_RATIO);
    }

    @Override
    public void onBindViewHolder(ChannelMediaHolder holder, final ChatItem.ChannelMessageItem item, int adapterPosition, boolean isPartialUpdate) {
        super.onBindViewHolder(holder, item, adapterPosition, isPartialUpdate);
        // Only location content is expected here; other content throws ClassCastException at this
        // cast.
        final LocationMessageContent content = ((LocationMessageContent) Message.getActualContent(item.message));

        new LocationMessageComponent(holder, eventRelays, imageWidthPx, imageHeightPx, false).renderLocation(holder.picture, item, content);
        // Hidden so the time appears only in the footer's tvTime.
        holder.picture.vTimeContainer.setVisibility(View.GONE);
    }

    static class ChannelMediaHolder extends ChannelBaseMessageHolder {
        PictureMessageComponent.PictureContentHolder picture;

        public ChannelMediaHolder(View itemView) {
            super(itemView);
            this.picture = new PictureMessageComponent.PictureContentHolder(itemView, disposables);
        }
    }
}
