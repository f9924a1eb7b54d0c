/*
 * Supplies no-op callbacks, an adapter for Map.Entry, and RxJava observers that log each outcome
 * through Timber under a description given by the caller. Errors go to error level with the
 * throwable and the text "Error while <text>". Successes, values and completion go to verbose
 * level.
 */
package im.yzer.chat.util;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver;

import java.util.Map;

import timber.log.Timber;

public class FunctionUtils {

    /**
     * Lets a two-argument consumer process map entries, for example when looping over entrySet(),
     * by splitting each entry into its key and value.
     */
    public static <S1, S2> Consumer<Map.Entry<S1, S2>> consumer(BiConsumer<S1, S2> consumer) {
        return e -> consumer.accept(e.getKey(), e.getValue());
    }

    public static <T> Consumer<T> emptyConsumer() {
        return e -> {
        };
    }

    public static final Runnable NO_ACTION = () -> {
    };

    public static final Action NO_ACTION_RX = () -> {
    };

    /**
     * Unlike errorLoggingCompletableObserver, this one also logs completion at verbose level.
     */
    public static CompletableObserver loggingCompletableObserver(String text) {
        return new CallbackCompletableObserver(e -> Timber.e(e, "Error while %s", text),
                () -> Timber.v("%s performed successfully", text));
    }

    public static CompletableObserver errorLoggingCompletableObserver(String text) {
        return new CallbackCompletableObserver(e -> Timber.e(e, "Error while %s", text),
                NO_ACTION_RX);
    }

    public static <T> MaybeObserver<T> loggingMaybeObserver(String text) {
        // The three callbacks handle success, error and completion without a value, in that order.
        return new MaybeCallbackObserver<>(e -> Timber.v("onSuccess %s, result = %s", text, e),
                e -> Timber.e(e, "Error while %s", text),
                () -> Timber.v("no result for %s", text));
    }

    public static <T> SingleObserver<T> loggingSingleObserver(String text) {
        return new ConsumerSingleObserver<>(e -> Timber.v("onSuccess %s, result = %s", text, e),
                e -> Timber.e(e, "Error while %s", text));
    }

    public static <T> Observer<T> loggingObserver(String text) {
        // The fourth argument handles onSubscribe and ignores the subscription.
        return new LambdaObserver<>(e -> Timber.v("onNext %s, value = %s", text, e),
                e -> Timber.e(e, "Error while %s", text),
                () -> Timber.v("onComplete %s", text),
                Functions.emptyConsumer());
    }
}
