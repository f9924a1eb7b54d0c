/*
 * Shows a QR bitmap for text passed through the fragment arguments and lets the user share it as
 * an image. instantiatePresenter builds a ShowQrPresenter from that text and a pixel size taken
 * from resources. The presenter then calls back into showQr and shareQrImage, and listens to
 * shareClicks. Callers should create the fragment with newFragment so the argument key matches.
 */
package im.yzer.chat.ui.profile.qr

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.jakewharton.rxbinding2.view.RxView
import im.yzer.chat.R
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.ui.util.IntentUtil
import im.yzer.chat.ui.util.withArguments
import io.reactivex.Observable
import java.io.File

/**
 * Screen that displays a bitmap that encodes text set in a creator [newFragment]
 */
class ShowQrFragment : PresenterAwareFragment<ShowQrPresenter>(R.layout.fragment_show_qr),
    ShowQrView {

    override fun shareQrImage(path: String) {
        // The file path is wrapped in a content URI under the "im.yzer.chat" authority, which must
        // match the provider that the app registers. The activity!! call throws if the fragment is
        // detached.
        startActivity(
            IntentUtil.shareDoc(
                "picture.jpg",
                FileProvider.getUriForFile(activity!!, "im.yzer.chat", File(path))
            )
        )
    }

    override fun showQr(bitmap: Bitmap) {
        // requireView throws if this is called before the view exists or after it is destroyed.
        requireView().findViewById<ImageView>(R.id.ivQrBitmap).setImageBitmap(bitmap)
    }

    /**
     * Each call creates a new click stream on the share button.
     */
    override fun shareClicks(): Observable<Any> = RxView.clicks(requireView().findViewById<Button>(R.id.btnQrShare))

    /**
     * Falls back to an empty text when no text to encode was passed in the arguments
     */
    override fun instantiatePresenter(): ShowQrPresenter {
        val textToEncode = this.arguments?.getString(KEY_TEXT_TO_ENCODE) ?: ""
        // The size comes from a dimension resource, so it scales with screen density.
        val qrCodeSizePx = resources.getDimensionPixelSize(R.dimen.qr_code_size)
        return ShowQrPresenter(textToEncode, qrCodeSizePx)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(R.string.show_qr_screen_title)
    }

    companion object {
        /**
         * The same key is written by newArguments and read in instantiatePresenter.
         */
        private const val KEY_TEXT_TO_ENCODE = "KEY_TEXT_TO_ENCODE"

        fun newArguments(text: String): Bundle = Bundle().also {
            it.putString(KEY_TEXT_TO_ENCODE, text)
        }

        /**
         * @return [ShowQrFragment] with presenter that encodes [text] as QR
         */
        fun newFragment(text: String): ShowQrFragment = ShowQrFragment().withArguments(
            newArguments(text)
        )
    }
}
