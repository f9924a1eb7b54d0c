/*
 * Fills the preview line of a dialog list row. It shows a typing notice when someone in the dialog
 * is typing, and otherwise a short summary of the dialog's display message, chosen by message
 * type. The public renderContent(holder, dialogExt) checks typing state first and then hands the
 * message to the private overload. That overload looks up a per-type function in rendererByType,
 * falls back to the unknown label, sets the outgoing status icon, and in groups prefixes the
 * sender's name. Forwarded messages loop back into that overload with the wrapped message, and
 * document messages are split further by the nested DocumentContentRenderer on the proto's ext
 * case.
 */
package im.yzer.chat.ui.main.dialogs

import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.api.proto.Files
import im.yzer.chat.api.proto.MessagesTypes
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.data.model.dialog.DialogExt
import im.yzer.chat.data.model.message.Message
import im.yzer.chat.data.model.message.MessageStatus
import im.yzer.chat.data.model.message.MessageType
import im.yzer.chat.data.model.message.content.DocumentMessageContent
import im.yzer.chat.data.model.message.content.ForwardedMessageContent
import im.yzer.chat.data.model.message.content.ServiceMessageContent
import im.yzer.chat.data.model.message.content.TextMessageContent
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.ui.chat.renderers.ServiceMessageTextHelper
import im.yzer.chat.ui.chat.renderers.outgoing.OutgoingMessageRenderingUtil
import im.yzer.chat.ui.util.ImageUtils
import im.yzer.chat.ui.util.ViewUtil

import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned

object DialogContentRenderers {

    /**
     * One helper instance serves every row, since this is a singleton object.
     */
    private val serviceMessageTextHelper: ServiceMessageTextHelper = ServiceMessageTextHelper()

    /**
     * Keyed by Message.type; a type missing from this map falls through to renderUnknownContent.
     * Each function casts lastMessage.content to its own content class, so a key must only map to
     * a renderer whose cast matches that type's content.
     */
    private val rendererByType : Map<MessageType, (DialogRendererViewHolder, DialogExt, Message) -> Unit> = mapOf(
            MessageType.TEXT to ::renderTextContent,
            MessageType.DOCUMENT to DocumentContentRenderer::renderDocumentContent,
            MessageType.SERVICE to ::renderServiceContent,
            MessageType.STICKER to ::renderStickerContent,
            MessageType.FORWARDED to ::renderForwardedContent,
            MessageType.LOCATION to ::renderLocationContent,
            MessageType.CONTACT to ::renderContactContent
    )

