package im.yzer.chat.ui.chat

import android.annotation.SuppressLint
import android.os.Looper

import com.annimon.stream.Optional
import com.jakewharton.rxrelay2.PublishRelay

import im.yzer.chat.api.proto.Peers
import im.yzer.chat.data.model.dialog.DialogWrapper
import im.yzer.chat.data.model.message.Message
import im.yzer.chat.data.model.message.MessageModule
import im.yzer.chat.data.model.message.MessageRef
import im.yzer.chat.data.model.message.MessageStatus
import im.yzer.chat.data.model.message.MessageType
import im.yzer.chat.data.model.message.content.TextMessageContent
import im.yzer.chat.data.model.peer.UserPeer
import im.yzer.chat.data.model.translate.TranslateSettings
import im.yzer.chat.data.model.user.UserModule
import im.yzer.chat.util.Tuple
import im.yzer.chat.util.rx.RxDao

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ChatMessagesViewData(
        private val messageModule: MessageModule,
        private val userModule: UserModule,
        val myPeer: UserPeer,
        private val dialogWrapper: DialogWrapper
) {
    private var latestNonMineMessage: Message? = null
    @Volatile
    private var unreadAfter: MessageRef? = null

    /**
     * We are aware that it's not accurate.
     * It's used to calculate list capacity to reduce count of array re-creation.
     */
    private val estimatedNextChatItemCount = AtomicInteger(CHUNK_SIZE)

    private val otherKnownMessages: MutableMap<MessageRef, Message> = ConcurrentHashMap()
    private val sortedMessageByRef: ConcurrentSkipListMap<MessageRef, Message> = ConcurrentSkipListMap(MESSAGE_VIEW_ORDER)
    private var chatItems: MutableList<ChatItem> = ArrayList()
    private val itemAvailableForScrollToRelay: PublishRelay<Tuple<ChatItem, Int>> = PublishRelay.create()

    private val lock = Any()
    private val chatContext = object : ChatContextImpl(myPeer) {
        override fun getCurrentChatMessageOnMainThread(messageRef: MessageRef): Observable<Message> {
            val memory = RxDao.observaleNullable<Message>(sortedMessageByRef[messageRef])
            val memory2 = RxDao.observaleNullable<Message>(otherKnownMessages[messageRef])
            val db = messageModule.messageRepository()
                    .monitorMessageByRef(dialogWrapper.peer, messageRef)
                    .subscribeOn(Schedulers.computation())
                    .doOnNext { otherKnownMessages[it.reference] = it }
                    .observeOn(AndroidSchedulers.mainThread())
            return memory.mergeWith(memory2).mergeWith(db)
        }
    }

    val oldestMessage: Optional<Message>
        @Suppress("UNCHECKED_CAST")
        get() {
            return if (sortedMessageByRef.isEmpty()) {
                Optional.empty<Message>()
            } else {
                Optional.of(sortedMessageByRef[sortedMessageByRef.lastKey()])
            }
        }

    val newestNonMineMessage: Optional<Message>
        @Suppress("UNCHECKED_CAST")
        get() = Optional.ofNullable(latestNonMineMessage)

    val selectedCount: Int
        get() = chatContext.selectedMessages.size

    val selectedMessages: List<Message>
        get() = chatContext.selectedMessages
                .map { sortedMessageByRef[it] }
                .filterNotNull()

    val translateSettings: TranslateSettings
        get() = chatContext.translateSettings

    fun setTranslationSettings(settings: TranslateSettings) {
        synchronized(lock) {
            chatContext.translateSettings = settings
        }
    }

    fun setSeparateUnreadAfter(unreadAfter: MessageRef?) {
        this.unreadAfter = unreadAfter
    }

    /**
     * Update list of messages
     *
     * @param messages list of messages
     * @return `false` if [messages] list is empty
     */
    fun updateOrAddMessages(messages: List<Message>): Boolean {
        ensureNonUIThread()
        if (messages.isEmpty()) {
            return false
        }

        synchronized(lock) {
            for (message in messages) {
                if (message.status == MessageStatus.DELETED) {
                    sortedMessageByRef.remove(message.reference)
                } else {
                    sortedMessageByRef[message.reference] = message
                }
            }

            estimatedNextChatItemCount.set(chatItems.size + CHUNK_SIZE + 10)
        }

        return true
    }


    private fun ensureNonUIThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw IllegalStateException("This method should be called from background thread")
        }
    }

    fun refreshAndGetChatItems(): List<ChatItem> {
        synchronized(lock) {
            refreshChatItems()
            return getChatItems()
        }
    }

    fun refreshChatItems() {
        ensureNonUIThread()

        return synchronized(lock) {
            val sortedMessages = sortedMessageByRef.values
            val chatItems = toChatItems(sortedMessages)
            this.chatItems = chatItems
        }
    }

    fun hasItems(): Boolean = chatItems.isNotEmpty()

    fun getChatItems(): List<ChatItem> = synchronized(lock) { ArrayList(chatItems) }

    fun getMessagePosition(messageRef: MessageRef): Int {
        synchronized(lock) {
            for (i in chatItems.indices) {
                val chatItem = chatItems[i]
                if (chatItem is ChatItem.MessageItem) {
                    if (chatItem.message.reference == messageRef) {
                        return i
                    }
                }
            }
        }

        return -1
    }

    @Suppress("UNCHECKED_CAST")
    private fun toChatItems(sortedMessages: Collection<Message>): MutableList<ChatItem> {
        val chatItems: MutableList<ChatItem> = ArrayList(estimatedNextChatItemCount.get())

        var prev: Message? = null
        var unreadSeparatorWasAdded = false

        // reset
        latestNonMineMessage = null
        for (message in sortedMessages) {
            if (unreadAfter != null && !unreadSeparatorWasAdded) {
                if (message.reference == unreadAfter) {
                    chatItems.add(ChatItem.UnreadSeparatorItem())
                    unreadSeparatorWasAdded = true
                }
            }

            if (prev != null && !message.isSameDay(prev)) {
                chatItems.add(createDateItem(prev))
            }

            prev = message
            val chatItem = when (dialogWrapper.peer.type) {
                Peers.PeerType.CHANNEL -> ChatItem.ChannelMessageItem(message, chatContext)
                else -> {
                    val isMyMessage = message.sender == myPeer
                    if (latestNonMineMessage == null && !isMyMessage) {
                        latestNonMineMessage = message
                    }

                    if (isMyMessage) {
                        ChatItem.OutgoingMessageItem(message, dialogWrapper.isMessageReadByPeer(message), chatContext)
                    } else {
                        ChatItem.MessageItem(message, chatContext)
                    }
                }
            }

            chatItems.add(chatItem)
        }

        if (prev != null) {
            chatItems.add(createDateItem(prev))
        }

        return chatItems
    }

    fun itemsAvailableForScrollTo(chatItems: List<ChatItem>) {
        ensureNonUIThread()

        for (i in chatItems.indices) {
            val item = chatItems[i]
            itemAvailableForScrollToRelay.accept(Tuple.of(item, i))
        }
    }

    private fun createDateItem(message: Message): ChatItem {
        val date = message.reference.date
        return ChatItem.DateItem(date, TITLE_DATE_FORMAT.format(Date(date)))
    }


    fun toggleSelection(messageItem: ChatItem.MessageItem) {
        val messageRef = messageItem.message.reference
        val selectedMessages = chatContext.selectedMessages
        if (selectedMessages.contains(messageRef)) {
            selectedMessages.remove(messageRef)
        } else {
            selectedMessages.add(messageRef)
        }
    }

    fun hasSelected(): Boolean = chatContext.selectedMessages.isNotEmpty()

    fun clearSelection() {
        chatContext.selectedMessages.clear()
    }

    fun clear() {
        synchronized(lock) {
            sortedMessageByRef.clear()
            chatItems.clear()
            estimatedNextChatItemCount.set(CHUNK_SIZE + 10)
        }
    }

    fun awaitForMessageAvailableForScrollTo(reference: MessageRef, timeoutMs: Long): Single<Int> {
        return itemAvailableForScrollToRelay
                .filter { t ->
                    val chatItem = t.t1
                    if (chatItem !is ChatItem.MessageItem) {
                        false
                    } else chatItem.message.reference == reference
                }
                .map { it.t2 }
                .timeout(timeoutMs, TimeUnit.MILLISECONDS, Observable.just(-1))
                .firstOrError()
    }

    fun findEarliestUnseenMentionIndex(): Int {
        var earliestUnSeenMentionMessageIndex = -1
        val dialog = dialogWrapper.dialog ?: return earliestUnSeenMentionMessageIndex
        val localLastRead = dialog.localLastReadByMeRef
        val myId = userModule.myId
        for (viewItemIndex in chatItems.indices) {
            when (val viewItem = chatItems[viewItemIndex]) {
                is ChatItem.MessageItem -> {
                    val message = viewItem.message
                    val messageDate = message.date
                    // if local read position is after this message
                    if (localLastRead != null && localLastRead.date >= messageDate) {
                        break
                    }
                    if (message.actualType == MessageType.TEXT) {
                        val messageContent = message.getActualContent<TextMessageContent>()
                        val protoMessage = messageContent.protoMessage
                        for (mention in protoMessage.mentionsList) {
                            if (mention.peerType === Peers.PeerType.USER) {
                                if (mention.id == myId) {
                                    earliestUnSeenMentionMessageIndex = viewItemIndex
                                    break
                                }
                            }
                        }
                    }
                    val replyToId = message.replyTo
                    if (replyToId != null) {
                        // It's reply on message ref
                        // if ref is to my message
                        val messageWasReplied = sortedMessageByRef[replyToId]
                        if (messageWasReplied != null) {
                            val sender = messageWasReplied.sender
                            if (sender.id == myId) {
                                earliestUnSeenMentionMessageIndex = viewItemIndex
                            }
                        }
                    }
                }
            }
        }
        return earliestUnSeenMentionMessageIndex
    }

    fun findNextMatchingMessage(currentMessageRef: MessageRef, criteria: (Message) -> Boolean): Message? {
        var foundCurrentMessage = true
        for (i in chatItems.indices.reversed()) {
            when (val item = chatItems[i]) {
                is ChatItem.AbstractMessageItem -> {
                    val currentItemMessage = item.message
                    if (foundCurrentMessage) {
                        if (currentItemMessage.reference == currentMessageRef) {
                            foundCurrentMessage = false
                        }
                    } else {
                        if (criteria(currentItemMessage)) {
                            return currentItemMessage
                        }
                    }
                }
            }
        }
        return null
    }

    companion object {
        private const val CHUNK_SIZE = 20
        @SuppressLint("SimpleDateFormat")
        private val TITLE_DATE_FORMAT = SimpleDateFormat("d MMMM, EEEE")
        private val MESSAGE_VIEW_ORDER = Collections.reverseOrder(MessageRef.ORDER)
    }
}
