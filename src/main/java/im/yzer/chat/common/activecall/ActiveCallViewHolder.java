/*
 * Implements the active-call banner over an existing layout. The container and time views are
 * bound from the given root view and may be absent from it, which isDisplayable reports. Clicks on
 * the container are exposed as an observable. Opening a call goes through the global navigator's
 * activity after a permission check.
 */
package im.yzer.chat.common.activecall;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import im.yzer.chat.R;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.data.model.call.ActiveCallData;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.UiRxPermissionsUtil;
import im.yzer.chat.util.rx.RxPermissionsUtil;

import io.reactivex.Observable;

public class ActiveCallViewHolder implements ActiveCallView {

  @Nullable
  @BindView(R.id.v_active_call_container)
  View vContainer;
  @Nullable
  @BindView(R.id.tv_active_call_time)
  TextView tvCallTime;

  private final Context context;
  private final GlobalNavigator globalNavigator;

  public ActiveCallViewHolder(View viewHolder, GlobalNavigator globalNavigator) {
    this.context = viewHolder.getContext();
    this.globalNavigator = globalNavigator;
    // Binding runs last, after context and navigator are set; both view fields are optional, so
    // views missing from the layout stay null.
    ButterKnife.bind(this, viewHolder);
  }

  @Override
  public boolean isDisplayable() {
    return vContainer != null && tvCallTime != null;
  }

  @Override
  public void show() {
    vContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void showDuration(long durationSec) {
    tvCallTime.setText(FormatUtil.formatDurationSec(durationSec));
  }

  @Override
  public void hide() {
    vContainer.setVisibility(View.GONE);
  }


  @Override
  public Observable<Object> panelClicks() {
    return RxView.clicks(vContainer);
  }

  @Override
  public void openCall(ActiveCallData activeCallData) {
    // The call screen opens only when ensureHasAllPermissions returns true for the call permission
    // set; otherwise the click has no effect here.
    if (UiRxPermissionsUtil.ensureHasAllPermissions(globalNavigator.getActivity(), RxPermissionsUtil.CALL_PERMISSIONS)) {
      CallActivity.openCallWithBackStack(globalNavigator.getActivity(), activeCallData.callRef);
    }
  }

}
