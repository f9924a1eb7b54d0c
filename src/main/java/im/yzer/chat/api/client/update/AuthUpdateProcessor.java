/*
 * Handles the update saying sessions were terminated: it removes those sessions from the local
 * session store and reports success.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.data.model.session.AuthSessionRepository;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthUpdateProcessor extends AbstractProcessor {

    private final AuthSessionRepository authSessionRepository;

    @Inject
    public AuthUpdateProcessor(AuthSessionRepository authSessionRepository) {
        this.authSessionRepository = authSessionRepository;
    }

    @Nullable
    @Override
    public Single<Boolean> process(ActionType type, Message message, long transactionId) throws InvalidProtocolBufferException {
        // Only UpdateSessionsTerminated is handled; the cast assumes the message class matches the
        // type and throws ClassCastException otherwise, and any other type returns null.
        switch (type) {
            case UpdateSessionsTerminated: return processUpdateSessionsTerminated(((Auth.UpdateSessionsTerminated) message));
        }

        return null;
    }

    /**
     * Collects each terminated session's id, clears them in one call, and emits true once
     * clearByIds completes; an error from clearing fails the Single.
     */
    private Single<Boolean> processUpdateSessionsTerminated(Auth.UpdateSessionsTerminated message) {
        return authSessionRepository.clearByIds(Stream.of(message.getSessionsList())
                .map(Auth.AuthSession::getId)
                .toList())
                .toSingleDefault(true);
    }
}
