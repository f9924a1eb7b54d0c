/*
 * Keeps a call-payment descriptor in step with the user's location and uses it to decide whether a
 * subscribe banner follows a call. Construction subscribes to location updates: the cached JSON
 * file is parsed first, then each settled location triggers a download into a temp file, which is
 * copied over the cache and parsed. descriptorLock guards the descriptor shared by that io-thread
 * stream and banner callers, and jsonFileLock guards the cached file. Banner decisions compare the
 * time since an earlier banner with delays from the descriptor, and record each show in prefs.
 */
package im.yzer.chat.data.model.call

import android.net.Uri

import com.annimon.stream.Optional
import com.squareup.moshi.Moshi

import im.yzer.chat.common.StringResource
import im.yzer.chat.data.TimeProvider
import im.yzer.chat.data.local.Prefs
import im.yzer.chat.data.local.SavePropertyBy
import im.yzer.chat.data.local.booleanProperty
import im.yzer.chat.data.local.longProperty
import im.yzer.chat.data.model.feature.FeatureModule
import im.yzer.chat.data.model.feature.UserLocation
import im.yzer.chat.data.model.files.FileDownloader
import im.yzer.chat.data.model.files.FileModule
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.system.LocaleProvider
import im.yzer.chat.util.rx.forever

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.internal.io.FileSystem

import okio.Okio

import org.apache.commons.io.FileUtils

import retrofit2.HttpException

import timber.log.Timber

