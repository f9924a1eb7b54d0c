/*
 * Turns UI events into streams. Producers push clicks, long clicks, checked states or text into a
 * PublishRelay chosen by a view key and an event kind, and consumers subscribe to that same relay
 * through the matching getter. A relay is created the first time either side asks for it and is
 * kept for the lifetime of this object. Because these are PublishRelays, events pushed before
 * anyone subscribes are dropped.
 */
package im.yzer.chat.util.rx;

import androidx.annotation.IdRes;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.util.Tuple;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

public class RxRelays {
    /**
     * Sentinel emitted for clicks that carry no data of their own.
     */
    public static final Object NOTIFICATION = new Object();

    /**
     * Creates the PublishRelay on the first request for a (view, type) pair, whether that request
     * comes from an accept call or from a subscriber, and returns the stored relay afterwards.
     */
    public Relay<Object> relayFor(Object view, EventType type){
        Tuple<Object, EventType> key = new Tuple<>(view, type);
        if(!viewIdByRelayClicks.containsKey(key)){
            viewIdByRelayClicks.put(key, PublishRelay.create());
        }
        return viewIdByRelayClicks.get(key);
    }

    public void acceptChecked(@IdRes int id, boolean checked){
        relayFor(id, EventType.CHECKED_CHANGED).accept(checked);
    }

    public void acceptTextChanged(@IdRes int id, String text){
        relayFor(id, EventType.TEXT_CHANGED).accept(text);
    }

    public void acceptClick(int id){
        relayFor(id, EventType.CLICKS).accept(NOTIFICATION);
    }

    public void acceptClick(int id, Object data){
        relayFor(id, EventType.CLICKS).accept(data);
    }

    public void acceptLongClick(int id){
        relayFor(id, EventType.LONG_CLICKS).accept(NOTIFICATION);
    }

    public void acceptLongClick(Object viewKey){
        relayFor(viewKey, EventType.LONG_CLICKS).accept(NOTIFICATION);
    }

    public void acceptClick(Object viewKey){
        relayFor(viewKey, EventType.CLICKS).accept(NOTIFICATION);
    }

    public Observable<Object> clicks(int id){
        return relayFor(id, EventType.CLICKS);
    }

    public Observable<Boolean> checkedChanged(@IdRes int id){
        // The relay holds Objects, so each value is compared with TRUE; anything other than
        // Boolean.TRUE maps to false.
        return relayFor(id, EventType.CHECKED_CHANGED).map(Boolean.TRUE::equals);
    }

    public Observable<String> textChanged(@IdRes int id){
        return relayFor(id, EventType.TEXT_CHANGED).map(Object::toString);
    }

    public Observable<Object> clicks(Object viewKey){
        return relayFor(viewKey, EventType.CLICKS);
    }

    public Observable<Object> longClicks(Object viewKey){
        return relayFor(viewKey, EventType.LONG_CLICKS);
    }

    private final Map<Tuple<Object, EventType>, Relay<Object>> viewIdByRelayClicks = new LinkedHashMap<>();

    private enum EventType{
        CLICKS,
        LONG_CLICKS,
        CHECKED_CHANGED,
        TEXT_CHANGED,
    }
}
