/*
 * Sends the signed-in user's own profile edits to the server. Name, nickname, email, about text
 * and preferred language go straight through the user API. The auto-translate switch goes through
 * the config API as a string parameter. An avatar is first uploaded through the file module, and
 * the returned avatar is then attached to the profile. The public methods return Completables,
 * except changeAvatarAsync, which subscribes itself and only logs the outcome. Dependencies are
 * field-injected after the empty constructor runs, so no method may be used before injection
 * finishes.
 */
package im.yzer.chat.data.model.user;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import im.yzer.chat.api.config.ConfigApi;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.user.UserApi;
import im.yzer.chat.data.convert.ProtoFileConverters;
import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.config.ConfigParam;
import im.yzer.chat.data.model.files.FileLocationWithLocal;
import im.yzer.chat.data.model.files.FileModule;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class MyProfileSubModule extends Resettable.RxBase {

    @Inject
    public MyProfileSubModule() {
    }

    @Inject
    UserApi userApi;

    @Inject
    FileModule fileModule;

    @Inject
    ConfigApi configApi;

    @Inject
    Context context;

    public Completable changeFullName(String fullName) {
        return userApi.changeFullname(fullName);
    }

    public Completable changeUsername(String username) {
        // The value passed as the username is sent through the nickname call, so username and
        // nickname are the same server value here.
        return userApi.changeNickname(username);
    }

    public Completable changeEmail(String email) {
        return userApi.changeEmail(email);
    }

    public Completable changeAbout(String about) {
        return userApi.changeAbout(about);
    }

    public Completable changePreferredLanguage(Langs.Language language) {
        return userApi.changePreferredLanguage(language);
    }

    public Completable changeAutoTranslateEnabled(boolean isEnabled) {
        // The flag is sent as the literal string "true" or "false" under the "autoTranslateState"
        // key.
        return configApi.updateConfigParam(new ConfigParam("autoTranslateState", Boolean.toString(isEnabled)));
    }

    public Completable changeAvatar(Uri source) {
        // A null source, or the shared Uri.EMPTY instance matched by reference, clears the avatar
        // by sending null instead of uploading anything.
        if (source == null || source == Uri.EMPTY) {
            return userApi.changeAvatar(null);
        }

        // The upload must finish first because its result is the avatar that the profile call
        // sends; an upload failure ends the chain before the profile call.
        return this.fileModule.imageSubmodule().uploadAvatar(source)
                .flatMapCompletable(avatar -> userApi.changeAvatar(avatar));
    }

    public void changeAvatarAsync(Uri source) {
        // Fire-and-forget: the upload and the profile call run on the io scheduler, and the
        // outcome is only written to the log, so callers get no success or error signal.
        this.changeAvatar(source)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(() -> {
            Timber.d("Avatar was changed successfully");
        }, e -> {
            Timber.e(e, "Couldn't change my avatar");
        });
    }

    private Files.ImageLocation createImageLocation(FileLocationWithLocal fileLocationWithLocal) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ParcelFileDescriptor parcelFileDescriptor = this.context.getContentResolver()
                    .openFileDescriptor(fileLocationWithLocal.localFileDescriptor.uri, "r");

            if (parcelFileDescriptor == null) {
                throw new FileNotFoundException("File not found" + fileLocationWithLocal.localFileDescriptor.uri.toString());
            }

            // Only the bounds are decoded to obtain the image dimensions
            BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);

            return Files.ImageLocation.newBuilder()
                    .setFileSize((int) fileLocationWithLocal.localFileDescriptor.size)
                    .setHeight(options.outHeight)
                    .setWidth(options.outWidth)
                    .setFileLocation(ProtoFileConverters.toProtoFileLocation(fileLocationWithLocal.fileLocation))
                    .build();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
