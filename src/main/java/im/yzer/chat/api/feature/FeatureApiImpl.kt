/*
 * Builds a QueryFeatures request with the Android platform and the given version, then hands it to
 * the injected protocol facade. The facade returns the ResultFeatures reply as a Single.
 */
package im.yzer.chat.api.feature

import im.yzer.chat.api.client.ActionType
import im.yzer.chat.api.client.ProtocolClientInternalFacade
import im.yzer.chat.api.proto.Features

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FeatureApiImpl @Inject constructor(private val facade: ProtocolClientInternalFacade) : FeatureApi {

    override fun queryFeatures(appVersion: Int): Single<Features.ResultFeatures> {
        val query = Features.QueryFeatures.newBuilder()
            .setPlatform(Features.Platform.Android)
            .setVersion(appVersion)
            .build()
        return facade.send(ActionType.QueryFeatures, Features.ResultFeatures::class.java, query)
    }
}
