/*
 * Turns plain calls, nullable values and Optionals into Rx sources. The defer variants run the
 * supplier again on each subscription rather than when the source is built. Null results become
 * either an empty Optional or an empty Maybe, Observable or Flowable, because Rx sources cannot
 * emit null.
 */
package im.yzer.chat.util.rx;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Helpers for wrapping plain calls and values into Rx types.
 */
public class RxDao {
    public static <T> Single<Optional<T>> singleDeferOptional(Callable<T> singleSupplier) {
        return Single.defer(() -> Single.just(Optional.ofNullable(singleSupplier.call())));
    }

    public static <T, E> Single<Optional<T>> singleDeferOptional(Function<E, T> singleSupplier, E element) {
        return Single.defer(() -> Single.just(Optional.ofNullable(singleSupplier.apply(element))));
    }

    /**
     * Unlike singleDeferOptional, a null result is passed to Single.just, which rejects null, so
     * that subscription ends in an error.
     */
    public static <T> Single<T> singleDefer(Callable<T> singleSupplier) {
        return Single.defer(() -> Single.just(singleSupplier.call()));
    }

    public static <T, E> Single<T> singleDefer(Function<E, T> singleSupplier, E element) {
        return Single.defer(() -> Single.just(singleSupplier.apply(element)));
    }

    public static <T> Maybe<T> maybeDefer(Callable<T> maybeSupplier) {
        return Maybe.defer(() -> maybeNullable(maybeSupplier.call()));
    }

    public static <T> Observable<T> observaleNullable(T element){
        return element == null ? Observable.empty() : Observable.just(element);
    }

    public static <T> Maybe<T> maybeNullable(T element){
        return element == null ? Maybe.empty() : Maybe.just(element);
    }

    public static <T> Maybe<T> maybe(Optional<T> optional){
        return optional.isPresent() ? Maybe.just(optional.get()) : Maybe.empty();
    }

    /**
     * Emits object cast to tClass when it is an instance, and otherwise completes empty; a null
     * object makes Maybe.just throw as soon as this method is called.
     */
    public static <T> Maybe<T> maybeInstance(Object object, Class<T> tClass){
        return Maybe.just(object)
                .filter(tClass::isInstance)
                .cast(tClass);
    }

    /**
     * The consumer runs on each subscription, with the element captured when this method was
     * called.
     */
    public static <E> Completable completable(Consumer<E> consumer, E element){
        return Completable.fromAction(() -> consumer.accept(element));
    }

    public static Completable completable(Action action){
        return Completable.fromAction(action);
    }

    /**
     * A success is wrapped in Optional.of, an empty Maybe becomes a Single of Optional.empty(),
     * and errors pass through unchanged.
     */
    public static <T> Single<Optional<T>> maybeToSingleOptional(Maybe<T> maybe){
        return maybe.map(Optional::of)
                .toSingle(Optional.empty());
    }

    public static <T> Flowable<T> flowableNullable(T element){
        return element == null ? Flowable.empty() : Flowable.just(element);
    }

    /**
     * Observable::just is applied only when a value is present; otherwise the empty Observable is
     * returned.
     */
    public static <T> ObservableSource<T> optionalToObservable(@NonNull Optional<T> element){
        return element.map(Observable::just).orElse(Observable.empty());
    }
}
