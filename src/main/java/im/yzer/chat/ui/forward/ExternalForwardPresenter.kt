/*
 * Forwards externally shared content to the dialogs chosen in the forward screen. Each send click
 * copies the shared URIs into the local cache on the io scheduler and maps the outcome to an
 * ExternalForwardResult. The view gets that result on the main thread. A lone vcf file is parsed
 * into a contact and handed back for the contact-sharing screen, which later calls
 * contactSelected. Anything else is sent, together with the optional text, to every selected
 * dialog.
 */
package im.yzer.chat.ui.forward

import ezvcard.Ezvcard
import im.yzer.chat.R
import im.yzer.chat.common.StringResource
import im.yzer.chat.data.model.files.LocalFileDescriptor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ExternalForwardPresenter(val forwardContent: ExternalForwardContent) :
    ForwardPresenter() {

    /**
     * retry resubscribes after any error, so a failed forward is logged and later clicks are still
     * handled.
     */
    override fun observeSendClick(sendClickObservable: Observable<Any>): Disposable {
        return sendClickObservable
            .observeOn(Schedulers.io())
            .flatMapSingle {
                forwardSelected()
            }
            .doOnError {
                Timber.e(it, "Failed to forward")
            }
            .retry()
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({
                when (it) {
                    is ForwardError -> view.showGenericError(it.message.textId)
                    is FilesSent -> onForwardSent()
                    is ShareContact -> {
                        view.startShareContactActivity(it.contact)
                    }
                }
            },
            {
                Timber.e(it, "Failed to forward")
            })
    }

    /**
     * Handles vcf contacts differently from other files.
     * If only a single vcf file has been passed, we assume it as a vcf, otherwise pass it as a file.
     */
    private fun forwardSelected(): Single<ExternalForwardResult> {
        return dataManager.modules()
            .fileModule()
            .copyFilesToLocalCacheIfNeeded(view.context, forwardContent.uris())
            .flatMap { filesToSend ->
                if (filesToSend.size == 1
                    && filesToSend.all { it.fileExtension.equals("vcf", true) }
                ) {
                    // We send it as a vcard
                    Single.fromCallable {
                        // parseVCard never throws, so a vcf that cannot be read produces a
                        // share_contact_failed error result instead of an error in the stream.
                        val vcfContact = parseVCard(filesToSend[0])

                        return@fromCallable if (vcfContact == null) {
                            ForwardError(StringResource(R.string.share_contact_failed))
                        } else {
                            ShareContact(vcfContact)
                        }
                    }
                } else {
                    // We send all files as a regulare files
                    getSelectedDialogs()
                        .flatMapSingle { forwardDialog ->

                            val messageModule = dataManager.modules().messageModule()

                            // The text, when present, is sent to each dialog before that dialog's
                            // files.
                            forwardContent.text?.let { rawText ->
                                val text = messageModule.messageConstructor()
                                    .createTextMessage(
                                        forwardDialog.peer, rawText, emptyList()
                                    )

                                messageModule.sendAsync(text)
                            }

                            filesToSend.forEach { fileDescriptor ->
                                messageModule.sendExternalFileSmartAsync(
                                    forwardDialog.peer,
                                    fileDescriptor
                                )
                            }

                            // Emits right after the sends are started, so FilesSent does not wait
                            // for delivery.
                            Single.just(true)
                        }.toList()
                        .map {
                            FilesSent
                        }
                }
            }
    }

    /**
     * Reads every card in the stream. Phones and emails accumulate across cards, while the name is
     * overwritten by each one. For example, card A with one phone followed by card B with two
     * phones gives B's name and three phones.
     */
    internal fun parseVCard(localFileDescriptor: LocalFileDescriptor): VcfContact? {
        try {
            localFileDescriptor.inputStreamProvider.get().use { inputStream ->
                val phones = ArrayList<String>()
                val emails = ArrayList<String>()
                var name = ""

                Ezvcard.parse(inputStream).all().forEach { vCard ->
                    name = vCard.formattedName.value
                    vCard.telephoneNumbers.forEach {
                        phones.add(it.text)
                    }

                    vCard.emails.forEach {
                        emails.add(it.value)
                    }
                }

                return VcfContact(name, phones, emails)
            }
        } catch (e: Exception) {
            // Any exception while opening or parsing the file is logged and turned into null.
            Timber.e(e, "Failed to share contact")
            return null
        }
    }

    /**
     * Builds one contact message per selected dialog and sends it. The Completable finishes once
     * the sends have been issued for every dialog.
     */
    override fun contactSelected(
        name: String,
        phones: List<String>,
        emails: List<String>
    ): Completable {
        return getSelectedDialogs().flatMapCompletable { forwardDialog ->
            val messageModule = dataManager.modules().messageModule()
            val sendContactMessage = messageModule.messageConstructor()
                .createContactMessage(
                    forwardDialog.peer,
                    name, phones, emails
                )
            messageModule.sendAsync(sendContactMessage)

            Completable.complete()
        }
    }
}
