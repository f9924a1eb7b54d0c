/*
 * Defines a typed event and an in-process event bus built on RxJava. post sends an event only to
 * current subscribers of the relay. postLasting also stores the event for a while, so a later call
 * to listen first gets the stored events and then the live stream. ReadyOnlyBus exposes only the
 * two listen methods, so a holder of that type cannot post.
 */
package im.yzer.chat.data;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Event {

    public enum Type {
        ANY,
        START_TYPING,
        STOP_TYPING
    }

    public final Type type;

    public Event(Type type) {
        this.type = type;
    }

    public static class EntityEvent<T> extends Event {
        public final T data;

        public EntityEvent(Type type, T data) {
            super(type);
            this.data = data;
        }
    }

    public interface ReadyOnlyBus<T extends Event> {

        Observable<T> listen();

        <E extends T> Observable<E> listen(Type type, Class<E> clazz);
    }

    public static class Bus<T extends Event> implements ReadyOnlyBus<T> {

        protected final PublishRelay<T> publishRelay = PublishRelay.create();

        protected final Set<LastingItem> lastingEvents = Collections.newSetFromMap(new ConcurrentHashMap<>(10, 0.9F, 2));

        public void post(T item) {
            publishRelay.accept(item);
        }

        public void postLasting(T item, long timeAmount, TimeUnit timeUnit) {
            publishRelay.accept(item);
            // Expiry uses wall-clock time: postLasting(e, 5, SECONDS) at time t stores e until t +
            // 5000 ms, and a timer on the computation scheduler removes the entry then. isAlive in
            // listen drops entries whose time has passed but whose timer has not yet run.
            LastingItem li = new LastingItem(item, System.currentTimeMillis() + timeUnit.toMillis(timeAmount));
            lastingEvents.add(li);
            Completable.timer(timeAmount, timeUnit, Schedulers.computation())
                    .subscribe(() -> lastingEvents.remove(li));
        }

        @Override
        public Observable<T> listen() {
            return Observable.fromIterable(lastingEvents)
                    .filter(LastingItem::isAlive)
                    .map((item) -> item.item)
                    .mergeWith(publishRelay);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <E extends T> Observable<E> listen(Type type, Class<E> clazz) {
            // Matches on type equality, so ANY selects only events posted with ANY. The cast is
            // unchecked, so E must fit what is posted under that type.
            return listen().filter((v) -> v.type == type).map((item) -> (E) item);
        }

        private class LastingItem {
            T item;
            long expiration;

            public LastingItem(T item, long expiration) {
                this.item = item;
                this.expiration = expiration;
            }

            public boolean isAlive() {
                return expiration > System.currentTimeMillis();
            }
        }
    }
}
