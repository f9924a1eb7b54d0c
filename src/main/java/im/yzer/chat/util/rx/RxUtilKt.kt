/*
 * Kotlin extensions for RxJava 2 that wrap a nullable value as a Maybe, combine two Flowables with
 * a plain lambda, and register Disposables in a CompositeDisposable.
 */
package im.yzer.chat.util.rx

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.annotations.BackpressureKind
import io.reactivex.annotations.BackpressureSupport
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * Null gives an empty Maybe; for example 5.toMaybe() emits 5 and completes.
 */
fun <T> T?.toMaybe(): Maybe<T> = this?.let { Maybe.just(it) } ?: Maybe.empty()

@BackpressureSupport(BackpressureKind.FULL)
@CheckReturnValue
@SchedulerSupport("none")
fun <T, R, E> Flowable<T>.combineLatest(flowable: Flowable<R>, combinator: (T, R) -> E): Flowable<E>
    = Flowable.combineLatest(this, flowable, BiFunction<T, R, E> { t1, t2 -> combinator(t1, t2) })

/**
 * Returns the same Disposable, so a call can end with `with disposables`.
 */
infix fun Disposable.with(c: CompositeDisposable): Disposable = apply { c.add(this) }

/**
 * Does nothing.
 */
fun Disposable.forever() = Unit
