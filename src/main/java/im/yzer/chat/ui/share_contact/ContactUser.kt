/*
 * Holds a mutable name and phone pair, set once from the constructor.
 */
package im.yzer.chat.ui.share_contact

class ContactUser(name: String, phone: String) {
    var name: String
    var phone: String

    init {
        this.name = name
        this.phone = phone
    }
}
