/*
 * Requests file transfer URLs and avatar creation from the server through the protocol client
 * facade. The interface and its nested Impl live together. For each call, Impl builds a Files
 * protobuf request, sends it with send, and turns the typed reply into a Single. Download and
 * avatar calls also log once a reply arrives.
 */
package im.yzer.chat.api.files;

import com.google.protobuf.ByteString;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Files;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

public interface FileApi {
    Single<Files.ResponseUploadFileUrl> getUploadFileUrl(Files.Mimetype mimetype, String name, long size, byte[] md5);
    Single<Files.ResponseGetFileUrl> getDownloadFileUrl(long fileId, long accessHash);
    Single<Files.ResponseCreateAvatar> createAvatar(long inFileId, long inFileAccessHash);

    /**
     * Injected with singleton scope; its only state is the facade passed to the constructor, which
     * every method shares.
     */
    @Singleton
    class Impl implements FileApi {

        private final ProtocolClientInternalFacade facade;

        @Inject
        public Impl(ProtocolClientInternalFacade facade) {
            this.facade = facade;
        }

        @Override
        public Single<Files.ResponseUploadFileUrl> getUploadFileUrl(Files.Mimetype mimetype, String name, long size, byte[] md5) {
            Timber.d("Requesting upload file url mime=%s name=%s size%d", mimetype, name, size);

            return facade.<Files.ResponseUploadFileUrl>send(
                    ActionType.RequestUploadFileUrl,
                    Files.RequestUploadFileUrl.newBuilder()
                            .setMd5(ByteString.copyFrom(md5))
                            .setSize(size)
                            .setMime(mimetype)
                            .setName(name)
                            .build())
                    .toSingle();
        }

        @Override
        public Single<Files.ResponseGetFileUrl> getDownloadFileUrl(long fileId, long accessHash) {
            Timber.d("Requesting download file url fileId=%d accessHash=%d", fileId, accessHash);
            return facade.<Files.ResponseGetFileUrl>send(
                    ActionType.RequestGetFileUrl,
                    Files.RequestGetFileUrl.newBuilder()
                            .setFileId(fileId)
                            .setAccessHash(accessHash)
                            .build())
                    .doOnSuccess(url -> Timber.d("Response for file download is %s",url.getUrl()))
                    .toSingle();
        }

        @Override
        public Single<Files.ResponseCreateAvatar> createAvatar(long inFileId, long inFileAccessHash) {
            Timber.d("Requesting create avaatar fileId=%d accessHash=%d", inFileId, inFileAccessHash);
            return facade.<Files.ResponseCreateAvatar>send(
                    ActionType.RequestCreateAvatar,
                    Files.RequestCreateAvatar.newBuilder()
                        .setFileId(inFileId)
                        .setAccessHash(inFileAccessHash)
                        .build())
                    .doOnSuccess(avatar -> Timber.d("Response for create avatar received"))
                    .toSingle();

        }
    }
}
