/*
 * Runs the channel list screen by wiring view events to data loads once the view is created. Taps
 * open a channel, deletions run on the io scheduler, and each search query switches to a fresh
 * channel stream. Results reach the view on the main thread only while the lifecycle reports
 * resumed.
 */
package im.yzer.chat.ui.main.channels

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import im.yzer.chat.R
import im.yzer.chat.common.Presenter
import im.yzer.chat.common.StringResource
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ChannelListPresenter(
    viewModelProvider: ViewModelProvider
) : Presenter.Base<ChannelListView>() {

    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)

        val channelModule = dataManager.modules().channelModule()

        // Taps that come within a second of an accepted tap are dropped, so a double tap opens the
        // channel once.
        view.channelClicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { channel ->
                view.openChannel(channel)
            }
            .addTo(mainSubscription)

        // Deletion produces no value, so toSingleDefault turns it into true for the log. On
        // failure the error is shown, and retry() resubscribes so later delete clicks still work.
        view.deleteChannelClicks()
            .observeOn(Schedulers.io())
            .flatMapSingle { container ->
                channelModule
                    .deleteChannel(container.channel.peer)
                    .toSingleDefault(true)

            }
            .doOnError {
                Timber.e(it)
                view.showGenericError("Cannot delete channel")
            }
            .retry()
            .subscribe({
                Timber.d("Channel removed=%s", it)
            }, {
                Timber.e(it)
            })
            .addTo(mainSubscription)

        // startWith("") loads the full list before any typing. switchMap drops the previous
        // query's stream when a new query arrives. combineLatest with the lifecycle holds updates
        // back until the screen is resumed and then pushes the latest list again.
        view.searchQueryObservable()
            .startWith("")
            .toFlowable(BackpressureStrategy.BUFFER)
            .switchMap { query ->
                monitorChannels(query)
                    .combineLatest(lifecycleRelay.toFlowable(BackpressureStrategy.BUFFER))
                    .filter { it.second.isResumed }
                    .map { it.first }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Timber.v("Updating channel list view")
                view.showChannelList(response.channelListItems)

                // An empty list shows the plain empty label for a blank query and the search label
                // otherwise.
                if (response.channelListItems.isEmpty()) {
                    view.showEmptyView(if (StringUtils.isBlank(response.query)) R.string.channel_list_label_empty
                    else R.string.channel_list_label_empty_search)
                }
            }, {
                Timber.e(it, "Error while loading dialogs")
            }).addTo(mainSubscription)
    }

    private fun monitorChannels(query: String): Flowable<ChannelsWithQuery> {
        val channelRepo = dataManager.repositories().channelRepository()
        // A blank query or a lone "#" lists all channels, and "#" is reported back as blank so the
        // plain empty label is used.
        return if (query.isBlank() || query == "#") {
            channelRepo.monitorChannels()
                .subscribeOn(Schedulers.io())
                .map {
                    dataManager.analyticsManager().setChannelsCount(it.size)
                    ChannelsWithQuery(if (query == "#") "" else query, it.map { channel ->
                        ChannelExtItem(channel)
                    })
                }
        } else {
            channelRepo.searchForChannels(query)
                .subscribeOn(Schedulers.io())
                .switchMap { response ->
                    val searchResult = response.localChannels.mapTo(ArrayList<ChannelListItem>()) { ChannelExtItem(it) }

                    // Local matches come first, and global matches follow under a header that is
                    // added only when there are any.
                    if (response.globalChannels.isNotEmpty()) {
                        searchResult.add(HeaderItem(StringResource(R.string.channel_list_screen_search_global_results)))
                        searchResult.addAll(response.globalChannels.map { ChannelExtItem(it) })
                    }

                    val emitter = Flowable.just(
                        ChannelsWithQuery(
                            query = response.query,
                            channelListItems = searchResult
                        )
                    )
                    // Empty results are delayed before being shown
                    if (response.localChannels.isEmpty() && response.globalChannels.isEmpty()) {
                        // switchMap cancels this pending timer if the repository emits again
                        // within 500 ms, so a stale empty result is never shown.
                        Flowable.timer(500, TimeUnit.MILLISECONDS)
                            .flatMap { emitter }
                    } else {
                        emitter
                    }
                }
        }
    }


    /**
     * Pairs the rows with the query they answer, so the empty-state label can be chosen.
     */
    data class ChannelsWithQuery(val query: String, val channelListItems: List<ChannelListItem>)
}
