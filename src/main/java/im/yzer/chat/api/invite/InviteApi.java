/*
 * Declares the two invite lookups, one by shortname and one by token, and a nested implementation
 * that turns each lookup into one protobuf query. The implementation sends the query through the
 * protocol client facade, typed so that the returned Single emits the matching result message.
 */
package im.yzer.chat.api.invite;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.client.ProtocolClientInternalFacade;
import im.yzer.chat.api.proto.Invites;

import io.reactivex.Single;

public interface InviteApi {
    Single<Invites.ResultResolveShortname> resolveShortname(String shortname);

    Single<Invites.ResultResolveToken> resolveToken(String token);

    class InviteApiImpl implements InviteApi {

        private final ProtocolClientInternalFacade protocolClientInternalFacade;

        public InviteApiImpl(final ProtocolClientInternalFacade protocolClientInternalFacade) {
            this.protocolClientInternalFacade = protocolClientInternalFacade;
        }

        @Override
        public Single<Invites.ResultResolveShortname> resolveShortname(final String shortname) {
            // The query is built right away and the expected result class is passed along, so the
            // facade can return a typed ResultResolveShortname; resolveToken below has the same
            // shape with QueryResolveToken.
            return protocolClientInternalFacade.send(
                    ActionType.QueryResolveShortname,
                    Invites.ResultResolveShortname.class,
                    Invites.QueryResolveShortname.newBuilder().setShortname(shortname).build()
            );
        }

        @Override
        public Single<Invites.ResultResolveToken> resolveToken(final String token) {
            return protocolClientInternalFacade.send(
                    ActionType.QueryResolveToken,
                    Invites.ResultResolveToken.class,
                    Invites.QueryResolveToken.newBuilder().setToken(token).build()
            );
        }
    }
}
