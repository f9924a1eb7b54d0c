/*
 * Binds one channel row: avatar, title, unread badge, time of the display message, subscriber
 * count and preview text. Clicks and long clicks are forwarded into relays handed in by the
 * constructor's caller. The preview text is delegated to ChannelContentRenderer. The time and date
 * formats are created on the first bind and reused for every later row.
 */
package im.yzer.chat.ui.main.channels;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.channel.ChannelExt;
import im.yzer.chat.ui.util.AvatarUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ChannelRenderer extends ItemRenderer.Base<ChannelRenderer.ViewHolder, ChannelExtItem>
        implements ItemRenderer<ChannelRenderer.ViewHolder, ChannelExtItem> {

    /**
     * One instance serves every row this renderer binds.
     */
    private final ChannelContentRenderer channelContentRenderer = new ChannelContentRenderer();
    private final Relay<ChannelExt> itemClicks;
    private final Relay<ChannelExt> itemLongClicks;

    /**
     * Filled lazily by initFormats from the first bound holder's context.
     */
    private DateFormat timeFormat;
    private DateFormat dateFormat;

    protected ChannelRenderer(Relay<ChannelExt> itemClicks, Relay<ChannelExt> itemLongClicks) {
        // Rows are inflated from list_item_channel and wrapped by ViewHolder's constructor.
        super(R.layout.list_item_channel, ViewHolder::new);
        this.itemClicks = itemClicks;
        this.itemLongClicks = itemLongClicks;
    }

    @Override
    public void onBindViewHolder(ChannelRenderer.ViewHolder holder, ChannelExtItem item, int position, boolean isSelected) {
        // Must run before setTimeText, which uses both formats.
        initFormats(holder);

        final Channel channel = item.getChannelExt().getChannel();

        // The avatar subscription is added to the holder's disposables; the peer id and title feed
        // the placeholder.
        holder.disposables.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(
                channel.getPeer().getId(),
                channel.getTitle(),
                channel.getAvatar(),
                holder.draweeAvatar,
                holder.avatarSizePx));
        holder.draweeAvatar.setBackgroundResource(R.drawable.avatar_placeholder);

        holder.tvName.setText(channel.getTitle());

        final int unreadCount = item.getChannelExt().getDialog().getLocalUnreadCount();

        holder.tvUnreadCounter.setText(String.valueOf(unreadCount));
        // INVISIBLE keeps the badge's layout space, so the row does not shift; zero or negative
        // counts hide it.
        holder.tvUnreadCounter.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

        // The time comes from the display message's reference date. Without a message the time
        // view is hidden but still takes its space.
        if (item.getChannelExt().getDisplayMessage() != null) {
            setTimeText(item.getChannelExt().getDisplayMessage().getReference().getDate(), holder.tvTime);
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.INVISIBLE);
        }

        // Chooses by country, not by language: only the RU country gets the three plural forms.
        if (Locale.getDefault().getCountry().equals("RU")) {
            final int strings[] = new int[]{
                    R.string.channel_list_label_subs_1,
                    R.string.channel_list_label_subs_2,
                    R.string.channel_list_label_subs_3
            };

            // The chosen string gets the count as its format argument.
            holder.tvSubsCount.setText(holder.itemView.getResources().getString(
                    getPluralSubscribers(channel.getSubsCount(), strings),
                    channel.getSubsCount()));
        } else {
            // Для всех остальных стран используем без множественных локализаций.
            holder.tvSubsCount.setText(holder.itemView.getResources().getString(R.string.channel_list_label_subs, channel.getSubsCount()));
        }

        // Listeners are set on every bind, so a recycled row reports its current item rather than
        // an earlier one.
        holder.itemView.setOnClickListener(v -> itemClicks.accept(item.getChannelExt()));
        holder.itemView.setOnLongClickListener(v -> {
            itemLongClicks.accept(item.getChannelExt());

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });

        channelContentRenderer.renderContent(holder, item.getChannelExt());
    }

    /**
     * Russian plural choice. For 21, 21%10 is 1 and 21%100 is 21, giving forms[0]. For 23 the last
     * digit is 2–4 and 23%100 is 23, giving forms[1]. For 11, 12 or 112 the tens test sends them
     * to forms[2], as it does for 5 and 0.
     */
    private int getPluralSubscribers(int n, int[] forms) {
        return n % 10 == 1 && n % 100 != 11 ? forms[0] : n % 10 >= 2 && n % 10 <= 4 && (n % 100 < 10 || n % 100 >= 20) ? forms[1] : forms[2];
    }

    /**
     * The null checks make each format get built only once, with the first holder's context.
     */
    private void initFormats(ViewHolder viewHolder) {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(viewHolder.tvTime.getContext());
        }

        if (dateFormat == null) {
            dateFormat = android.text.format.DateFormat.getDateFormat(viewHolder.tvTime.getContext());
        }
    }

    /**
     * Shows the clock time for today and a "yesterday" label when adding one day lands on today.
     * Any older or later moment shows the date; for example 23:00 yesterday plus 24 hours is 23:00
     * today, so it gets the yesterday label.
     */
    private void setTimeText(long time, TextView textView) {

        if (DateUtils.isToday(time)) {
            textView.setText(timeFormat.format(new Date(time)));
        } else {
            if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
                textView.setText(R.string.common_yesterday);
            } else {
                textView.setText(dateFormat.format(new Date(time)));
            }
        }
    }

    /**
     * Holds the row views; the generated binding fills every field below.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.drawee_item_channel_avatar)
        SimpleDraweeView draweeAvatar;

        @BindView(R.id.tv_item_channel_name)
        TextView tvName;

        @BindView(R.id.tv_item_channel_time)
        TextView tvTime;

        @BindView(R.id.tv_item_channel_uread_counter)
        TextView tvUnreadCounter;

        @BindView(R.id.tv_item_channel_subs)
        TextView tvSubsCount;

        @BindView(R.id.tv_item_channel_content_text)
        TextView tvMessageContentText;

        /**
         * The avatar's pixel size, passed to AvatarUtils when the avatar is requested.
         */
        @BindDimen(R.dimen.standard_margin_x3_5)
        int avatarSizePx;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
