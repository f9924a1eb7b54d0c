/*
 * Persists the chat background choice in prefs and broadcasts changes to it.
 * observeChatBackgroundType first emits the stored value, then every later change set through this
 * instance. MAIN is used when nothing is saved, and a stored name that matches no constant makes
 * valueOf throw.
 */
package im.yzer.chat;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.ui.profile.my.ui.ChatBackgroundType;

import io.reactivex.Observable;

public class UiPrefs {

    private static final String CHAT_BACKGROUND_TYPE = "CHAT_BACKGROUND_TYPE";

    private final Prefs prefs;
    private final PublishRelay<ChatBackgroundType> chatBackgroundTypePublishRelay = PublishRelay.create();

    public UiPrefs(Prefs prefs) {
        this.prefs = prefs;
    }

    public ChatBackgroundType getChatBackgroundType() {
        return ChatBackgroundType.valueOf(prefs.getString(CHAT_BACKGROUND_TYPE, ChatBackgroundType.MAIN.name()));
    }

    public void setChatBackgroundType(ChatBackgroundType backgroundType) {
        prefs.putString(CHAT_BACKGROUND_TYPE, backgroundType.name());
        // The change is saved before it is broadcast, so a subscriber that reads
        // getChatBackgroundType sees the new value.
        chatBackgroundTypePublishRelay.accept(backgroundType);
    }

    public Observable<ChatBackgroundType> observeChatBackgroundType() {
        // The stored value is read when this method is called, not on each subscription.
        return Observable.merge(Observable.just(getChatBackgroundType()), chatBackgroundTypePublishRelay);
    }
}
