// Stand-in for the app's translation service: no translation engine here, it returns each text marked with the target language ("[ru] text").
package stub.server;

import im.yzer.chat.api.proto.*;
import static stub.server.Conn.OK;
import static stub.server.Conn.on;
import static stub.server.Store.*;

final class Translations {
    static void register() {
        on(0x1104, Translates.CommandChangeLanguage.parser(), (c, r) -> {
            set(c, r.getDialog(), null, r.getLang());
            log(c.uid(), Translates.UpdateLanguageChanged.newBuilder().setDialog(r.getDialog()).setLang(r.getLang()).build());
            return OK;
        });
        on(0x1102, Translates.CommandEnableTranslate.parser(), (c, r) -> {
            set(c, r.getDialog(), true, r.getLang());
            log(c.uid(), Translates.UpdateTranslateEnabled.newBuilder().setDialog(r.getDialog()).setLang(r.getLang()).build());
            return OK;
        });
        on(0x1103, Translates.CommandDisableTranslate.parser(), (c, r) -> {
            set(c, r.getDialog(), false, null);
            log(c.uid(), Translates.UpdateTranslateDisabled.newBuilder().setDialog(r.getDialog()).build());
            return OK;
        });
        on(0x1100, Translates.QueryTranslateMessages.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog()), tag = "[" + r.getLang().name().toLowerCase() + "] ";
            Translates.ResultTranslateMessages.Builder b = Translates.ResultTranslateMessages.newBuilder();
            for (MessagesTypes.MessageRef x : r.getMessagesList()) {
                MessagesTypes.Message m = find(k, x).m;
                b.addTranslates(Translates.MessageTranslate.newBuilder().setMessage(x).setLang(r.getLang())
                        .setTranslate(tag + (m.hasService() ? m.getService().getText() : m.getText().getMarkdown())));
            }
            return b.build();
        });
    }

    static void set(Conn c, Peers.Peer p, Boolean on, Langs.Language lang) {
        String k = key(c.uid(), p);
        Translates.DialogTranslateSettings.Builder b = c.me().tr.getOrDefault(k, Translates.DialogTranslateSettings.newBuilder().setDialog(p).build()).toBuilder();
        if (on != null) b.setEnabled(on);
        if (lang != null) b.setLang(lang);
        c.me().tr.put(k, b.build());
    }
}
