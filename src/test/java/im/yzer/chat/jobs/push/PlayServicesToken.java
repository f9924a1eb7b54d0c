package im.yzer.chat.jobs.push;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/** The device's part of push registration: Play services (absent on this host) has issued this instance its token. */
@Implements(FirebaseInstanceId.class)
public class PlayServicesToken {
    public static final String TOKEN = UUID.randomUUID() + ":APA91b";

    @Implementation
    public String getToken() {
        return TOKEN;
    }
}
