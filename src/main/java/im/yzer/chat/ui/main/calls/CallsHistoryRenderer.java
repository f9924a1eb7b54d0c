/*
 * Draws one call-history row: the other user's avatar and name, an incoming or outgoing arrow, and
 * the call time. The time is red for an unanswered incoming call and grey otherwise. Taps and long
 * presses push the row's Call into the two relays supplied by the adapter. Date formats and colors
 * come from the first bound row's context and are cached in fields, so later binds reuse them.
 */
package im.yzer.chat.ui.main.calls;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallExt;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.util.AvatarUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CallsHistoryRenderer extends ItemRenderer.Base<CallsHistoryRenderer.ViewHolder, CallExt> implements ItemRenderer<CallsHistoryRenderer.ViewHolder, CallExt> {

  private final Relay<Call> clickRelay;
  private final PublishRelay<Call> longClickRelay;
  private DateFormat timeFormat;
  private DateFormat dateFormat;

  private int redColor;
  private int greyColor;

  protected CallsHistoryRenderer(Relay<Call> clickRelay, PublishRelay<Call> longClickRelay) {
    super(R.layout.list_item_call, ViewHolder::new);
    this.clickRelay = clickRelay;
    this.longClickRelay = longClickRelay;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, CallExt callExt, int position, boolean selected) {
    Call call = callExt.call;
    User user = callExt.user;

    UserPeer currentUserPeer = UiSingletonAccess.dataManager().getPrefs().getAuthPrefsAccess().getCurrentUserPeer().get();

    // Must run before setTimeText, which reads the cached formats, and before the color choice
    // below.
    initFormats(holder);
    initColors(holder);

    holder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(user, holder.draweeAvatar, holder.avatarSizePx));
    // The placeholder background is set on every bind because holders are reused across rows.
    holder.draweeAvatar.setBackgroundResource(R.drawable.avatar_placeholder);
    user.getAnyName().setFor(holder.tvName);

    // Direction depends only on whether the current user is the callee; every other call counts as
    // outgoing and stays grey, answered or not.
    if (call.getCallee().equals(currentUserPeer)) { // incoming call
      if (call.isAnswered()) {
        holder.ivCallDirection.setImageResource(R.drawable.ic_incoming_call_grey);
        holder.tvTime.setTextColor(greyColor);
      } else {
        holder.ivCallDirection.setImageResource(R.drawable.ic_incoming_call_red);
        holder.tvTime.setTextColor(redColor);
      }
    } else {
      holder.ivCallDirection.setImageResource(R.drawable.ic_outgoing_call_grey);
      holder.tvTime.setTextColor(greyColor);
    }

    setTimeText(call.getDate(), holder.tvTime);

    // Both listeners are replaced on each bind, so a recycled holder reports the call it shows
    // now, not an earlier one.
    holder.itemView.setOnClickListener(view -> clickRelay.accept(call));
    holder.itemView.setOnLongClickListener(view -> {
      longClickRelay.accept(call);
      return true;
    });
  }

  private void initFormats(ViewHolder holder) {
    if (timeFormat == null) {
      timeFormat = android.text.format.DateFormat.getTimeFormat(holder.tvTime.getContext());
    }
    if (dateFormat == null) {
      dateFormat = android.text.format.DateFormat.getDateFormat(holder.tvTime.getContext());
    }
  }

  /**
   * Today shows only the time. If adding one day lands on today, the call was yesterday and gets
   * the yesterday string before the time. Older calls show the short date before the time. A call
   * at 23:30 yesterday plus 24 hours falls today, so it shows the yesterday string and 23:30.
   */
  private void setTimeText(long timestamp, TextView view) {
    String time = timeFormat.format(new Date(timestamp));
    if (DateUtils.isToday(timestamp)) {
      view.setText(time);
    } else if (DateUtils.isToday(timestamp + TimeUnit.DAYS.toMillis(1))) {
      view.setText(view.getContext().getResources().getString(R.string.common_yesterday) + " " + time);
    } else {
      view.setText(dateFormat.format(new Date(timestamp)) + " " + time);
    }
  }

  private void initColors(ViewHolder holder) {
    // Zero means the colors have not been loaded yet; both are read together on the first bind.
    if (redColor == 0) {
      redColor = holder.tvTime.getContext().getResources().getColor(R.color.textColorRedError);
      greyColor = holder.tvTime.getContext().getResources().getColor(R.color.textColorHint);
    }
  }

  public static class ViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.drawee_user_avatar)
    SimpleDraweeView draweeAvatar;
    @BindView(R.id.tv_item_user_name)
    TextView tvName;
    @BindView(R.id.tv_item_call_time)
    TextView tvTime;
    @BindView(R.id.iv_call_direction)
    ImageView ivCallDirection;
    @BindDimen(R.dimen.standard_margin_x3_5)
    int avatarSizePx;

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