class CallPaymentSubModule @Inject constructor(
    private val fileModule: FileModule,
    private val localeProvider: LocaleProvider,
    private val featureModule: FeatureModule,
    private val fileDownloader: FileDownloader,
    prefs: Prefs,
    moshi: Moshi
) {

    companion object {
        private const val JSON_FILE_PATH = "payment-calls.json"
    }

    private val descriptorLock = Object()
    private val jsonFileLock = Object()
    private val callPaymentPrefsAccess = CallPaymentPrefsAccess(prefs)
    private val authPrefsAccess = prefs.authPrefsAccess
    private val jsonAdapter = moshi.adapter(CallPaymentDescriptor::class.java)

    /**
     * Updated on every location emission, before debouncing, so showIcpOnboarding sees the latest
     * value even when no download follows.
     */
    private var userLocation: UserLocation? = null
    /**
     * Null until a parse succeeds, and reset to null when the location is empty or the region's
     * file answers 404.
     */
    private var callPaymentDescriptor: CallPaymentDescriptor? = null

    /**
     * Time of the most recent banner for any peer, the reference point for calls at or above
     * callThreshold.
     */
    private var lastBannerShownAt by prefs.shared().longProperty("LAST_BANNER_TIMESTAMP", 0L, SavePropertyBy.COMMIT)
    private val previousBannerShownByPeer: PreviousShownByPeer = PreviousShownByPeer(prefs)

    var doNotShowBanner by prefs.shared().booleanProperty("DO_NOT_SHOW_BANNER", false)

    init {
        monitorUserLocation()
    }

    private fun monitorUserLocation() {
        Timber.d("Start monitoring user location")
        val actualJsonFile = fileModule.getCacheDirFile(JSON_FILE_PATH)
        // debounce waits for 10 s without a new location, throttleFirst then passes at most one
        // per minute, and switchMap drops an in-flight download when a newer location arrives;
        // startWith sits after observeOn, so the cached file is parsed on the constructing thread.
        featureModule.monitorUserLocation()
            .doOnNext { userLocation = it }
            .debounce(10L, TimeUnit.SECONDS)
            .throttleFirst(1L, TimeUnit.MINUTES)
            .observeOn(Schedulers.io())
            .switchMap { downloadAndParseJsonFileByLocation(it, actualJsonFile)  }
            .startWith(Observable.fromCallable { Optional.ofNullable(parseJsonDescriptor(actualJsonFile)) })
            .subscribe { descriptor ->
                synchronized(descriptorLock) {
                    Timber.d("Setting descriptor to %s", descriptor)
                    // An empty Optional clears the descriptor, which stops banners until a new one
                    // is parsed.
                    callPaymentDescriptor = descriptor.orElse(null)
                }
            }
            .forever()
    }

    private fun downloadAndParseJsonFileByLocation(location: UserLocation, actualJsonFile: File): Observable<Optional<CallPaymentDescriptor>> {
        Timber.d("User location changed. New location is %s", location)
        return if (location.isEmpty) {
            synchronized(jsonFileLock) {
                // Deleting the cache stops the next startup from loading a descriptor for an
                // earlier region.
                actualJsonFile.delete()
                Observable.just(Optional.empty<CallPaymentDescriptor>())
            }
        } else {
            val continent = location.continent!!
            val country = location.country!!
            val remoteJsonDataUrl = getRemoteJsonDataUrl(continent, country)
            // Downloading to a temp file keeps a partial download from overwriting the cached
            // copy.
            val tempJsonFileDest = fileModule.createTempFile("json.tmp")
            fileDownloader.download(remoteJsonDataUrl, Uri.fromFile(tempJsonFileDest), Consumer {
                Timber.v("Downloading payment JSON file %d bytes", it)
            }).flatMapObservable {
                Timber.d("Downloaded payment JSON file to " + it.localPath)
                // Copy and parse run under jsonFileLock so a deletion for an empty location cannot
                // interleave with them.
                synchronized(jsonFileLock) {
                    FileUtils.copyFile(tempJsonFileDest, actualJsonFile)
                    Observable.just(Optional.ofNullable<CallPaymentDescriptor>(parseJsonDescriptor(actualJsonFile)))
                }
            }.doFinally {
                tempJsonFileDest.delete()
            }.onErrorResumeNext(
                Function { throwable ->
                    if (throwable is HttpException && throwable.code() == 404) {
                        Observable.just(Optional.empty<CallPaymentDescriptor>())
                    } else {
                        Timber.w(throwable, "Error while downloading or parsing JSON file")
                        Observable.empty()
                    }
                }
            )
        }
    }

    private fun getRemoteJsonDataUrl(continent: String, country: String): String {
        // For continent EU and country DE this yields rulesUrlBase followed by
        // "EU/DE/payment-calls.json", so the base must end with a separator.
        return "${authPrefsAccess.rulesUrlBase}$continent/$country/$JSON_FILE_PATH"
    }

    /**
     * Any failure, including a missing cache file at first start, is logged and yields null.
     */
    private fun parseJsonDescriptor(file: File): CallPaymentDescriptor? = try {
        Timber.d("Parsing json file $file")
        Okio.buffer(FileSystem.SYSTEM.source(file)).use(jsonAdapter::fromJson)
    } catch (th: Throwable) {
        Timber.e(th, "Error while parsing json $file")
        null
    }

    fun getPaymentBannerForCall(peer: Peer, callDurationSec: Long): CallPaymentBanner? {
        if (doNotShowBanner) {
            return null
        }
        return doGetPaymentBannerForCall(peer, callDurationSec)
    }

    private fun doGetPaymentBannerForCall(peer: Peer, callDurationSec: Long): CallPaymentBanner? {
        // Deciding and recording under one lock means a second concurrent call sees the updated
        // timestamps.
        synchronized(descriptorLock) {
            val callPaymentDescriptorToShow = callPaymentDescriptor
                ?.takeIf { descriptor -> shouldShowBanner(descriptor, callDurationSec, peer) }
            if (callPaymentDescriptorToShow != null) {
                val localization =
                    callPaymentDescriptorToShow.getLocalizationByLocale(localeProvider.currentLocale)
                val now = TimeProvider.currentTimeMillis()
                previousBannerShownByPeer[peer] = now
                lastBannerShownAt = Math.max(lastBannerShownAt, now)
                Timber.d("Banner for $peer was shown at $now")
                return CallPaymentBanner(
                    StringResource(localization.subscribeText),
                    localization.subscribeUrl
                )
            }
        }
        return null
    }

    private fun shouldShowBanner(descriptor: CallPaymentDescriptor, callDurationSec: Long, peer: Peer): Boolean {
        // Example: with callThreshold 600, a 120 s call uses this peer's last show and
        // alertShortDelay; if that delay is 3600 and the banner was shown 30 min ago, 1,800,000 ms
        // is not greater than 3,600,000 ms, so no banner. A peer never shown falls back to 0 and
        // is shown.
        val tooBigCallDuration = callDurationSec >= descriptor.callThreshold
        val lastShownAt = if (tooBigCallDuration) lastBannerShownAt else previousBannerShownByPeer[peer]
        val minDelay = if (tooBigCallDuration) {
            descriptor.alertLongDelay
        } else {
            descriptor.alertShortDelay
        }
        val elapsedTime = TimeProvider.currentTimeMillis() - (lastShownAt ?: 0)
        val showBanner = elapsedTime > TimeUnit.SECONDS.toMillis(minDelay)
        Timber.d(
            """$elapsedTime ms since banner was shown for ${if (tooBigCallDuration) "peer" else peer.toString()} \
                                        while minimal delay is $minDelay sec. Call duration is $callDurationSec sec. Banner was shown at $lastShownAt.
                                        Show banner? = $showBanner"""
        )
        return showBanner
    }

    fun icpOnboardingShown() {
        Timber.d("ICP onboarding shown")
        callPaymentPrefsAccess.icpOnboardingShown = true
    }

    /**
     * True only while the onboarding flag is unset and the latest location reports isUAE; with no
     * location yet it is false.
     */
    val showIcpOnboarding: Boolean get() {
        if (callPaymentPrefsAccess.icpOnboardingShown) {
            Timber.d("ICP onboarding: already shown")
            return false
        }
        Timber.d("ICP onboarding: checking user location: ${userLocation?.country}")
        return userLocation?.isUAE == true
    }
}
