package im.yzer.chat.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import im.yzer.chat.data.model.files.AndroidGallerySubmodule;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.chat.attach.ChatAttachDialogView;
import im.yzer.chat.ui.gallery.MediaPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Intents for the media pager's modes and for handing files, text and the store page to other
 * apps.
 */
public class IntentUtil {

    private static final String FILE_PROVIDER_AUTHORITY = "im.yzer.chat";

    public static Intent getSendCapturedMediaIntent(Activity activity, Peer peer, Uri mediaUri,
                                                    AndroidGallerySubmodule.GalleryItemType type) {
        return new Intent(activity, MediaPagerActivity.class)
                .putExtra(MediaPagerActivity.KEY_SEND_CAPTURED_MODE, true)
                .putExtra(MediaPagerActivity.KEY_PEER, peer)
                .putExtra(MediaPagerActivity.KEY_CAPTURED_MEDIA_URI, mediaUri)
                .putExtra(MediaPagerActivity.KEY_CAPTURED_MEDIA_TYPE, type);
    }

    public static Intent getSendGalleryImageIntent(Activity activity, Peer peer, ChatAttachDialogView.GalleryItem clickedItem,
                                                   List<ChatAttachDialogView.GalleryItem> selectedItems) {
        return new Intent(activity, MediaPagerActivity.class)
                .putExtra(MediaPagerActivity.KEY_SEND_GALLERY_MODE, true)
                .putExtra(MediaPagerActivity.KEY_PEER, peer)
                .putExtra(MediaPagerActivity.KEY_CLICKED_GALLERY_ITEM, clickedItem)
                .putParcelableArrayListExtra(MediaPagerActivity.KEY_SELECTED_GALLERY_ITEMS, new ArrayList<>(selectedItems));
    }

    /**
     * @param path       local file of the tapped preview, the start image of the opening transition
     * @param transition top, left, width and height of the tapped preview on screen
     */
    public static Intent getMediaPagerIntent(Activity activity, String path, MessageRef messageRef, Peer peer, int[] transition) {
        return new Intent(activity, MediaPagerActivity.class)
                .putExtra(MediaPagerActivity.KEY_PATH, path)
                .putExtra(MediaPagerActivity.KEY_MESSAGE_REF, messageRef)
                .putExtra(MediaPagerActivity.KEY_PEER, peer)
                .putExtra(MediaPagerActivity.KEY_TRANSITION, transition);
    }

    public static Intent getAvatarFullScreenIntent(Activity activity, Peer peer, Uri avatarUri) {
        return new Intent(activity, MediaPagerActivity.class)
                .putExtra(MediaPagerActivity.KEY_AVATAR_FULL_SCREEN_MODE, true)
                .putExtra(MediaPagerActivity.KEY_PEER, peer)
                .putExtra(MediaPagerActivity.KEY_AVATAR_URI, avatarUri);
    }

    /**
     * Lets the user pick an app to open a local file with.
     */
    public static void openDoc(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file), mimeType(file.getName()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Intent shareDoc(String fileName, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mimeType(fileName))
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, null);
    }

    public static Intent shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, title);
    }

    /**
     * Opens this app's page in the store app.
     */
    public static void openPlayMarket(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private static String mimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
