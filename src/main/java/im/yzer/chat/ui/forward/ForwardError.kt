/*
 * Wraps a StringResource message as an ExternalForwardResult reporting a forward error.
 */
package im.yzer.chat.ui.forward

import im.yzer.chat.common.StringResource

data class ForwardError(val message: StringResource) : ExternalForwardResult()
