/*
 * Connects a ChannelBaseMessageHolder to its layout. The constructor looks up each footer view by
 * id in the given root and stores it in the holder's field, and unbind reverses this by clearing
 * those fields. Binding must happen before unbind, and unbind works only once per instance because
 * the target reference is cleared on the first call.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class ChannelBaseMessageHolder_ViewBinding implements Unbinder {
    private ChannelBaseMessageHolder target;

    @UiThread
    public ChannelBaseMessageHolder_ViewBinding(ChannelBaseMessageHolder target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_message_time, "field 'tvTime'", TextView.class);
        target.tvViews = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_message_views, "field 'tvViews'", TextView.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_item_channel_message_favorite, "field 'ivFavorite'", ImageView.class);

        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_message_like, "field 'tvLike'", TextView.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_item_channel_message_like, "field 'ivLike'", ImageView.class);
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_item_channel_message_share, "field 'tvShare'", TextView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_item_channel_message_share, "field 'ivShare'", ImageView.class);

        // The tap areas are looked up as plain Views, so any view type in the layout is accepted
        // for them.
        target.vLike = Utils.findRequiredView(source, R.id.v_item_channel_message_like, "field 'vLike'");
        target.vShare = Utils.findRequiredView(source, R.id.v_item_channel_message_share, "field 'vShare'");
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @Override
    @CallSuper
    public void unbind() {
        ChannelBaseMessageHolder target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvViews = null;
        target.ivFavorite = null;

        target.tvLike = null;
        target.ivLike = null;
        target.tvShare = null;
        target.ivShare = null;

        target.vLike = null;
        target.vShare = null;
    }
}
