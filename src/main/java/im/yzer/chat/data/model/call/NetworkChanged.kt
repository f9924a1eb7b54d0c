package im.yzer.chat.data.model.call

import im.yzer.chat.util.NetworkState

/**
 * Posted when network state changes
 */
internal data class NetworkChanged(
    val networkState: NetworkState,
    val roaming: Boolean
) : CallExternalEvent()
