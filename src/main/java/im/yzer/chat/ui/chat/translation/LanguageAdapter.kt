/*
 * Shows a list of languages, each paired with a flag saying whether it is selected. One
 * LanguageItemRenderer draws every row and forwards row taps into the relay passed in.
 */
package im.yzer.chat.ui.chat.translation

import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.api.proto.Langs
import im.yzer.chat.common.adapter.ModeEnabledAdapter
import im.yzer.chat.common.adapter.SingleRendererObjectListMode
import kotlin.Pair

class LanguageAdapter(languageClicksSubject: PublishRelay<Langs.Language>) : ModeEnabledAdapter<SingleRendererObjectListMode<LanguageItemRenderer, Pair<Langs.Language, Boolean>>>() {

    init {
        mode = SingleRendererObjectListMode<LanguageItemRenderer, Pair<Langs.Language, Boolean>>(LanguageItemRenderer(languageClicksSubject))
    }

    fun setLangs(langs: List<Pair<Langs.Language, Boolean>>) {
        // The whole list is replaced and every row is redrawn, so moving only the selected flag
        // still updates the checkmarks.
        mode.setObjects(langs)
        notifyDataSetChanged()
    }
}
