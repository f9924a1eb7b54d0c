/*
 * Keeps the update replication position (current term, last applied id and term) and checks
 * incoming requests against it.
 */
package im.yzer.chat.api.client.update;

public interface UpdateDataManager {

    boolean isValidRequestAppendEntries(long term, long prevTerm, long prevId);

    boolean isValidRequestInstallSnapshot(long term);

    long getCurrentTerm();

    void setCurrentTerm(long term);

    long getLastId();

    void setLast(long lastId, long term);

    long getLastTerm();

    void reset();
}
