package im.yzer.chat.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import im.yzer.chat.util.legacy.IOUtils;

import java.io.File;

public class ExternalNavigator {
    public static Intent createOpenFileIntent(String filepath) {
        String extension = IOUtils.getFileExtension(filepath);

        final String knownMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final String mimeType = knownMimeType == null ? "*/*" : knownMimeType;

        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(filepath)), mimeType);
    }
}
