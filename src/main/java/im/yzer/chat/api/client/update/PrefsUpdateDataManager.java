/*
 * Keeps the log position (last entry id and its term) and the current term, which are used to
 * validate incoming append-entries and install-snapshot requests. The values are read from Prefs
 * once at construction and then cached in fields. Each setter writes Prefs before updating its
 * field, and the getters and validators read only the fields.
 */
package im.yzer.chat.api.client.update;

import im.yzer.chat.data.local.Prefs;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class PrefsUpdateDataManager implements UpdateDataManager {

    private long currentTerm;
    private long lastTerm;
    private long lastId;
    private final Prefs prefs;

    @Inject
    public PrefsUpdateDataManager(Prefs prefs) {
        this.currentTerm = 0;
        this.lastTerm = 0;
        this.lastId = 0;
        this.prefs = prefs;

        // The zero defaults above are immediately overwritten with whatever Prefs last stored.
        this.lastId = prefs.getProtocolLastId();
        this.lastTerm = prefs.getProtocolLastTerm();
        this.currentTerm = prefs.getProtocolCurrentTerm();
    }

    @Override
    public void reset() {
        // After a reset, only append-entries requests whose previous id and term are both zero
        // pass validation.
        setLast(0, 0);
        setCurrentTerm(0);
    }

    @Override
    public void setLast(long lastId, long lastTerm) {
        // Id and term are persisted in one call so they stay paired.
        prefs.setProtocolLastIdAndTerm(lastId, lastTerm);
        this.lastId = lastId;
        this.lastTerm = lastTerm;
    }

    @Override
    public void setCurrentTerm(long currentTerm) {
        prefs.setProtocolCurrentTerm(currentTerm);
        this.currentTerm = currentTerm;
    }

    @Override
    public long getCurrentTerm() {
        return currentTerm;
    }

    @Override
    public long getLastId() {
        return lastId;
    }

    @Override
    public long getLastTerm() {
        return lastTerm;
    }

    /*
     * Valid if term is not behind currentTerm
     * and the previous entry (term and id) matches the local last one.
     */
    @Override
    public boolean isValidRequestAppendEntries(long term, long prevTerm, long prevId) {
        // Example: with currentTerm 3, lastTerm 2 and lastId 10, the request (3, 2, 10) passes,
        // while (2, 2, 10) and (3, 2, 9) fail.
        final boolean isValid = term >= currentTerm &&
                prevTerm == lastTerm &&
                prevId == lastId;

        if (!isValid) {
            Timber.w("Invalid RequestAppendEntries[%d,%d,%d]. Local[%d,%d,%d]", term, prevTerm, prevId, currentTerm, lastTerm, lastId);
        }

        return isValid;
    }

    /*
     * Valid if term is not behind currentTerm.
     */
    @Override
    public boolean isValidRequestInstallSnapshot(long term) {
        final boolean isValid = term >= currentTerm;

        if (!isValid) {
            Timber.w("Invalid RequestInstallSnapshot[%d]. Local[%d]", term, currentTerm);
        }

        return isValid;
    }
}
