/*
 * Collects Rx helpers: transformers that deliver Single and Maybe results on the Android main
 * thread, a delay function that waits only after its first call, null-tolerant disposal, scheduler
 * factories with named daemon threads, and a scan that pairs each item with its predecessor. The
 * main-thread transformers wrap the upstream in a custom source. Its observer delivers a signal
 * inline when the signal already arrives on the main looper. Otherwise it stores the signal and
 * posts itself to AndroidSchedulers.mainThread().
 */
package im.yzer.chat.util.rx;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.SingleScheduler;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;

public class RxUtil {
    /**
     * Unlike observeOn, a result that already arrives on the main thread is delivered
     * synchronously, without a hop through the scheduler.
     */
    public static <T> SingleTransformer<T, T> observeSingleOnMainScheduler(){
        return new SwitchSingleToMainThread<>();
    }

    public static <T> MaybeTransformer<T, T> observeMaybeOnMainScheduler(){
        return new SwitchMaybeToMainThread<>();
    }

    /**
     * The first call returns an empty Flowable, and every later call returns a timer that emits
     * once after millisBetweenPlays milliseconds. The first-call flag lives in the returned
     * function, so each instance switches only once, and a shared instance gives the empty source
     * only to its very first call.
     */
    @NonNull
    public static <T> Function<T, Publisher<Long>> immediateFirstAndThenDelay(final int millisBetweenPlays){
        return new Function<T, Publisher<Long>>() {
            AtomicBoolean firstLoad = new AtomicBoolean(true);
            @Override
            public Publisher<Long> apply(@io.reactivex.annotations.NonNull T t) throws Exception {
                return firstLoad.getAndSet(false) ? Flowable.empty() : Flowable.timer(millisBetweenPlays, TimeUnit.MILLISECONDS);
            }
        };
    }

