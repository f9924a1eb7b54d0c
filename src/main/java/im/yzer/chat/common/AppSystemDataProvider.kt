/*
 * Supplies a hard-coded app version through the SystemDataProvider contract.
 */
package im.yzer.chat.common

import im.yzer.chat.data.SystemDataProvider

class AppSystemDataProvider : SystemDataProvider {

    override val appVersion: Int
        get() = 4052
}
