/*
 * Call screen states. isActive is false only for NONE and ENDED. isInProgressOrChanging covers
 * IN_PROGRESS and IN_PROGRESS_CHANGING, but not IN_PROGRESS_ICE_NOT_CONNECTED.
 */
package im.yzer.chat.data.model.call;

public enum CallUiState {

  NONE,

  INCOMING_RINGING, OUTGOING_RINGING,

  OUTGOING_CONNECTING, INCOMING_CONNECTING,

  IN_PROGRESS,

  IN_PROGRESS_CHANGING,

  IN_PROGRESS_ICE_NOT_CONNECTED,

  ENDED;

  public boolean isActive() {
    return !(this == NONE || this == ENDED);
  }
  public boolean isInProgressOrChanging() {
    return isInProgress() || isChanging();
  }
  public boolean isInProgress() {
    return this == IN_PROGRESS;
  }
  public boolean isChanging() {
    return this == IN_PROGRESS_CHANGING;
  }
}
