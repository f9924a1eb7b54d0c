/*
 * Row shape for the joined call query: columns prefixed `call_` and `user_` fill the embedded Call
 * and User, and incoming holds the direction flag.
 */
package im.yzer.chat.data.model.call;

import androidx.room.Embedded;

import im.yzer.chat.data.model.user.User;

public class CallExt {

    @Embedded(prefix = "call_")
    public Call call;

    @Embedded(prefix = "user_")
    public User user;

    public boolean incoming;
}
