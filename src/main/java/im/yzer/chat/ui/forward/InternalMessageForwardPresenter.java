/*
 * Forwards messages from one dialog inside the app to the dialogs chosen on the forward screen.
 * Once the view is created, it loads every referenced message in the background, sorts them and
 * stores them, then completes messagesLoaded whether loading succeeded or failed. Send clicks wait
 * on that signal before sending the stored messages to each selected dialog, so a click made
 * during loading is held rather than lost.
 */
package im.yzer.chat.ui.forward;

import android.os.Bundle;

import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.util.Tuple;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class InternalMessageForwardPresenter extends ForwardPresenter {

    private final Peer sourceDialog;
    /**
     * Each pair holds the peer a message lives in and the message's reference, since
     * loadMessageByRef takes both.
     */
    private final List<Tuple<Peer, MessageRef>> peersAndRefs;
    private List<Message> messages = new ArrayList<>();
    /**
     * Completes once, from either the success or the error branch of loadMessages; send clicks
     * wait on it before reading messages.
     */
    private final CompletableSubject messagesLoaded = CompletableSubject.create();

    public InternalMessageForwardPresenter(Peer sourceDialog, List<Tuple<Peer, MessageRef>> peersAndRefs) {
        this.sourceDialog = sourceDialog;
        this.peersAndRefs = peersAndRefs;
    }

    @Override
    protected Completable contactSelected(String name, List<String> phones, List<String> emails) {
        return null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Loading starts only after the base class has handled onViewCreated.
        mainSubscription.add(loadMessages());
    }

    private Disposable loadMessages() {
        // flatMap merges the loads in completion order, so the list is sorted with Message.ORDER
        // afterwards; if any single load fails, the whole list fails and messages stays the
        // initial empty list.
        return Observable.fromIterable(peersAndRefs)
                .flatMap(tuple ->
                        dataManager.repositories().messageRepository()
                                .loadMessageByRef(tuple.t1, tuple.t2).toObservable()
                )
                .toList()
                .doOnSuccess(list -> Collections.sort(list, Message.ORDER))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> { messages = new ArrayList<>(list); messagesLoaded.onComplete(); },
                        e -> { Timber.e(e, "Failed to load message"); messagesLoaded.onComplete(); });
    }

    @Override
    protected Disposable observeSendClick(Observable<Object> observable) {
        // Sending runs on the io thread. Every loaded message goes to each selected dialog, and
        // onForwardSent runs once on the main thread after all selected dialogs are handled.
        // Sending waits until loading has finished.
        return observable
                .observeOn( Schedulers.io() )
                .flatMapSingle( o -> messagesLoaded.observeOn( Schedulers.io() ).andThen( getSelectedDialogs() )
                .flatMapSingle(dialog -> {
                    // A dialog counts as handled once every message has been passed to sendAsync;
                    // the returned true does not reflect whether sending succeeded.
                    MessageModule module = dataManager.modules().messageModule();
                    for ( Message message : messages ) {
                        module.sendAsync( module.messageConstructor().createForwardMessage(sourceDialog, dialog.getPeer(), message) );
                    }
                    return Single.just( true );
                }).toList() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( b -> onForwardSent(), e -> Timber.e( e, "Failed to forward" ) );
    }
}
