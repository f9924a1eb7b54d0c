/*
 * Keeps the server's feature list cached in Prefs as serialized ResultFeatures bytes and exposes
 * it as one-shot lookups and live streams. A refresh queries the API with the app version, stores
 * the bytes under KEY_FEATURES, logs an analytics event when no location comes back, then pushes
 * the result into a relay. The monitor methods emit the stored copy first and then every later
 * push. An OUTDATED_VERSION API error is published through a separate relay that replays its last
 * value. A refresh runs when the connection is authorized, or on demand on the computation
 * scheduler.
 */
package im.yzer.chat.data.model.feature

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.analytics.AnalyticsModule
import im.yzer.chat.analytics.NoCountryAnalyticsEvent
import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.api.client.exception.ApiException
import im.yzer.chat.api.feature.FeatureApi
import im.yzer.chat.api.proto.Common.ErrorType
import im.yzer.chat.api.proto.Features.Feature
import im.yzer.chat.api.proto.Features.FeatureStatus
import im.yzer.chat.api.proto.Features.FeatureType
import im.yzer.chat.api.proto.Features.ResultFeatures
import im.yzer.chat.data.SystemDataProvider
import im.yzer.chat.data.local.Prefs
import im.yzer.chat.data.model.YzerModule
import im.yzer.chat.util.rx.toMaybe
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class FeatureModule @Inject constructor(
        private val api: FeatureApi,
        private val prefs: Prefs,
        private val systemDataProvider: SystemDataProvider,
        private val analyticsModule: AnalyticsModule,
        private val yzerClientManager: YzerClientManager
) : YzerModule.Base() {

    companion object {
        const val KEY_FEATURES = "KEY_FEATURES"
    }

    /**
     * A PublishRelay keeps no value, so subscribers only see refreshes that happen after they
     * subscribe; the monitor methods prepend the stored copy to cover earlier ones.
     */
    private val featureResultChanges = PublishRelay.create<ResultFeatures>()
    private val featureChanges = featureResultChanges.map { it.featuresList }
    private val userLocationChangesRelay = featureResultChanges.map {
        UserLocation(it.continent, it.country)
    }

    /**
     * Keeps the last outdated-version error, so a subscriber that arrives after the failure still
     * receives it.
     */
    private val _outdatedVersionRelay = BehaviorRelay.create<ApiException>()
    val outdatedVersionRelay: Observable<ApiException> = _outdatedVersionRelay

    override fun onConnectedAndAuthorized(): Completable = refreshAvailableFeatures()

    fun getFeature(type: FeatureType): Maybe<Feature> = Maybe
            .defer {
                val memory = prefs.getBytes(KEY_FEATURES)
                memory?.let {
                    ResultFeatures.parseFrom(it)
                            .featuresList
                            .firstOrNull { it.type == type }
                            .toMaybe()
                } ?: Maybe.empty()
            }

    /**
     * A parse error in the stored copy is swallowed by onErrorComplete, so the live relay still
     * gets merged in.
     */
    fun monitorUserLocation(): Observable<UserLocation> = getResultFeaturesFromPrefs()
            .map { UserLocation(it.continent, it.country) }
            .onErrorComplete()
            .toObservable()
            .mergeWith(userLocationChangesRelay)

    /**
     * Each list is flattened, so one type can emit repeatedly; with A requested, a stored list [A,
     * B] and then a refresh [A] emit A twice.
     */
    fun monitorFeatures(vararg types: FeatureType): Observable<Feature> {
        val typesSet = types.toSet()

        return monitorAllFeatures()
                .concatMap { Observable.fromIterable(it) }
                .filter { it.type in typesSet }
    }

    private fun monitorAllFeatures(): Observable<List<Feature>> =
            getResultFeaturesFromPrefs()
                    .map { it.featuresList }
                    .toObservable()
                    .mergeWith(featureChanges)

    /**
     * Unlike getFeature, Prefs is read when this method is called, not on subscribe. Missing bytes
     * and zero-length bytes both give an empty Maybe, and bytes that fail to parse give an error.
     */
    private fun getResultFeaturesFromPrefs(): Maybe<ResultFeatures> {
        val storage = prefs.getBytes(KEY_FEATURES)

        return Maybe.just(storage ?: ByteArray(0))
                .filter { it.isNotEmpty() }
                .map { ResultFeatures.parseFrom(it) }
    }

    fun refreshAvailableFeaturesAsync() {
        disposables.add(
            refreshAvailableFeatures()
                .subscribeOn(Schedulers.computation())
                .subscribe(
                    { Timber.d("Feature list updated") },
                    { Timber.e(it, "Feature list update failure") }
                )
        )
    }

    private fun refreshAvailableFeatures(): Completable = api
            .queryFeatures(systemDataProvider.appVersion)
            .doOnSuccess { features ->
                prefs.putBytes(KEY_FEATURES, features.toByteArray())
                Timber.d("FeatureResult: continent=%s; country=%s", features.continent, features.country)

                if (UserLocation.isEmpty(features.continent, features.country)) {
                    val extendedLocation = yzerClientManager.lastSuccessfulConnectionData
                    // Falls back to an empty IP when there is no last successful connection data.
                    analyticsModule.log(NoCountryAnalyticsEvent(extendedLocation?.ip ?: ""))
                }

                featureResultChanges.accept(features)
            }
            .doOnError {
                // The error still reaches the caller; this only publishes it as well.
                if (it is ApiException && it.errorType == ErrorType.OUTDATED_VERSION) {
                    _outdatedVersionRelay.accept(it)
                }
            }
            .ignoreElement()

    private fun loadFeaturesFromPrefs(): ResultFeatures? =
            prefs.getBytes(KEY_FEATURES)?.let { ResultFeatures.parseFrom(it) }

    /**
     * Returns null if nothing is stored or the type is absent; stored bytes that fail to parse
     * throw here.
     */
    fun getFeatureStatus(featureType: FeatureType): FeatureStatus? =
            loadFeaturesFromPrefs()
                    ?.featuresList
                    ?.find { it.type == featureType }
                    ?.status
}
