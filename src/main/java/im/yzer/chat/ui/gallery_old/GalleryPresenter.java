/*
 * Loads a peer's dialog documents through the message repository, keeps the ones whose document
 * content carries a photo or a video, and logs each resulting list. bindView must run before
 * onViewCreated, because the repository is fetched only in bindView and the loading chain is built
 * from it in onViewCreated. Loading runs on the io scheduler and results arrive on the Android
 * main thread, while an error is logged and ends the stream.
 */
package im.yzer.chat.ui.gallery_old;

import android.os.Bundle;

import androidx.annotation.NonNull;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.data.model.peer.Peer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class GalleryPresenter extends Presenter.Base<GalleryView> {

    private final int CODE_LENGTH = 9;
    private MessageRepository messageRepository;
    private String code = "";
    private Peer peer;
    private Message message;
    private boolean requestInProgress;

    public GalleryPresenter(Peer peer) {
        this.peer = peer;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mainSubscription.add(createMessageLoadingSubscription());
    }

    @Override
    public void bindView(GalleryView newView) {
        super.bindView(newView);
        messageRepository = dataManager.repositories().messageRepository();
    }

    @NonNull
    private Disposable createMessageLoadingSubscription() {
        // Each emission is a whole list of messages, filtered into a new list: an emission of five
        // documents holding two photos and one video yields a list of three.
        return messageRepository
                .loadDialogDocuments(peer)
                .flatMap(message -> Observable
                        .fromIterable(message)
                        .filter(this::isMedia)
                        .toList()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::logMediaMessages, throwable -> Timber.e(throwable));
    }

    private boolean isMedia(Message message) {
        // Every message must carry DocumentMessageContent; any other type throws
        // ClassCastException, which reaches the error handler and stops loading.
        DocumentMessageContent content = (DocumentMessageContent) Message.getActualContent(message);
        MessagesTypes.DocumentMessage document = content.getProtoMessage();
        return document.hasPhoto() || document.hasVideo();
    }

    private void logMediaMessages(List<Message> documentMessages) {
        Timber.d(documentMessages.toString());
    }
}
