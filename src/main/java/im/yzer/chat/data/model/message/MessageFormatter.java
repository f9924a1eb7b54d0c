/*
 * Builds a plain-text export of a set of messages. formatExportMessages copies and sorts the
 * input, keeps text and contact messages, and looks up each sender through UserRepository. It
 * hands the message and sender pairs to doExport, which writes them one after another, separated
 * by newlines. A text message may be replaced by its stored translation, depending on the
 * translate settings and a per-message inversion flag from TranslationMessageSubmodule. A contact
 * becomes lines for name, phones and emails. The three fields must be injected before use, and
 * context is needed to render sender names.
 */
package im.yzer.chat.data.model.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.ProtocolStringList;

import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.data.model.message.content.ContactMessageContent;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.translate.MessageTranslation;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.data.model.user.UserRepository;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MessageFormatter {

    @Inject
    TranslationMessageSubmodule translationMessageSubmodule;
    @Inject
    UserRepository userRepository;

    @Inject
    Context context;

    /**
     * Pairs a message with its resolved sender, so doExport needs no further lookups.
     */
    private static class FormattableMessage {
        public final Message message;
        public final User sender;

        public FormattableMessage(Message message, User sender) {
            this.message = message;
            this.sender = sender;
        }
    }

    @Inject
    public MessageFormatter() {
    }

    /**
     * Sorting works on a copy, so the caller's list is not reordered. The returned Single fails if
     * any sender lookup fails, and an empty input yields an empty string.
     */
    public Single<String> formatExportMessages(TranslateSettings translateSettings, List<Message> messages) {
        List<Message> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, Message.ORDER);

        return Observable.fromIterable(sorted)
                .filter(m -> m.getActualType() == MessageType.TEXT || m.getActualType() == MessageType.CONTACT)
                .flatMapSingle(m -> userRepository.getOrCreateUser(m.getSender())
                        .map(sender -> new FormattableMessage(m, sender)))
                .toList()
                .map(msg -> doExport(translateSettings, msg));
    }

    @NonNull
    private String doExport(TranslateSettings translateSettings, List<FormattableMessage> messages) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Sender headers are written only when more than one message is exported, so a single
        // message comes out as bare content.
        boolean manySenders = messages.size() > 1;
        User prevSender = null;
        for (FormattableMessage m : messages) {
            if (!first) {
                builder.append("\n");
            } else {
                first = false;
            }
            // A header is written when the sender's peer differs from that of the previous
            // message. For senders A, A, B this gives a header for A, two texts, then a header for
            // B. An empty name produces no header.
            if (manySenders && (prevSender == null || !prevSender.getPeer().equals(m.sender.getPeer()))) {
                String senderName = m.sender.getAnyName().asString(context);
                if (!TextUtils.isEmpty(senderName)) {
                    builder.append(senderName);
                    builder.append(": \n");
                }
            }
            prevSender = m.sender;
            Message message = m.message;

            if (message.getActualType() == MessageType.TEXT) {
                TextMessageContent c = (TextMessageContent) message.getActualContent();
                String text = c.getProtoMessage().getMarkdown();
                // The translation is used when exactly one of the inversion flag and the enabled
                // setting is true. Enabled settings use it unless the message is inverted, and
                // disabled settings use it only for inverted messages. It must also exist in the
                // settings language, or the markdown text is kept.
                boolean inverted = translationMessageSubmodule.shouldInvertTranslation(message.getReference());
                MessageTranslation translation = message.getTranslation();
                if (inverted ^ translateSettings.isEnabled()) {
                    if (translation != null && translation.language.equals(translateSettings.getLanguage())) {
                        text = translation.translation;
                    }
                }
                builder.append(text);
            } else if (message.getActualType() == MessageType.CONTACT) {
                ContactMessageContent c = (ContactMessageContent) message.getActualContent();
                MessagesTypes.ContactMessage pc = c.getProtoMessage();
                String name = pc.getName();
                ProtocolStringList phones = pc.getPhonesList();
                ProtocolStringList emails = pc.getEmailsList();
                // An empty list joins to an empty string, so that phone or email line is blank but
                // still written.
                String phonesStr = TextUtils.join(", ", phones);
                String emailsStr = TextUtils.join(", ", emails);
                builder.append(name);
                builder.append("\n");
                builder.append(phonesStr);
                builder.append("\n");
                builder.append(emailsStr);
            }
        }
        return builder.toString();
    }
}
