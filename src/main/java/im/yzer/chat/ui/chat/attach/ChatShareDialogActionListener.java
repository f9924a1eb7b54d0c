/*
 * Turns each choice in the chat's attach dialog into an action. Gallery, camera, video, document
 * and gallery-preview choices launch other activities from the chat fragment through
 * startActivityForResult, each with its own request code, so the fragment's result handling can
 * tell them apart. Location and contact choices go through the main navigator instead. Photo and
 * video capture write into a new file in the external cache dir and store that file's URI on the
 * fragment before launching. Items already selected in the dialog skip any activity and are pushed
 * straight into the send relay.
 */
package im.yzer.chat.ui.chat.attach;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.annimon.stream.Optional;
import com.jakewharton.rxrelay2.Relay;

import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.chat.ChatFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.IntentUtil;
import im.yzer.chat.ui.util.UiRxPermissionsUtil;
import im.yzer.chat.util.Tuple;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ChatShareDialogActionListener implements ShareDialogActionListener {
	private ChatFragment chatFragment;
	/**
	 * Receives picked media: each tuple holds a file URI and the optional caption typed for it.
	 */
	private Relay<Tuple<Uri, Optional<String>>> sendPictureRelay;
	private MainNavigator mainNavigator;
	private final Peer peer;

	public ChatShareDialogActionListener(final ChatFragment chatFragment,
			final MainNavigator mainNavigator,
			final Peer peer,
			final Relay<Tuple<Uri, Optional<String>>> sendPictureRelay) {
		this.chatFragment = chatFragment;
		this.mainNavigator = mainNavigator;
		this.peer = peer;
		this.sendPictureRelay = sendPictureRelay;
	}


	@Override
	public void onShareLocation () {
		mainNavigator.openLocationPicker(552);
	}

	@Override
	public void onShareContact () {
		mainNavigator.openContactsForShare(554, peer);
	}

	@Override
	public void onShareGalleryItem() {
		final Intent intent = new Intent(Intent.ACTION_PICK);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/* video/*");
		chatFragment.startActivityForResult(intent, 551);
	}

	@Override
	public void onSharePhoto () {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current epoch millis plus .jpg, so each capture gets a new file
		// rather than overwriting the last one.
		final File file = new File(chatFragment.getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
		final Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(chatFragment.getActivity(), "im.yzer.chat", file))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// This must be set before launching, so the fragment already holds the output location
		// when the capture result returns.
		chatFragment.setTempMediaUri(uri);

		chatFragment.startActivityForResult(intent, 556);
	}

	@Override
	public void onShareVideo () {
		// If camera and storage permissions are not all held, the call returns at once and no
		// capture is started.
		if (!UiRxPermissionsUtil.ensureHasAllPermissions(chatFragment.getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return;
		}

		final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Caps recording at 5 minutes, passed as 300 because this extra takes an int count of
		// seconds.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) TimeUnit.MINUTES.toSeconds(5));

		final File file = new File(chatFragment.getActivity().getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".mp4");
		final Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(chatFragment.getActivity(), "im.yzer.chat", file))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		chatFragment.setTempMediaUri(uri);

		chatFragment.startActivityForResult(intent, 557);
	}

	@Override
	public void onShareDocument () {
		final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		chatFragment.startActivityForResult(intent, 558);
	}

	@Override
	public void onSendSelectedItems (@NotNull final List<ChatAttachDialogView.GalleryItem> selectedItems) {
		// Each selected item becomes one relay event, in list order, so an empty list sends
		// nothing; a null caption becomes an empty Optional.
		for (final ChatAttachDialogView.GalleryItem item : selectedItems) {
			sendPictureRelay.accept(Tuple.of(Uri.fromFile(new File(item.getPath())), Optional.ofNullable(item.getText())));
		}
	}

	@Override
	public void onClickedGalleryItem (@NotNull final ChatAttachDialogView.GalleryItem clickedItem, @NotNull final List<ChatAttachDialogView.GalleryItem> items) {
		// IntentUtil builds the intent from the clicked item and the whole list, and the result
		// comes back under its own request code.
		final Intent intent = IntentUtil.getSendGalleryImageIntent(chatFragment.getActivity(), peer, clickedItem, items);
		chatFragment.startActivityForResult(intent, 559);
	}
}
