/*
 * Shows translation settings for one peer: an on/off switch, a language list and Save and Cancel
 * actions. User actions are not handled here. They go out through three relays that the presenter
 * reads via enabled, language and save, and the presenter calls showSettings to redraw and hide to
 * close. The adapter is created in onViewCreated, so showSettings must not run before the view
 * exists.
 */
package im.yzer.chat.ui.chat.translation

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.PublishRelay
import im.yzer.chat.R
import im.yzer.chat.api.proto.Langs
import im.yzer.chat.common.fragment.PresenterAwareFragment
import im.yzer.chat.data.model.peer.Peer
import im.yzer.chat.data.model.translate.TranslateSettings
import io.reactivex.Observable
import kotlin.Pair
import kotlin.Unit

class TranslationSettingsDialogFragment : PresenterAwareFragment<TranslationSettingsDialogPresenter>(R.layout.dialog_translation_settings), TranslationSettingsDialogView {

    private val enabledClicksSubject = PublishRelay.create<Boolean>()
    private val languageClicksSubject = PublishRelay.create<Langs.Language>()
    private val saveClicksSubject = PublishRelay.create<Unit>()
    private lateinit var adapter: LanguageAdapter

    override fun instantiatePresenter(): TranslationSettingsDialogPresenter {
        // The peer must be in the arguments under KEY_PEER; if it is missing or not a Peer, the
        // cast throws.
        val peer = arguments?.getSerializable("KEY_PEER") as Peer
        return TranslationSettingsDialogPresenter(peer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvLangs: RecyclerView = this.view!!.findViewById(R.id.rvLangs)
        rvLangs.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = LanguageAdapter(languageClicksSubject)
        rvLangs.adapter = adapter
        this.view!!.findViewById<TextView>(R.id.tvSave).setOnClickListener { saveClicksSubject.accept(Unit) }
        this.view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener { hide() }
    }

    override fun showSettings(settings: TranslateSettings) {
        // The listener is removed before isChecked is set, so the code-driven change is not sent
        // back to the presenter as a user toggle.
        view!!.findViewById<Switch>(R.id.swTranslate).setOnCheckedChangeListener(null)
        view!!.findViewById<Switch>(R.id.swTranslate).isChecked = settings.isEnabled
        view!!.findViewById<Switch>(R.id.swTranslate).setOnCheckedChangeListener { _, isChecked -> enabledClicksSubject.accept(isChecked) }
        // An empty adapter means these are the first settings delivered. Only then does the list
        // scroll to the selected language, so later refreshes leave the user's scroll position
        // alone.
        val isFirstTime = adapter.itemCount == 0
        val languages = Langs.Language.values().map { language -> Pair(language, language == settings.language) }
        adapter.setLangs(languages)
        if (isFirstTime) {
            val rvLangs: RecyclerView = view!!.findViewById(R.id.rvLangs)
            val selectedLanguagePosition = languages.indexOfFirst { it.first == settings.language }
            rvLangs.scrollToPosition(selectedLanguagePosition)
        }
    }

    override fun enabled(): Observable<Boolean> = enabledClicksSubject

    override fun language(): Observable<Langs.Language> = languageClicksSubject

    override fun save(): Observable<Unit> = saveClicksSubject

    override fun hide() {
        // Cancel and hide finish the whole host activity, not just this fragment.
        activity.finish()
    }
}
