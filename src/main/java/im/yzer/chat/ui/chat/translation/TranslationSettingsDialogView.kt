/*
 * The presenter uses this contract to draw settings and hide the dialog. It reads the toggle,
 * language and save events as streams.
 */
package im.yzer.chat.ui.chat.translation

import im.yzer.chat.api.proto.Langs
import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.translate.TranslateSettings

import io.reactivex.Observable

interface TranslationSettingsDialogView : CommonView {
    fun hide()

    fun showSettings(settings: TranslateSettings)

    fun enabled(): Observable<Boolean>

    fun language(): Observable<Langs.Language>

    fun save(): Observable<Unit>
}
