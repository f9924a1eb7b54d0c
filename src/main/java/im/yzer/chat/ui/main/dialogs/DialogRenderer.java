/*
 * Binds a DialogExt to a dialog list row. The title and avatar come from a repository stream
 * chosen by peer type, and each emission redraws them. The unread counter and the time of the
 * displayed message are set directly, and DialogContentRenderers fills the message line. Clicks
 * and long clicks push the bound item into the given subjects. The date formats are created from
 * the first bound holder's context and reused for every later row.
 */
package im.yzer.chat.ui.main.dialogs;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.model.dialog.DialogExt;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.util.AvatarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.Subject;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Binds one dialog row: avatar, title, unread counter, time and the last message line. Clicks and
 * long clicks go to the subjects.
 */
public class DialogRenderer extends ItemRenderer.Base<DialogRendererViewHolder, DialogExt> {

    /**
     * These receive the bound item on click and long click; this renderer only emits into them.
     */
    private final Subject<DialogExt> clicks;
    private final Subject<DialogExt> longClicks;

    /**
     * Created lazily by initFormats and shared by all rows afterwards.
     */
    private DateFormat timeFormat;
    private DateFormat dateFormat;

    public DialogRenderer(Subject<DialogExt> clicks, Subject<DialogExt> longClicks) {
        super(R.layout.list_item_dialog, DialogRendererViewHolder::new);
        this.clicks = clicks;
        this.longClicks = longClicks;
    }

    @Override
    public void onBindViewHolder(DialogRendererViewHolder holder, DialogExt item, int position, boolean isSelected) {
        initFormats(holder);
        bindTitleAndAvatar(holder, item.getPeer());

        final int unreadCount = item.getDialog().getLocalUnreadCount();
        holder.getTvUnreadCounter().setText(String.valueOf(unreadCount));
        // INVISIBLE keeps the counter's space, so the row layout does not shift when the count
        // drops to zero.
        holder.getTvUnreadCounter().setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

        // With no displayed message, the time is hidden but still keeps its place.
        if (item.getDisplayMessage() != null) {
            setTimeText(item.getDisplayMessage().getReference().getDate(), holder.getTvTime());
            holder.getTvTime().setVisibility(View.VISIBLE);
        } else {
            holder.getTvTime().setVisibility(View.INVISIBLE);
        }

        // The listeners are replaced on every bind, so they always emit the item currently shown
        // in this row.
        holder.itemView.setOnClickListener(v -> clicks.onNext(item));
        holder.itemView.setOnLongClickListener(v -> {
            longClicks.onNext(item);
            // Returning true consumes the long click, so no ordinary click follows it.
            return true;
        });

        DialogContentRenderers.INSTANCE.renderContent(holder, item);
    }

    /**
     * Each case subscribes to the peer's stream and adds the subscription to the holder's
     * disposables. A peer type without a case subscribes to nothing. The user stream gets no
     * observeOn here, unlike the group and channel streams.
     */
    private void bindTitleAndAvatar(DialogRendererViewHolder holder, Peer peer) {
        switch (peer.getType()) {
            case USER:
                holder.disposables.add(UiSingletonAccess.userRepository().monitorUserOnMainThread(peer.asUser())
                        .subscribe(user -> showTitleAndAvatar(holder, peer, user.getAnyName().asString(holder.context), user.getAvatar()),
                                Timber::e));
                break;
            case GROUP:
                // Only the group part of the group-with-members result is used.
                holder.disposables.add(UiSingletonAccess.groupRepository().monitorGroupWithMembers(peer.getId()).map(g -> g.group)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(group -> showTitleAndAvatar(holder, peer, group.getTitle(), group.getAvatar()),
                                Timber::e));
                break;
            case CHANNEL:
                holder.disposables.add(UiSingletonAccess.channelRepository().monitorChannel(peer.asChannel())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(channel -> showTitleAndAvatar(holder, peer, channel.getTitle(), channel.getAvatar()),
                                Timber::e));
                break;
        }
    }

    private void showTitleAndAvatar(DialogRendererViewHolder holder, Peer peer, String title, Files.Avatar avatar) {
        holder.getTvName().setText(title);
        holder.disposables.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                peer.getId(), title, avatar, holder.getDraweeAvatar(), holder.getAvatarSizePx()));
        holder.getDraweeAvatar().setBackgroundResource(R.drawable.avatar_placeholder);
    }

    /**
     * The Android helpers follow the device's 12/24-hour and date-order settings.
     */
    private void initFormats(DialogRendererViewHolder holder) {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(holder.context);
        }
        if (dateFormat == null) {
            dateFormat = android.text.format.DateFormat.getDateFormat(holder.context);
        }
    }

    /**
     * Needs initFormats to have run, which onBindViewHolder does first. Adding a day and testing
     * isToday catches yesterday: 22:00 yesterday plus 24 hours falls today.
     */
    private void setTimeText(long time, TextView textView) {
        if (DateUtils.isToday(time)) {
            textView.setText(timeFormat.format(new Date(time)));
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            textView.setText(R.string.common_yesterday);
        } else {
            textView.setText(dateFormat.format(new Date(time)));
        }
    }
}
