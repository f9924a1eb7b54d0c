/*
 * Gives the presenter a stream of channel lists from the channel repository, reached through the
 * dataManager that InjectableViewModel provides.
 */
package im.yzer.chat.ui.main.channels;

import androidx.annotation.MainThread;

import im.yzer.chat.common.injection.InjectableViewModel;
import im.yzer.chat.data.model.channel.ChannelExt;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChannelListViewModel extends InjectableViewModel {

    @MainThread
    public Flowable<List<ChannelExt>> monitorChannels() {
        // subscribeOn moves the subscription and upstream work onto the IO scheduler; the thread
        // that delivers items is not set here.
        return dataManager.repositories().channelRepository().monitorChannels()
                .subscribeOn(Schedulers.io());
    }

}
