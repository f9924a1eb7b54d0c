/*
 * Sends push-token registration and unregistration requests through the protocol client facade,
 * each returned as a Completable built from a protobuf request. Impl keeps the facade it is given
 * and builds one request per call. Registration sends both the project id and the token, while
 * unregistration sends only the token.
 */
package im.yzer.chat.api.notifications;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Notifications;

import io.reactivex.Completable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

public interface NotificationApi {

    @Singleton
    class Impl implements NotificationApi {

        private final ProtocolClientInternalFacade clientFacade;

        @Inject
        public Impl(ProtocolClientInternalFacade clientFacade) {
            this.clientFacade = clientFacade;
        }

        @Override
        public Completable registerPush(long projectId, String token) {
            return clientFacade.post(ActionType.RequestRegisterGooglePush, Notifications.RequestRegisterGooglePush.newBuilder()
                    .setProjectId(projectId)
                    .setToken(token)
                    .build());
        }

        @Override
        public Completable unregisterPush(String token) {
            // A null, empty or whitespace-only token sends no request and completes at once, so
            // callers can unregister without checking first; for example, "  " sends nothing.
            if (StringUtils.isBlank(token)) {
                return Completable.complete();
            } else {
                return clientFacade.post(ActionType.RequestUnregisterGooglePush, Notifications.RequestUnregisterGooglePush.newBuilder()
                        .setToken(token)
                        .build());
            }
        }
    }

    Completable registerPush(long projectId, String token);

    Completable unregisterPush(String token);
}
