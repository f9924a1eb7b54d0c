/*
 * Holds the views that every chat message row shares: a selection overlay, a swipe-to-reply icon,
 * a reply preview and the message container. It implements the swipe-reply callbacks by showing or
 * hiding the reply icon and by sliding the message container sideways. A nested ForwardViewHolder
 * wraps the same item view for the forward header. It is given this holder's disposables, so both
 * holders share one disposable container.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.util.YzerAnimationUtil;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;

public class BaseMessageHolder extends BaseRecyclerViewHolder implements SwipeReplyAware {

    @BindView(R.id.v_item_message_selection) public View vSelection;

    @BindView(R.id.iv_item_message_swipe_reply) public ImageView ivSwipeReply;
    @BindView(R.id.v_item_message_reply_container) public View vReplyContainer;
    @BindView(R.id.v_item_message_container) public View vMessageContainer;
    @BindView(R.id.v_item_message_reply_line) public View vReplyLine;
    @BindView(R.id.tv_item_message_reply_text) public TextView tvReplyText;
    @BindView(R.id.reply_image) public SimpleDraweeView replayImage;
    @BindView(R.id.tv_item_message_reply_user_name) public TextView tvReplyUserName;
    public final ForwardViewHolder forward;

    public BaseMessageHolder(View itemView) {
        super(itemView);
        // Built over the same itemView as this holder and handed the disposables inherited from
        // BaseRecyclerViewHolder, rather than getting a container of its own.
        forward = new ForwardViewHolder(itemView, disposables);
    }

    /**
     * Passed to setDuration on both the show and the hide animation of the reply icon.
     */
    public static final int REPLY_ANIMATION_DURATION = 50;

    @Override
    public void setReplyButtonVisible(boolean visible, boolean needAnimation) {
        if (visible) {
            if (needAnimation) {
                YzerAnimationUtil.showLikeFab(ivSwipeReply)
                    .setDuration(REPLY_ANIMATION_DURATION);
            }
            else {
                ivSwipeReply.setVisibility(View.VISIBLE);
            }
        }
        else {
            YzerAnimationUtil.hideLikeFab(ivSwipeReply)
                .setDuration(REPLY_ANIMATION_DURATION);
        }
    }

    @Override
    public void setMessageContainerTranslateX(float translationX) {
        vMessageContainer.setTranslationX(translationX);
    }

    /**
     * Gives typed access to the forward header's views; its own binding class fills these fields
     * from the shared item view.
     */
    public static class ForwardViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.v_item_message_forward_container) public LinearLayout vForwardContainer;
        @BindView(R.id.iv_item_message_forward_icon) public ImageView ivForwardIcon;
        @BindView(R.id.tv_item_message_forward_text) public TextView tvForwardSender;

        /**
         * Package-private, so only BaseMessageHolder creates it, passing in its own disposable
         * container.
         */
        ForwardViewHolder(View itemView, ResettableCompositeDisposable disposable) {
            super(itemView, disposable);
        }
    }
}
