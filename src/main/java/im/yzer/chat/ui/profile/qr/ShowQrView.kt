/*
 * Display, share-path and share-click contract that the QR presenter drives.
 */
package im.yzer.chat.ui.profile.qr

import android.graphics.Bitmap
import im.yzer.chat.common.CommonView
import io.reactivex.Observable

interface ShowQrView : CommonView {
    fun showQr(bitmap: Bitmap)
    fun shareQrImage(path: String)
    fun shareClicks(): Observable<Any>
}
