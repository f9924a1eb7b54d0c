/*
 * Renders an audio message row by chaining two subscriptions. The file-status subscription shows
 * download progress and requests the download when the file is not ready. Once the file is local,
 * it wires the play button and starts a player-event subscription. That second subscription drives
 * the icon, seek bar and time text for this message only. Both subscriptions go into the shared
 * disposables, and AudioContentHolder keeps the bound views and applies the incoming or outgoing
 * colour set.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.files.FileStatus;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.content.DocumentMessageContent;
import im.yzer.chat.system.audio.AudioId;
import im.yzer.chat.system.audio.AudioModule;
import im.yzer.chat.system.audio.AudioPlayer;
import im.yzer.chat.system.audio.AudioPlayerCallback;
import im.yzer.chat.system.audio.AudioPlayerEvent;
import im.yzer.chat.system.audio.ChatMessageAudioId;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.TintUtils;
import im.yzer.chat.ui.util.ViewUtil;
import im.yzer.chat.util.rx.Visitable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class AudioMessageComponent extends AbstractMessageComponent {

    private final FileModule fileModule;
    private final AudioModule audioModule;
    /**
     * Selects the colour set and whether the incoming bubble background is applied during
     * rendering.
     */
    private final boolean incoming;

    public AudioMessageComponent(BaseRecyclerViewHolder viewHolder, EventRelays eventRelays, boolean incoming) {
        super(viewHolder, eventRelays);

        this.incoming = incoming;

        this.fileModule = UiSingletonAccess.fileModule();
        this.audioModule = UiSingletonAccess.audioModule();
    }

    /**
     * Shows the container, wires long-click to the shared relay, and shows the full duration with
     * the "ready" state before the file status is known; the status subscription then adjusts the
     * state.
     */
    public void renderAudio(AudioContentHolder audioContentHolder, ChatItem.MessageItem messageItem, DocumentMessageContent documentMessageContent) {
        audioContentHolder.vContainer.setVisibility(View.VISIBLE);
        audioContentHolder.vContainer.setOnLongClickListener(v -> {
            eventRelays.longClickRelay.accept(messageItem);
            return true;
        });

        // The duration comes from the message metadata in seconds, unlike player positions, which
        // are in milliseconds.
        int duration = documentMessageContent.getProtoMessage().getAudio().getDuration();
        audioContentHolder.tvDuration.setText(FormatUtil.formatDurationSec(duration));

        if (incoming) {
            // The lookup may find no bubble container; BubbleCommon ignores a null view.
            BubbleCommon.setDefaultIncomingBubbleBackground(audioContentHolder.vRoot.findViewById(R.id.v_message_incoming_bubble_container));
            audioContentHolder.setIncomingColors();
        } else {
            audioContentHolder.setOutgoingColors();
        }
        audioContentHolder.progress.showAudioIsReadyState();

        MessagesTypes.DocumentMessage audio = documentMessageContent.getProtoMessage();
        disposables.add(createFileStatusSubscription(audioContentHolder, audio, messageItem.message));
    }

    @NonNull
    private Disposable createFileStatusSubscription(AudioContentHolder audioContentHolder, MessagesTypes.DocumentMessage audio, Message message) {
        // Each file-status value is visited with this callback, so exactly one of the three
        // branches runs per emission.
        Consumer<Visitable<FileStatus.Callback>> consumer = Visitable.Util.consumer(new FileStatus.Callback() {
            @Override
            public void notReady() {
                // A missing file triggers an asynchronous download; later status emissions report
                // progress and finally readiness.
                fileModule.requestDownloadAsync(audio);

                audioContentHolder.progress.showStartDownloadState();
            }

            @Override
            public void inProgress(int progress) {
                audioContentHolder.progress.updateDownloadState(progress);
            }

            @Override
            public void ready(Uri localFile) {
                AudioPlayer audioPlayer = audioModule.audioPlayer();

                audioContentHolder.progress.showAudioIsReadyState();
                // The seek bar works in milliseconds, so seconds are scaled: a 42 s clip gives a
                // maximum of 42000.
                audioContentHolder.sbSeekbar.setMax(audio.getAudio().getDuration() * 1000);

                // The id is built from the message reference and peer, and it is compared by
                // equals against player events to pick out this message's playback.
                final ChatMessageAudioId audioId = new ChatMessageAudioId(message.getReference(), message.getPeer());
                disposables.add(createAudioStatusSubscription(audioContentHolder, audio, localFile, audioPlayer, audioId));

                // Before any player event arrives, tapping the icon starts playback of the local
                // file.
                audioContentHolder.progress.ivIcon.setOnClickListener(v -> audioPlayer.play(localFile, audioId));
            }
        });

        return fileModule
                .requestFileStatusInMainThread(audio.getFileId())
                .subscribe(consumer, Timber::e);
    }

    @NonNull
    private Disposable createAudioStatusSubscription(AudioContentHolder audioContentHolder, MessagesTypes.DocumentMessage audio, Uri localFile, AudioPlayer audioPlayer, ChatMessageAudioId chatMessageAudioId) {
        // The player's event stream is shared by every audio row, so it is narrowed to events that
        // carry an audio id and then to this message's id; other messages' playback leaves this
        // row untouched.
        return audioPlayer
                .events()
                .filter(event -> event instanceof AudioPlayerEvent.HasUri)
                .cast(AudioPlayerEvent.HasUri.class)
                .filter(e -> e.audioId.equals(chatMessageAudioId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Visitable.Util.consumer(new AudioPlayerCallback() {
                    @Override
                    public void onStart(Uri uri, AudioId audioId) {
                        audioContentHolder.progress.ivIcon.setImageResource(R.drawable.ic_pause_white_48dp);
                        audioContentHolder.progress.ivIcon.setOnClickListener(v -> audioPlayer.pause());
                    }

                    @Override
                    public void onStop(Uri uri, AudioId audioId, boolean complete) {
                        // Stopping resets the bar and restores the full metadata duration, then
                        // makes the icon start playback from the beginning again.
                        audioContentHolder.sbSeekbar.setProgress(0);
                        audioContentHolder.tvDuration.setText(FormatUtil.formatDurationSec(audio.getAudio().getDuration()));

                        audioContentHolder.progress.ivIcon.setImageResource(R.drawable.ic_play_white_48dp);
                        audioContentHolder.progress.ivIcon.setOnClickListener(v -> audioPlayer.play(localFile, chatMessageAudioId));
                    }

                    @Override
                    public void onPause(Uri uri, AudioId audioId, int position) {
                        showProgress(position);

                        audioContentHolder.progress.ivIcon.setImageResource(R.drawable.ic_play_white_48dp);
                        // Resuming passes back the paused position, so playback continues where it
                        // stopped.
                        audioContentHolder.progress.ivIcon.setOnClickListener(v -> audioPlayer.resume(uri, audioId, position));
                    }

                    @Override
                    public void onResume(Uri uri, AudioId audioId, int position) {
                        showProgress(position);

                        audioContentHolder.progress.ivIcon.setImageResource(R.drawable.ic_pause_white_48dp);
                        audioContentHolder.progress.ivIcon.setOnClickListener(v -> audioPlayer.pause());
                    }

                    @Override
                    public void onProgress(Uri uri, AudioId audioId, int position, int duration) {
                        audioContentHolder.progress.ivIcon.setImageResource(R.drawable.ic_pause_white_48dp);
                        // The player's reported duration replaces the metadata estimate when they
                        // differ, so the bar's end matches the real clip length.
                        if (audioContentHolder.sbSeekbar.getMax() != duration) {
                            audioContentHolder.sbSeekbar.setMax(duration);
                        }

                        showProgress(position);
                    }

                    @Override
                    public void onError(Uri uri, AudioId audioId) {

                    }

                    private void showProgress(int progress) {
                        // Positions are in milliseconds and the text in whole seconds: 65400 ms
                        // shows as 65 s, while the bar gets the raw 65400.
                        audioContentHolder.tvDuration.setText(FormatUtil.formatDurationSec(progress / 1000));
                        audioContentHolder.sbSeekbar.setProgress(progress);
                    }
                }));
    }

    /**
     * Wraps one audio row's views; it builds the progress sub-holder from the bound container and
     * applies colours on request.
     */
    public static class AudioContentHolder {
        final View vRoot;
        public final ProgressContainerHolder progress;

        @BindView(R.id.v_item_message_audio_container)
        View vContainer;
        @BindView(R.id.sb_item_message_audio_seekbar)
        SeekBar sbSeekbar;
        @BindView(R.id.tv_item_message_audio_duration)
        TextView tvDuration;
        @BindDimen(R.dimen.standard_margin_quart)
        int iconPadding;

        public AudioContentHolder(View vRoot) {
            // Binding must come first because every following line uses the bound fields.
            ButterKnife.bind(this, vRoot);

            this.vRoot = vRoot;

            sbSeekbar.setPadding(Screen.dp(12), 0, Screen.dp(12), 0);
            // The touch listener consumes every touch, so the user cannot drag the bar; it only
            // displays playback position.
            sbSeekbar.setOnTouchListener((view, motionEvent) -> true);

            progress =  new ProgressContainerHolder(vContainer);
            progress.ivIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        }

        public void setOutgoingColors() {
            setColors(R.drawable.circle_outgoing_green,
                    R.color.forward_outgoing,
                    R.drawable.audio_seek_thumb_outgoing,
                    R.drawable.msg_audio_seek_outgoing_bg
            );
        }

        public void setIncomingColors() {
            setColors(R.drawable.circle_incoming_blue,
                    R.color.forward_incoming,
                    R.drawable.audio_seek_thumb_incoming,
                    R.drawable.msg_audio_seek_incoming_bg
            );
        }

        /**
         * One colour resource tints the progress text, the play icon and the circular progress
         * view alike, and the two drawables restyle the seek thumb and track.
         */
        private void setColors(@DrawableRes int containerBacground,
                               @ColorRes int tint,
                               @DrawableRes int seekHandler,
                               int progressDrawable) {
            progress.vProgressContainer.setBackgroundResource(containerBacground);
            ViewUtil.setTextColor(progress.tvProgressValue, tint);
            sbSeekbar.setThumb(sbSeekbar.getResources().getDrawable(seekHandler));
            sbSeekbar.setProgressDrawable(sbSeekbar.getResources().getDrawable(progressDrawable));
            TintUtils.tint(progress.ivIcon, tint);
            progress.circularProgressView.setColor(sbSeekbar.getResources().getColor(tint));
        }
    }
}
