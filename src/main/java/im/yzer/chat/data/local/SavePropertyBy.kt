/*
 * Picks how preference writes are flushed, by commit() or apply().
 */
package im.yzer.chat.data.local

enum class SavePropertyBy {
    COMMIT,
    APPLY
}
