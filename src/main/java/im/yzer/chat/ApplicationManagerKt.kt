@file:JvmName("ApplicationManagerKt")

package im.yzer.chat

import io.reactivex.Completable

// Creates the next completable lazily, only once this one has completed
internal fun Completable.flatMapCompletable(creator: () -> Completable): Completable =
  andThen(Completable.defer { creator() })
