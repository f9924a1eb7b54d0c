/*
 * Contract for the option screen: callTrafficSaving emits the user's selections, and
 * showCallTraffic tells it which option to mark as checked.
 */
package im.yzer.chat.ui.profile.my.data.calls

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.config.ConfigParamRepository

import io.reactivex.Observable

interface CallTrafficSavingView : CommonView {
  fun callTrafficSaving(): Observable<ConfigParamRepository.CallTrafficSaving>
  fun showCallTraffic(callTrafficSaving: ConfigParamRepository.CallTrafficSaving)
}
