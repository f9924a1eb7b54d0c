/*
 * Receives playback notifications: one method per AudioPlayerEvent type, each naming the Uri and
 * AudioId concerned, with positions and durations in milliseconds where given. Adapter supplies
 * empty bodies so a listener overrides only the methods it needs.
 */
package im.yzer.chat.system.audio;

import android.net.Uri;

public interface AudioPlayerCallback {
	class Adapter implements AudioPlayerCallback {
		@Override
		public void onStart(Uri uri, AudioId audioId) {}
		@Override
		public void onProgress(Uri uri, AudioId audioId, int progressMs, int duration) {}
		@Override
		public void onResume(Uri uri, AudioId audioId, int progressMs) {}
		@Override
		public void onPause(Uri uri, AudioId audioId, int progressMs) {}
		@Override
		public void onStop(Uri uri, AudioId audioId, boolean endReached) {}
		@Override
		public void onError(Uri uri, AudioId audioId) {}

	}

	void onStart(Uri uri, AudioId audioId);
	void onProgress(Uri uri, AudioId audioId, int progressMs, int duration);
	void onResume(Uri uri, AudioId audioId, int progressMs);
	void onPause(Uri uri, AudioId audioId, int progressMs);
	void onStop(Uri uri, AudioId audioId, boolean endReached);
	void onError(Uri uri, AudioId audioId);

}
