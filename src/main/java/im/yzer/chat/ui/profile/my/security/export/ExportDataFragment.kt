/*
 * Shows a screen with a back arrow and a description in which one middle phrase is coloured and
 * clickable. A tap on that phrase reads the user's id and auth phone number from the auth prefs
 * and passes both to MainNavigator to open the export form. All view setup happens in
 * onViewCreated, after the layout inflated in onCreateView exists.
 */
package im.yzer.chat.ui.profile.my.security.export

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import im.yzer.chat.R
import im.yzer.chat.common.fragment.BaseFragment
import im.yzer.chat.ui.main.MainNavigator
import im.yzer.chat.ui.util.LinkTouchMovementMethod
import im.yzer.chat.ui.util.YzerClickableSpan

import org.jetbrains.anko.append

class ExportDataFragment
    : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_export_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { activity.onBackPressed() }
        val tvDesc = requireView().findViewById<TextView>(R.id.tvDesc)
        // Builds one spannable text: first description part, a space, the support phrase carrying
        // both a colour span and a click span, a space, then the second part. The SPANNABLE buffer
        // type keeps those spans on the TextView.
        tvDesc.setText(SpannableStringBuilder().apply {
            append(getString(R.string.export_data_screen_desc_1))
            append(' ')
            append(getString(R.string.export_data_screen_support),
                    ForegroundColorSpan(resources.getColor(R.color.colorControlActivated)),
                    YzerClickableSpan {
                        openGdrpExportForm()
                    }
            )
            append(' ')
            append(getString(R.string.export_data_screen_desc_2))
        }, TextView.BufferType.SPANNABLE)
        // A movement method is what routes taps on the text to the click span; without it the
        // support phrase would not react.
        tvDesc.movementMethod = LinkTouchMovementMethod.Holder.INSTANCE
        requireView().findViewById<TextView>(R.id.tvDesc).setOnClickListener { }
    }

    private fun openGdrpExportForm() {
        dataManager.prefs.authPrefsAccess.run {
            MainNavigator(globalNavigator).openGdrpExportForm(myId(), authPhoneNumber)
        }
    }
}