    /**
     * Null and already-disposed disposables are skipped, so this can be called repeatedly on a
     * field that may never have been set.
     */
    public static void disposeSafe(@Nullable Disposable disposable){
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @NonNull
    public static SingleScheduler newSingleThreadScheduler(String threadPrefix){
        return new SingleScheduler(new RxThreadFactory(threadPrefix, Thread.NORM_PRIORITY, true));
    }

    @NonNull
    public static ExecutorScheduler newCachedThreadPoolExecutorScheduler(String threadPrefix){
        return new ExecutorScheduler(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), new RxThreadFactory(threadPrefix, Thread.NORM_PRIORITY, true)));
    }

    @NonNull
    public static ExecutorScheduler newCachedThreadPoolExecutorScheduler(String threadPrefix, int maxThread){
        return new ExecutorScheduler(new ThreadPoolExecutor(0, maxThread, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), new RxThreadFactory(threadPrefix, Thread.NORM_PRIORITY, true)));
    }

    /**
     * scan starts from Change(null, null) and builds each Change from the previous one's current
     * value. skip(1) drops that seed, so items a, b, c yield (null, a), (a, b), (b, c).
     */
    public static <T> FlowableTransformer<? super T, Change<T>> changes(){
        return observable -> observable.scan(new Change<T>(null, null), (c, current) -> new Change<>(c.current, current))
                .skip(1);
    }

    public static class SwitchSingleToMainThread<T> implements SingleTransformer<T, T> {
        @Override
        public SingleSource<T> apply(@io.reactivex.annotations.NonNull Single<T> upstream) {
            return new MainThreadSingleObserveOn<>(upstream);
        }
    }

    public static class SwitchMaybeToMainThread<T> implements MaybeTransformer<T, T> {

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            return new MainThreadMaybeObserveOn<>(upstream);
        }
    }

    public static final class MainThreadMaybeObserveOn<T> extends Maybe<T> {

        final MaybeSource<T> source;

        public MainThreadMaybeObserveOn(MaybeSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(final MaybeObserver<? super T> observer) {
            source.subscribe(new ObserveOnMainThreadMaybeObserver<>(observer));
        }

        /**
         * Also serves as the Disposable handed downstream. The AtomicReference first holds the
         * upstream disposable and is swapped for the scheduled main-thread task once a signal is
         * posted, so dispose cancels whichever one is current.
         */
        static final class ObserveOnMainThreadMaybeObserver<T>
                extends AtomicReference<Disposable>
                implements MaybeObserver<T>, Disposable, Runnable {

            private static final long serialVersionUID = 3528003840217436037L;

            final MaybeObserver<? super T> actual;

            // success value, delivered by run() when the signal is posted to the main thread
            T value;

            // error, delivered by run() when the signal is posted to the main thread
            Throwable error;

            ObserveOnMainThreadMaybeObserver(MaybeObserver<? super T> actual) {
                this.actual = actual;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // setOnce accepts only the first upstream disposable, so downstream receives
                // onSubscribe once; a repeated call is reported and ignored.
                if (DisposableHelper.setOnce(this, d)) {
                    actual.onSubscribe(this);
                }
            }
            @Override
            public void onSuccess(T value) {
                // The value is stored before the thread check so that run() can read it after the
                // post.
                this.value = value;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    actual.onSuccess(value);
                } else {
                    DisposableHelper.replace(this, AndroidSchedulers.mainThread().scheduleDirect(this));
                }
            }

            @Override
            public void onError(Throwable e) {
                error = e;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    actual.onError(e);
                } else {
                    DisposableHelper.replace(this, AndroidSchedulers.mainThread().scheduleDirect(this));
                }
            }

            @Override
            public void onComplete() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    actual.onComplete();
                } else {
                    DisposableHelper.replace(this, AndroidSchedulers.mainThread().scheduleDirect(this));
                }
            }

            /**
             * Works out which signal was posted from the stored fields. An error wins; otherwise a
             * non-null value means success, and anything else means completion. This is how
             * onComplete is recognised, since it stores nothing.
             */
            @Override
            public void run() {
                Throwable ex = error;
                if (ex != null) {
                    actual.onError(ex);
                } else {
                    T v = value;
                    if(v != null){
                        actual.onSuccess(v);
                    } else {
                        actual.onComplete();
                    }
                }
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }

    }


    public static final class MainThreadSingleObserveOn<T> extends Single<T> {

        final SingleSource<T> source;

        public MainThreadSingleObserveOn(SingleSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(final SingleObserver<? super T> observer) {
            source.subscribe(new ObserveOnMainThreadSingleObserver<>(observer));
        }

        /**
         * Follows the same scheme as the Maybe observer, but has no completion path.
         */
        static final class ObserveOnMainThreadSingleObserver<T>
                extends AtomicReference<Disposable>
                implements SingleObserver<T>, Disposable, Runnable {

            private static final long serialVersionUID = 3528003840217436037L;

            final SingleObserver<? super T> actual;

            // success value, delivered by run() when the signal is posted to the main thread
            T value;

            // error, delivered by run() when the signal is posted to the main thread
            Throwable error;

            ObserveOnMainThreadSingleObserver(SingleObserver<? super T> actual) {
                this.actual = actual;
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (DisposableHelper.setOnce(this, d)) {
                    actual.onSubscribe(this);
                }
            }
            @Override
            public void onSuccess(T value) {
                this.value = value;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    actual.onSuccess(value);
                } else {
                    DisposableHelper.replace(this, AndroidSchedulers.mainThread().scheduleDirect(this));
                }
            }

            @Override
            public void onError(Throwable e) {
                error = e;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    actual.onError(e);
                } else {
                    DisposableHelper.replace(this, AndroidSchedulers.mainThread().scheduleDirect(this));
                }
            }

            /**
             * A Single can only succeed or fail, so a null error means onSuccess was the posted
             * signal.
             */
            @Override
            public void run() {
                Throwable ex = error;
                if (ex != null) {
                    actual.onError(ex);
                } else {
                    actual.onSuccess(value);
                }
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }
        }
    }

}
