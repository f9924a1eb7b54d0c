/*
 * Maps each call traffic saving option to its label string resource. The settings row and the
 * option list both use it, so they show the same wording for a given value.
 */
@file:JvmName("CallTrafficSavingFragmentKt")

package im.yzer.chat.ui.profile.my.data.calls

import im.yzer.chat.R
import im.yzer.chat.data.model.config.ConfigParamRepository

fun ConfigParamRepository.CallTrafficSaving.getTitleId() = when (this) {
  ConfigParamRepository.CallTrafficSaving.NEVER -> R.string.call_traffic_label_never
  ConfigParamRepository.CallTrafficSaving.ROAMING -> R.string.call_traffic_label_roaming
  ConfigParamRepository.CallTrafficSaving.CELLULAR -> R.string.call_traffic_label_cellular
  ConfigParamRepository.CallTrafficSaving.ALWAYS -> R.string.call_traffic_label_always
}
