/*
 * Queries features for an app version, returning one RxJava Single.
 */
package im.yzer.chat.api.feature

import im.yzer.chat.api.proto.Features

import io.reactivex.Single

interface FeatureApi {

    fun queryFeatures(appVersion: Int): Single<Features.ResultFeatures>
}