    /**
     * Produces the preview for a text message: a red draft label plus hint-coloured text for
     * drafts, otherwise the text itself, or a media label in accent colour when the text is empty.
     */
    private fun renderTextContent(holder: DialogRendererViewHolder,
                                  dialogExt: DialogExt,
                                  lastMessage: Message) {
        val protoMessage: MessagesTypes.TextMessage = (lastMessage.content as TextMessageContent).protoMessage

        val translateSettings = dialogExt.translateSettings
        // The predicate it <= ' ' strips spaces and control characters from both ends, so a
        // message of only whitespace counts as empty below.
        val text = protoMessage.markdown.trim { it <= ' ' }
        // A translation is used only when settings exist, translation is enabled and the message
        // is translated into that language. An empty translation falls back to the original, e.g.
        // enabled for a language with a blank translation still shows the original markdown.
        val textToDisplay = if (translateSettings != null
                && translateSettings.isEnabled
                && lastMessage.isTranslatedTo(translateSettings.language)) {
            val translatedText = lastMessage.translation.translation
            if (!TextUtils.isEmpty(translatedText)) translatedText else text
        } else text

        if (lastMessage.status == MessageStatus.DRAFT) {
            // Newlines become spaces so a multi-line message stays on one preview line.
            val singleText = textToDisplay.replace('\n', ' ')
            // BufferType.SPANNABLE lets the two colour spans built here reach the TextView.
            holder.tvMessageContentText.setText(buildSpanned {
                append(
                        holder.getString(R.string.dialog_list_label_draft),
                        ForegroundColorSpan(holder.getColor(R.color.textColorRedError))
                )
                append(" ")
                append(singleText, ForegroundColorSpan(holder.getColor(R.color.textColorHint)))
            }, TextView.BufferType.SPANNABLE)
        } else {
            if (textToDisplay.isNotEmpty()) {
                ViewUtil.setTextColor(holder.tvMessageContentText, R.color.textColorHint)
                val singleText = textToDisplay.replace('\n', ' ')
                holder.tvMessageContentText.text = singleText
            } else {
                ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
                // Attachments are checked in the order image, video, audio, webpage; the first one
                // present picks the label.
                if (protoMessage.hasImage()) {
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_photo)
                } else if (protoMessage.hasVideo()) {
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_video)
                } else if (protoMessage.hasAudio()) {
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_audio)
                } else if (protoMessage.hasWebpage()) {
                    holder.tvMessageContentText.setText(R.string.dialog_list_message_type_webpage)
                }
            }
        }
    }

    /**
     * The helper gets the dialog peer and the sender id together with the proto, from which it
     * builds the service text.
     */
    private fun renderServiceContent(holder: DialogRendererViewHolder,
                                     dialogExt: DialogExt,
                                     lastMessage: Message) {
        val protoMessage: MessagesTypes.ServiceMessage = (lastMessage.content as ServiceMessageContent).protoMessage
        ViewUtil.setTextColor(holder.tvMessageContentText, R.color.textColorHint)
        serviceMessageTextHelper.bindText(holder, holder.tvMessageContentText, dialogExt.peer, lastMessage.sender.id, protoMessage)
    }

    private fun renderStickerContent(holder: DialogRendererViewHolder,
                                     dialogExt: DialogExt,
                                     lastMessage: Message) {
        ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_sticker)
    }

    /**
     * Renders a forwarded message as its original. The peer and sender of the wrapped message are
     * overwritten with the dialog's peer and the forwarder, so the status icon and group name
     * prefix computed later refer to the forwarder.
     */
    private fun renderForwardedContent(holder: DialogRendererViewHolder,
                                       dialogExt: DialogExt,
                                       lastMessage: Message) {
        val originalMessage: Message = (lastMessage.content as ForwardedMessageContent).originalMessage
        originalMessage.peer = dialogExt.peer
        originalMessage.sender = lastMessage.sender
        // This call goes through the private overload, so status handling and the group prefix
        // also run for the inner message.
        renderContent(holder, dialogExt, originalMessage)
    }

    private fun renderLocationContent(holder: DialogRendererViewHolder,
                                      dialogExt: DialogExt,
                                      lastMessage: Message) {
        ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_location)
    }

    private fun renderContactContent(holder: DialogRendererViewHolder,
                                     dialogExt: DialogExt,
                                     lastMessage: Message) {
        ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_contact)
    }

    /**
     * Fallback for any type without an entry in rendererByType, shown in hint colour.
     */
    private fun renderUnknownContent(holder: DialogRendererViewHolder,
                                     dialogExt: DialogExt) {
        ViewUtil.setTextColor(holder.tvMessageContentText, R.color.textColorHint)
        holder.tvMessageContentText.setText(R.string.dialog_list_message_type_unknown)
    }

    /**
     * Entry point per row. Typing state wins over the message; with nobody typing and no display
     * message, only the content visibility is updated.
     */
    fun renderContent(holder: DialogRendererViewHolder,
                      dialogExt: DialogExt) {
        val message: Message? = dialogExt.displayMessage
        holder.setContentVisible(message != null)

        dialogExt.typingState.also {
            var anyoneTyping = it.isAnyoneTyping
            holder.ivTypingIndicator.visibility = if (anyoneTyping) View.VISIBLE else View.GONE
            // While someone is typing, the status icon is hidden and the indicator drawable is
            // animated. The text combines the names using the "and" word and the single or plural
            // typing phrase.
            if (anyoneTyping) {
                ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
                ImageUtils.startDrawableAnimation(holder.ivTypingIndicator)
                holder.tvMessageContentText.text = it.formatTypingText(holder.context,
                        holder.getString(R.string.common_words_and),
                        holder.getString(R.string.chat_screen_typing),
                        holder.getString(R.string.chat_screen_typing_mult))
                holder.ivMessageStatus.visibility = View.GONE
            } else {
                message?.also { renderContent(holder, dialogExt, it) }
            }
        }
    }

    /**
     * Dispatches by lastMessage.type, then applies the status icon and, for group chats, the
     * sender prefix on top of whatever text the renderer set.
     */
    private fun renderContent(holder: DialogRendererViewHolder,
                              dialogExt: DialogExt,
                              lastMessage: Message) {
        rendererByType.get(lastMessage.type)?.invoke(holder, dialogExt, lastMessage)
                ?: renderUnknownContent(holder, dialogExt)

        // Ownership is decided by comparing the sender id with the current user's id from the user
        // module.
        val me = UiSingletonAccess.dataManager().modules().userModule().myId
        val isOwnMessage = lastMessage.sender.id == me

        handleMessageStatus(holder, dialogExt, lastMessage, isOwnMessage)

        // The prefix check uses actualType, while the renderer lookup and handleMessageStatus use
        // type.
        if (dialogExt.peer.type == Peers.PeerType.GROUP
                && lastMessage.actualType != MessageType.SERVICE
                && !isOwnMessage) {
            // The unprefixed text is captured once, so each name emission rebuilds from it instead
            // of stacking prefixes. E.g. name "Ann" and content "hi" give "Ann: hi", with the
            // first 5 characters in primary colour.
            val content = holder.tvMessageContentText.text
            // The subscription is added to holder.disposables, and distinctUntilChanged skips
            // re-renders when the resolved name has not changed.
            holder.disposables.add(UiSingletonAccess.userRepository().monitorUserOnMainThread(lastMessage.sender)
                    .map { it.getAnyName().asString(holder.context) }
                    .distinctUntilChanged()
                    .subscribe {
                        val prefix = "$it: ";
                        val finalText = SpannableString(prefix + content);
                        finalText.setSpan(
                                ForegroundColorSpan(holder.getColor(R.color.textColorPrimary)),
                                0, prefix.length, 0)
                        holder.tvMessageContentText.setText(finalText);
                    })
        }
    }

    /**
     * Shows a status drawable only for the user's own non-service messages. A drawable id of 0
     * means no icon; when an icon is shown, the unread counter is hidden in its place.
     */
    private fun handleMessageStatus(holder: DialogRendererViewHolder,
                                    dialogExt: DialogExt,
                                    lastMessage: Message,
                                    ownMessage: Boolean) {
        if (ownMessage && lastMessage.type != MessageType.SERVICE) {
            val messageStatusDrawable = OutgoingMessageRenderingUtil.getMessageStatusDrawable(
                    lastMessage,
                    dialogExt.dialog.isMessageReadByPeer(lastMessage))
            if (messageStatusDrawable != 0) {
                holder.tvUnreadCounter.visibility = View.GONE
                holder.ivMessageStatus.setImageResource(messageStatusDrawable)
                holder.ivMessageStatus.visibility = View.VISIBLE
            } else {
                holder.ivMessageStatus.visibility = View.GONE
            }
        } else {
            holder.ivMessageStatus.visibility = View.GONE
        }
    }

    /**
     * Picks a label for a document message from the proto's ext case. Every branch shares the
     * accent colour set before the when.
     */
    private object DocumentContentRenderer {
        fun renderDocumentContent(holder: DialogRendererViewHolder,
                                  dialogExt: DialogExt,
                                  lastMessage: Message) {
            val documentMessageContent: DocumentMessageContent = lastMessage.content as DocumentMessageContent
            val protoMessage: MessagesTypes.DocumentMessage = documentMessageContent.protoMessage
            // For EXT_NOT_SET the generic document label is used. A null case or any other value
            // only changes the colour and leaves the previous text in place.
            val extCase: MessagesTypes.DocumentMessage.ExtCase? = protoMessage.extCase
            ViewUtil.setTextColor(holder.tvMessageContentText, R.color.colorAccent)
            when (extCase) {
                MessagesTypes.DocumentMessage.ExtCase.AUDIO -> renderAudioContent(holder, dialogExt, protoMessage.audio)
                MessagesTypes.DocumentMessage.ExtCase.VIDEO -> renderVideoContent(holder, dialogExt, protoMessage.video)
                MessagesTypes.DocumentMessage.ExtCase.PHOTO -> renderPhotoContent(holder, documentMessageContent)
                MessagesTypes.DocumentMessage.ExtCase.EXT_NOT_SET -> renderUnknownContent(holder, dialogExt, protoMessage)
                else -> {}
            }
        }

        /**
         * A photo whose mimetype is GIF is labelled as a GIF; any other mimetype gets the photo
         * label.
         */
        private fun renderPhotoContent(holder: DialogRendererViewHolder,
                                       content: DocumentMessageContent) {
            holder.tvMessageContentText.setText(
                    if (content.protoMessage.mimetype == Files.Mimetype.GIF)
                        R.string.dialog_list_message_type_gif
                    else
                        R.string.dialog_list_message_type_photo
            )
        }

        private fun renderUnknownContent(holder: DialogRendererViewHolder,
                                         dialogExt: DialogExt,
                                         documentMessage: MessagesTypes.DocumentMessage) {
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_document)
        }

        private fun renderVideoContent(holder: DialogRendererViewHolder,
                                       dialogExt: DialogExt,
                                       video: MessagesTypes.DocumentVideo) {
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_video)
        }

        private fun renderAudioContent(holder: DialogRendererViewHolder,
                                       dialogExt: DialogExt,
                                       audio: MessagesTypes.DocumentAudio) {
            holder.tvMessageContentText.setText(R.string.dialog_list_message_type_audio)
        }
    }
}
