/*
 * Holds the footer views that each channel post layout has: the time, the view count, the favorite
 * icon, and the like and share counters, icons and tap areas. Each field is filled by the id in
 * its @BindView annotation, and the renderers in this package write to the fields directly.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

public class ChannelBaseMessageHolder extends BaseRecyclerViewHolder {
    @BindView(R.id.tv_item_channel_message_time)
    public
    TextView tvTime;
    @BindView(R.id.tv_item_channel_message_views)
    public
    TextView tvViews;
    @BindView(R.id.iv_item_channel_message_favorite)
    public
    ImageView ivFavorite;

    @BindView(R.id.tv_item_channel_message_like)
    public
    TextView tvLike;
    @BindView(R.id.iv_item_channel_message_like)
    public
    ImageView ivLike;
    @BindView(R.id.tv_item_channel_message_share)
    public
    TextView tvShare;
    @BindView(R.id.iv_item_channel_message_share)
    public
    ImageView ivShare;

    /**
     * vLike and vShare are the tap targets; the base renderer attaches its click listeners here
     * rather than to the icons or counters.
     */
    @BindView(R.id.v_item_channel_message_like)
    public
    View vLike;
    @BindView(R.id.v_item_channel_message_share)
    public
    View vShare;

    public ChannelBaseMessageHolder(View itemView) {
        super(itemView);
    }
}
