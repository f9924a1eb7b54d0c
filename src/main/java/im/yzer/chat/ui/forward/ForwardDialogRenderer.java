/*
 * Binds one ForwardDialog to a grid row: an avatar with placeholder, the title, and a circle plus
 * checkmark shown only while the dialog is selected. Clicks are pushed into the relay the adapter
 * passes in, which is how row taps reach the presenter.
 */
package im.yzer.chat.ui.forward;

import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.dialog.forward.ForwardDialog;
import im.yzer.chat.ui.util.AvatarUtils;

public class ForwardDialogRenderer extends ItemRenderer.Base<ForwardDialogRenderer.Holder, ForwardDialog> {

    /**
     * Avatar size in pixels, filled from the forward_avatar_size dimension by
     * ForwardDialogRenderer_ViewBinding.
     */
    @BindDimen(R.dimen.forward_avatar_size)
    int avatarSize;

    private final PublishRelay<ForwardDialog> dialogClickRelay;

    public ForwardDialogRenderer(PublishRelay<ForwardDialog> dialogClickRelay) {
        super(R.layout.list_item_forward_dialog, Holder::new);
        this.dialogClickRelay = dialogClickRelay;
    }

    @Override
    public void onBindViewHolder(Holder holder, ForwardDialog dialog, int position,boolean partialUpdate) {
        // The avatar loading subscription goes into the holder's disposables rather than being
        // kept by the renderer.
        holder.disposables.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                dialog.getPeer().getId(),
                dialog.getTitle().asString(holder.context),
                dialog.getAvatar(),
                holder.sdvAvatar,
                avatarSize
        ));
        holder.sdvAvatar.setBackgroundResource(R.drawable.avatar_placeholder_background_only);

        dialog.getTitle().setFor(holder.tvDialog);
        // Both selection views follow dialog.selected, and they use GONE rather than INVISIBLE
        // when it is false.
        holder.vSelectedCircle.setVisibility(dialog.selected ? View.VISIBLE : View.GONE);
        holder.vSelectedCheckmark.setVisibility(dialog.selected ? View.VISIBLE : View.GONE);

        // The listener is set again on every bind, so a recycled row emits the dialog it currently
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> dialogClickRelay.accept(dialog));
    }

    public static class Holder extends BaseRecyclerViewHolder {

        @BindView(R.id.tv_forward_dialog)
        TextView tvDialog;
        @BindView(R.id.sdv_forward_avatar)
        SimpleDraweeView sdvAvatar;
        @BindView(R.id.v_forward_selected_circle)
        View vSelectedCircle;
        @BindView(R.id.v_forward_selected_checkmark)
        View vSelectedCheckmark;

        public Holder(View v) {
            super(v);
        }
    }
}
