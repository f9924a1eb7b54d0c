/*
 * Holds Prefs, but getName returns an empty Flowable that completes without emitting a name.
 */
package im.yzer.chat.data.local;

import io.reactivex.Flowable;

public class CurrentUserData {

    private final Prefs prefs;

    public CurrentUserData(Prefs prefs) {
        this.prefs = prefs;
    }

    public Flowable<String> getName() {
        return Flowable.empty();
    }
}
