/*
 * Event types that AudioPlayer pushes to its relay, each a small immutable value carrying the Uri
 * and AudioId of the item concerned. A subscriber hands an event an AudioPlayerCallback, and visit
 * calls the one matching callback method with the event's fields. This way the subscriber needs no
 * instanceof checks to tell pause from progress or stop.
 */
package im.yzer.chat.system.audio;

import android.net.Uri;

import androidx.annotation.NonNull;

import im.yzer.chat.util.rx.Visitable;

public interface AudioPlayerEvent extends Visitable<AudioPlayerCallback> {
	abstract class HasUri implements AudioPlayerEvent {

		public final Uri uri;
		public final AudioId audioId;

		public HasUri(Uri uri, AudioId audioId) {
			this.uri = uri;
			this.audioId = audioId;
		}

	}

	class OnStarted extends HasUri {

		public OnStarted(Uri uri, AudioId audioId) {
			super(uri, audioId);
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onStart(uri, audioId);
		}
	}

	class OnProgress extends HasUri {

		public final int progressMs;
		/**
		 * Private yet still passed to onProgress by visit. When sent by AudioPlayer, it is the
		 * MediaPlayer duration in milliseconds.
		 */
		private final int duration;

		public OnProgress(Uri uri, AudioId audioId, int progressMs, int duration) {
			super(uri, audioId);
			this.progressMs = progressMs;
			this.duration = duration;
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onProgress(uri, audioId, progressMs, duration);
		}
	}

	class OnResumed extends HasUri {

		public final int progressMs;

		public OnResumed(Uri uri, AudioId audioId, int progressMs) {
			super(uri, audioId);
			this.progressMs = progressMs;
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onResume(uri, audioId, progressMs);
		}
	}

	class OnPaused extends HasUri {

		public final int progressMs;

		public OnPaused(Uri uri, AudioId audioId, int progressMs) {
			super(uri, audioId);
			this.progressMs = progressMs;
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onPause(uri, audioId, progressMs);
		}
	}

	class OnStopped extends HasUri {

		/**
		 * True when AudioPlayer stopped because playback completed, which also happens after a
		 * playback error; false for an explicit stop.
		 */
		public final boolean endReached;

		public OnStopped(Uri uri, AudioId audioId, boolean endReached) {
			super(uri, audioId);
			this.endReached = endReached;
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onStop(uri, audioId, endReached);
		}
	}

	class OnError extends HasUri {

		public OnError(Uri uri, AudioId audioId) {
			super(uri, audioId);
		}

		@Override
		public void visit(@NonNull AudioPlayerCallback callback) {
			callback.onError(uri, audioId);
		}
	}
}
