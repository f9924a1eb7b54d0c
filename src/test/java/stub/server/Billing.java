package stub.server;

import im.yzer.chat.api.proto.Common;
import java.util.List;

/** The test's side of billing and call records: only tests mark a user paid in the stand-in's store. */
public final class Billing {
    public static synchronized void markPaid(long phone) {
        Store.db.users.values().stream().filter(u -> u.p.getPhone() == phone).forEach(u -> u.paid = true);
    }

    /** How each call the server saw has ended (null while running). */
    public static synchronized List<Common.ErrorType> callEnds() {
        return Store.db.calls.values().stream().map(k -> k.ended).toList();
    }
}
