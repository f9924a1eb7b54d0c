package im.yzer.chat.data.model.passcode

import im.yzer.chat.util.HasIntCode

/**
 * Int codes identify the stored mode; keep existing values unchanged.
 */
enum class PasswordRequestMode(override val code: Int) : HasIntCode {
    EVERY_TIME(0),
    DAILY(1),
    AFTER_RESTART(2);
}
