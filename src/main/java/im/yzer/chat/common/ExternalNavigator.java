package im.yzer.chat.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class ExternalNavigator {
    public static Intent createOpenFileIntent(Context context, String filepath) {
        String extension = FilenameUtils.getExtension(filepath);

        final String knownMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final String mimeType = knownMimeType == null ? "*/*" : knownMimeType;

        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, "im.yzer.chat", new File(filepath)), mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
