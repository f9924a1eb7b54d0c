/*
 * Renders call service messages into a CallContentHolder. renderCall reads the message's service
 * content, chooses a title string, a subtitle and an icon by the kind of call event, and writes
 * them to the holder's views. The incoming flag, fixed per component, picks the icon and whether
 * missed, rejected or canceled calls show the red incoming icon. Events other than the four call
 * kinds leave the views untouched.
 */
package im.yzer.chat.ui.chat.renderers.components

import im.yzer.chat.R
import im.yzer.chat.api.proto.MessagesTypes
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.data.model.message.content.ServiceMessageContent
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil
import im.yzer.chat.ui.util.FormatUtil

import java.util.concurrent.TimeUnit

class CallMessageComponent(
    holder: BaseRecyclerViewHolder,
    eventRelays: EventRelays,
    val incoming: Boolean
) : AbstractMessageComponent(holder, eventRelays) {

    /**
     * The message's actual content must be a ServiceMessageContent, because the cast below throws
     * otherwise; time is formatted from the message date before the event kind is known.
     */
    fun renderCall(callHolder: CallContentHolder, message: ChatItem.MessageItem) {
        val title: Int
        val subtitle: String
        val time = CommonMessageRenderingUtil.formatTime(message.message.date)
        val content = message.message.getActualContent() as ServiceMessageContent
        val serviceMessageProto = content.protoMessage

        // Outgoing always uses the grey outgoing icon; only the incoming icon changes with the
        // event kind.
        var drawableOutgoingResId: Int
        var drawableIncomingResId: Int

        drawableOutgoingResId = R.drawable.ic_outgoing_call_grey
        when (serviceMessageProto.messageCase) {
            MessagesTypes.ServiceMessage.MessageCase.PHONECALL -> {
                drawableIncomingResId = R.drawable.ic_incoming_call_grey

                // Duration is in milliseconds and is cut down to whole seconds before formatting,
                // so 125400 ms is formatted as 125 seconds.
                val duration = serviceMessageProto.phoneCall.duration
                title = R.string.service_message_phone_call
                subtitle = "$time, ${FormatUtil.formatDurationSec(TimeUnit.MILLISECONDS.toSeconds(duration))}"
            }
            MessagesTypes.ServiceMessage.MessageCase.PHONEMISSED -> {
                 title = R.string.service_message_missed_call
                 subtitle = time

                // Incoming unanswered calls get the red incoming icon; for outgoing ones the value
                // is set only so it is assigned before the read below.
                if (incoming) {
                    drawableIncomingResId = R.drawable.ic_incoming_call_red
                } else {
                    drawableIncomingResId = drawableOutgoingResId
                }
            }
            MessagesTypes.ServiceMessage.MessageCase.PHONEREJECTED -> {
                title = R.string.service_message_rejected_call
                subtitle = time

                if (incoming) {
                    drawableIncomingResId = R.drawable.ic_incoming_call_red
                } else {
                    drawableIncomingResId = drawableOutgoingResId
                }
            }
            MessagesTypes.ServiceMessage.MessageCase.PHONECANCELED -> {
                title = R.string.service_message_canceled_call
                subtitle = time

                if (incoming) {
                    drawableIncomingResId = R.drawable.ic_incoming_call_red
                } else {
                    drawableIncomingResId = drawableOutgoingResId
                }
            }
            else -> {
                // Returns before any view is written, so a non-call service message keeps whatever
                // the holder showed before.
                return
            }
        }

        callHolder.tvTitle.setText(title)
        callHolder.tvTime.text = subtitle
        // The icon goes on the left of the time text; the zeros mean no drawable on the other
        // three sides.
        callHolder.tvTime.setCompoundDrawablesWithIntrinsicBounds(
            if (incoming) drawableIncomingResId else drawableOutgoingResId, 0, 0, 0)
    }
}
