/*
 * Contract between ActiveCallPresenter and the banner UI; the presenter calls the other methods
 * only after isDisplayable returns true.
 */
package im.yzer.chat.common.activecall;

import im.yzer.chat.data.model.call.ActiveCallData;

import io.reactivex.Observable;

public interface ActiveCallView {
  boolean isDisplayable();

  void show();

  void showDuration(long durationSec);

  void hide();

  Observable<Object> panelClicks();

  void openCall(ActiveCallData activeCallData);
}
