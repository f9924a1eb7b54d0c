/*
 * Lists the passcode request modes, each mapped to a stable integer code.
 */
package im.yzer.chat.data.model.passcode

import im.yzer.chat.util.HasIntCode

/**
 * intCode is the value exposed through HasIntCode's getCode.
 */
enum class PasswordRequestMode(private val intCode: Int) : HasIntCode {
    EVERY_TIME(0),
    DAILY(1),
    AFTER_RESTART(2);

    override fun getCode(): Int = intCode
}
