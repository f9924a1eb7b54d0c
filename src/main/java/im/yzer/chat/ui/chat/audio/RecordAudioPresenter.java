/*
 * Connects the record-audio view's start, cancel and complete events to the audio recording
 * manager, and turns each finished recording into a local audio message that is handed to
 * sendAsync. Start runs startRecording on the io scheduler and stores the record in currentRecord.
 * Complete stops recording and builds the message from currentRecord's file, also on io. Cancel
 * stops recording without waiting and disposes the record. The three subscriptions sit in one
 * composite that the caller's disposables own, so disposing those ends all three.
 */
package im.yzer.chat.ui.chat.audio;

import androidx.annotation.NonNull;

import com.annimon.stream.function.Consumer;

import im.yzer.chat.R;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageModule;
import im.yzer.chat.system.audio.AudioRecordingManager;
import im.yzer.chat.ui.chat.ChatView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class RecordAudioPresenter {
	private final AudioRecordingManager audioRecordingManager;
	private final MessageModule messageModule;
	private final DialogWrapper dialogWrapper;
	private final Consumer<Message> sendAsync;

	/**
	 * Written on the io thread at start and read by the complete and cancel handlers on other
	 * threads; volatile makes the latest write visible to them. It stays null until the first
	 * start.
	 */
	private volatile AudioRecordingManager.AudioRecord currentRecord;

	public RecordAudioPresenter (final CompositeDisposable disposables,
	                             final ChatView.RecordAudioView recordAudioView,
	                             final CommonView commonView,
	                             final DataManager dataManager,
	                             final DialogWrapper peer,
	                             final Consumer<Message> sendAsync) {

		audioRecordingManager = dataManager.modules().audioModule().audioRecordingManager();
		messageModule = dataManager.modules().messageModule();
		this.dialogWrapper = peer;
		this.sendAsync = sendAsync;

		CompositeDisposable recordDisposables = new CompositeDisposable();
		recordDisposables.addAll(
				setupStartRecording(recordAudioView, commonView),
				setupCancelRecording(recordAudioView, commonView),
				setupCompleteRecording(recordAudioView, commonView)
		);

		disposables.add(recordDisposables);
	}

	@NonNull
	private Disposable setupCompleteRecording (final ChatView.RecordAudioView recordAudioView, final CommonView commonView) {
		// The vibration happens on the emitting thread before the hop to io. stopRecording and
		// message creation then run on io, and only the send goes back to the main thread. After
		// an error is logged, retry resubscribes so that later completions still work.
		return recordAudioView
				.onCompleteRecordingAudioEvents()
				.doOnNext(o -> commonView.vibrate())
				.observeOn(Schedulers.io())
				.map(o -> audioRecordingManager.stopRecording())
				.map(audioRecordingResult -> messageModule.messageConstructor().createLocalAudioMessage(
						dialogWrapper.getPeer(),
						currentRecord.file,
						audioRecordingResult))
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(e -> Timber.e(e, "Cannot send audio"))
				.retry()
				.subscribe(message -> sendAsync.accept(message));
	}

	@NonNull
	private Disposable setupCancelRecording (final ChatView.RecordAudioView recordAudioView, final CommonView commonView) {
		return recordAudioView
				.onCancelRecordingAudioEvents()
				.subscribe(o -> {
					// The async variants are used because this subscription has no observeOn and
					// runs on whichever thread emits the cancel event.
					audioRecordingManager.stopRecordingAsync();

					// The field is written on the io thread, so read it once
					AudioRecordingManager.AudioRecord record = currentRecord;
					if (record != null) {
						record.disposeAsync();
					}

					commonView.vibrate();
				}, Timber::e);
	}

	@NonNull
	private Disposable setupStartRecording (final ChatView.RecordAudioView recordAudioView, final CommonView commonView) {
		return recordAudioView
				.onStartRecordingAudioEvents()
				.observeOn(Schedulers.io())
				.map(o -> {
					// The record is stored before it is returned, so the complete and cancel
					// handlers can reach the same record.
					currentRecord = audioRecordingManager.startRecording();

					return currentRecord;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(throwable -> {
					commonView.showGenericError(R.string.common_error);
					Timber.e(throwable, "Cannot start recording audio");
				})
				.retry()
				.subscribe(audioRecord -> {
					if (audioRecord.successfullyStarted) {
						recordAudioView.startTimer();
						commonView.vibrate();
					} else {
						// With RecordAudioWidget as the view, this fires a CANCEL event, which
						// reaches setupCancelRecording and disposes the record.
						recordAudioView.cancelRecording();
						commonView.showGenericError(R.string.common_error);
					}
				}, Timber::e);
	}
}
