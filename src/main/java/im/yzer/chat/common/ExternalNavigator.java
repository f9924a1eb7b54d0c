package im.yzer.chat.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class ExternalNavigator {
    public static Intent createOpenFileIntent(String filepath) {
        String extension = FilenameUtils.getExtension(filepath);

        final String knownMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final String mimeType = knownMimeType == null ? "*/*" : knownMimeType;

        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(filepath)), mimeType);
    }
}
