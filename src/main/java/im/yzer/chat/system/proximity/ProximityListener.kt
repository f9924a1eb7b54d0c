/*
 * Callback contract for proximity changes, reporting true when something is near.
 */
package im.yzer.chat.system.proximity

interface ProximityListener {
    fun onProximityChanged(near: Boolean)
}
