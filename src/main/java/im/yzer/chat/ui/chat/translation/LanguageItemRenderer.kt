/*
 * Binds one language row: the enum name as a code, a title from FormatUtil and a checkmark shown
 * only for the selected entry. A tap does not change the selection here. It pushes the row's
 * language into the shared relay, and the subscriber decides what changes.
 */
package im.yzer.chat.ui.chat.translation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.R
import im.yzer.chat.api.proto.Langs
import im.yzer.chat.common.adapter.ItemRenderer
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.ui.util.FormatUtil
import kotlin.Pair
import kotterknife.bindView

class LanguageItemRenderer(private val languageClicksSubject: PublishRelay<Langs.Language>) : ItemRenderer.Base<LanguageItemRenderer.LanguageViewHolder, Pair<Langs.Language, Boolean>>(
        R.layout.list_item_translation_dialog_lang,
        { view -> LanguageItemRenderer.LanguageViewHolder(view) }) {

    override fun onBindViewHolder(holder: LanguageViewHolder, languageSelected: Pair<Langs.Language, Boolean>, position: Int, firstOfType: Boolean) {
        val (language, selected) = languageSelected
        holder.tvLangCode.text = language.name
        holder.tvLangName.setText(FormatUtil.getLanguageTitle(language))
        // GONE, not INVISIBLE, is used for unselected rows, so the checkmark leaves the layout
        // entirely for them.
        holder.ivLangChecked.visibility = if (selected) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a recycled view sends the language of the
        // row it now shows, not the one it showed before.
        holder.itemView.setOnClickListener { languageClicksSubject.accept(language) }
    }

    class LanguageViewHolder(view: View) : BaseRecyclerViewHolder(view) {
        val ivLangChecked: ImageView by bindView(R.id.ivLangChecked)
        val tvLangCode: TextView by bindView(R.id.tvLangCode)
        val tvLangName: TextView by bindView(R.id.tvLangName)
    }
}
