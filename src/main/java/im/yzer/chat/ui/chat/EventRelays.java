/*
 * Holds PublishRelays that item views push click, long-click, reply, sender and share events into;
 * a PublishRelay replays nothing, so only subscribers already attached receive an event.
 */
package im.yzer.chat.ui.chat;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.data.model.peer.UserPeer;

public class EventRelays {

	/**
	 * Relays never emit terminal events, so these streams stay open for the life of this holder.
	 */
	public final Relay<ChatItem.MessageItem> longClickRelay = PublishRelay.create();
	public final Relay<ChatItem.MessageItem> clickRelay = PublishRelay.create();
	public final Relay<ChatItem.MessageItem> replyClickRelay = PublishRelay.create();
	public final Relay<UserPeer> senderClickRelay = PublishRelay.create();
	public final Relay<ChatItem.ChannelMessageItem> shareRelay = PublishRelay.create();
}
