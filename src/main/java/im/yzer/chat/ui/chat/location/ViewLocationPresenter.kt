/*
 * Presenter for the location screen, adding no behaviour beyond its base class.
 */
package im.yzer.chat.ui.chat.location

import android.os.Bundle
import im.yzer.chat.common.Presenter

class ViewLocationPresenter : Presenter.Base<ViewLocationView>() {
    override fun onViewCreated(bundle: Bundle?) {
        super.onViewCreated(bundle)
    }
}
