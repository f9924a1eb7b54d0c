/*
 * Contract the storage and data presenter uses to display the current call traffic saving choice.
 */
package im.yzer.chat.ui.profile.my.data

import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.config.ConfigParamRepository

interface StorageAndDataView : CommonView {
  fun showCallTraffic(callTrafficSaving: ConfigParamRepository.CallTrafficSaving)
}
