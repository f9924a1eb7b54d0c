package im.yzer.chat.ui.profile.qr

import android.view.View
import android.widget.Button
import com.jakewharton.rxbinding2.view.RxView
import im.yzer.chat.ui.main.MainNavigator

/**
 * [ShowQrComponentBase] that assumes button ([buttonId]) from [buttonContainer]
 * is the source of clicks (enters QR screen)
 *
 * @param buttonContainer a view that contains button [buttonId]
 * @param nav is used to open View QR screen
 * @param buttonId an id of the QR button
 */
class ButtonShowQrComponent(
    buttonContainer: View,
    nav: MainNavigator,
    buttonId: Int
) : ShowQrComponentBase(
    clicks = RxView.clicks(buttonContainer.findViewById<Button>(buttonId)),
    mainNavigator = nav
)
