/*
 * Renders the text part of a chat bubble, optionally above an attached image or video, and lets
 * incoming messages switch between original and translated text. renderTextMessage drives each
 * bind: showText sets padding and visibility, doShowText picks the original or translated string
 * and linkifies it, and PictureMessageComponent draws any media. The result of showText decides
 * whether the time label sits on the picture or under the text. Translation state lives in
 * translationModule's per-message invert flag and in an AtomicBoolean shared by the translate
 * click listener and the translation event subscription, so the icon, the retry state and the
 * bubble background follow the latest outcome. Mentions starting with '@' become clickable spans
 * that open the named profile.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.message.TranslationMessageSubmodule;
import im.yzer.chat.data.model.message.content.TextMessageContent;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.main.LinkHandlingDelegate;
import im.yzer.chat.ui.util.MaterialInterpolator;
import im.yzer.chat.ui.util.SmartLinkMovementMethod;
import im.yzer.chat.ui.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Created per view holder; subscriptions made while rendering are added to the inherited
 * disposables.
 */
public class TextMessageComponent extends AbstractMessageComponent {

    /**
     * Only incoming messages get the translate control; see canBeTranslated in showText.
     */
    private final boolean incoming;

    protected final EventRelays eventRelays;

    protected final ChatItem.ChatContext chatContext;

    /**
     * Fetched from the singleton message module at construction. It supplies the invert flags, the
     * translation event stream and the translation queries.
     */
    protected TranslationMessageSubmodule translationModule;

    @ColorInt
    protected final int accentColor;

    public TextMessageComponent(BaseRecyclerViewHolder vh, boolean incoming, ChatItem.ChatContext chatContext, EventRelays eventRelays) {
        super(vh, eventRelays);
        this.incoming = incoming;
        this.chatContext = chatContext;
        this.eventRelays = eventRelays;
        this.translationModule = UiSingletonAccess.messageModule().translation();
        // Resolved once here and reused to color every mention span.
        this.accentColor = vh.getColor(R.color.colorAccent);
    }

    /*
     * Returns "true" if text inside message exists
     */
    public boolean renderTextMessage(ChatItem.MessageItem item, TextContentHolder contentHolder, PictureMessageComponent.LazyPictureContentHolder lazyPictureHolder) {
        Message message = item.message;
        // The cast throws ClassCastException if the actual content is not text content, so callers
        // must route only text messages here.
        TextMessageContent textMessageContent = (TextMessageContent) Message.getActualContent(message);
        MessagesTypes.TextMessage textMessage = textMessageContent.getProtoMessage();

        boolean forwarded = message.getType() == MessageType.FORWARDED;
        // This runs before the media branch because its result, passed on as !showText, decides
        // where the time label is drawn.
        boolean showText = showText(contentHolder, message, textMessage, forwarded);

        if (textMessage.hasImage() || textMessage.hasVideo()) {
            // The picture holder is obtained only when media exists; the else branch calls hide()
            // instead.
            PictureMessageComponent.PictureContentHolder pictureContentHolder = lazyPictureHolder.actual();

            pictureContentHolder.vRoot.setVisibility(View.VISIBLE);

            //show image/video
            final PictureMessageComponent imageRenderer = new PictureMessageComponent(this);
            Files.Thumb thumb = textMessageContent.getAnyThumb();
            if (textMessage.hasImage()) {
                imageRenderer.renderImage(item, pictureContentHolder, textMessage.getImage(), thumb, !forwarded, !showText);
            }
            else if (textMessage.hasVideo()) {
                imageRenderer.renderVideo(item, pictureContentHolder, textMessage.getVideo(), thumb, !forwarded, !showText);
            }

            //use right time
            if (!showText) {
                // no text - render time in bubble

                contentHolder.tvTime.setVisibility(View.GONE);

                CommonMessageRenderingUtil.renderTimeAndEditedStatus(message, pictureContentHolder.tvTime);
            }
            else {
                // text exists - render time under image without bubble

                pictureContentHolder.vTimeContainer.setVisibility(View.GONE);

                CommonMessageRenderingUtil.renderTimeAndEditedStatus(message, contentHolder.tvTime);
            }
        }
        else {
            // This is a text-only message, so the picture area is hidden and the time stays in the
            // text bubble.
            lazyPictureHolder.hide();
            // no media - render time in bubble
            CommonMessageRenderingUtil.renderTimeAndEditedStatus(message, contentHolder.tvTime);
        }

        // Listeners are set on every render so they capture the current item and replace those
        // from a recycled previous bind.
        setupTextClicks(item, contentHolder);

        return showText;
    }

    protected void setupTextClicks(ChatItem.MessageItem item, TextContentHolder contentHolder) {
        contentHolder.tvMessageText.setOnClickListener(view -> {
            // Both selection ends are -1 when no text is selected. Only then is the click
            // forwarded, so tapping while selecting text does not trigger the item click.
            if (contentHolder.tvMessageText.getSelectionStart() == -1 && contentHolder.tvMessageText.getSelectionEnd() == -1) {
                eventRelays.clickRelay.accept(item);
            }
        });

        contentHolder.tvMessageText.setOnLongClickListener(v -> {
                eventRelays.longClickRelay.accept(item);
                // Returning true consumes the long click after forwarding it.
                return true;
                }
        );
    }

    protected boolean showText(final TextContentHolder contentHolder, final Message message, final MessagesTypes.TextMessage textMessage, boolean forwarded) {
        // Trimming makes whitespace-only text count as empty; for example "  " becomes "", so
        // hasText is false and the text view is hidden.
        String messageText = textMessage.getMarkdown().trim();
        boolean hasText = !TextUtils.isEmpty(messageText);

        // use quart margin for first padding if message is group, if private use half margin
        boolean isGroupMessage = message.getPeer().getType() == Peers.PeerType.GROUP;
        int topPadding = calculateTopPadding(contentHolder, forwarded, isGroupMessage);
        ViewUtil.setPadding(contentHolder.tvMessageText, -1, topPadding, -1, -1);

        contentHolder.tvMessageText.setVisibility(hasText ? View.VISIBLE : View.GONE);

        // Outgoing messages, and messages without text, always hide the translate container.
        boolean canBeTranslated = incoming && hasText;
        contentHolder.vMessageTranslateContainer.setVisibility(canBeTranslated ? View.VISIBLE : View.GONE);
        if (hasText) {
            // doShowText sets the displayed string and returns whether the translated text is the
            // one shown.
            boolean doShowText = doShowText(contentHolder, message, messageText);
            // The flag is mutable yet captured by two lambdas, the click listener and the event
            // handler, so each sees updates from the other.
            AtomicBoolean translationFailed = new AtomicBoolean();
            // This is the failure state: the module wants a translation shown, but doShowText fell
            // back to the original because none is cached. The bubble gets the error background
            // and the icon offers a retry.
            if (!doShowText && shouldShowTranslation(message)) {
                contentHolder.showBadTranslationBackground();
                contentHolder.setRetryIconState();
                translationFailed.set(true);
            } else {
                contentHolder.showNormalTranslationBackground();
                contentHolder.setTranslateIconState(doShowText);
                translationFailed.set(false);
            }
            // A new subscription is made on every render and added to disposables; its events keep
            // the icon and the flag up to date.
            monitorTranslationStatus(contentHolder, message, translationFailed);
            contentHolder.vMessageTranslateContainer.setOnClickListener(v -> {
                onTranslateClick(contentHolder, message, messageText, translationFailed);
            });
        }
        return hasText;
    }

    private void onTranslateClick(final TextContentHolder contentHolder, final Message message, final String messageText, AtomicBoolean translationFailed) {
        final TranslateSettings translateSettings = chatContext.getTranslateSettings();
        boolean translatedTextShown = !translationFailed.get();
        // Each click is counted in analytics, whether it is a retry or a toggle.
        UiSingletonAccess.dataManager().analyticsManager().translationUsedTimes();
        if (translationFailed.get()) {
            // On retry, invert is set to !enabled, which makes invert ^ enabled true in every case
            // (auto on means invert false; auto off means invert true). A retry therefore always
            // asks for the translated text.
            translationModule.setInvertTranslation(message, !translateSettings.isEnabled());
        } else {
            // In the normal case, flipping invert flips invert ^ enabled, which toggles between
            // the original and the translated text.
            final boolean newInverted = !translationModule.shouldInvertTranslation(message.getReference());
            translationModule.setInvertTranslation(message, newInverted);
        }

        // This is re-evaluated after the invert flag above has been updated.
        if (shouldShowTranslation(message)) {
            if (message.getTranslation() != null) {
                // Show existing translation
                contentHolder.tvMessageText.setText(message.getTranslation().translation);
                contentHolder.animateTranslationChange(true);
            } else {
                // With no cached translation, only this message is queried. The icon spins until
                // monitorTranslationStatus receives TRANSLATED or ERROR and cancels the animation.
                translationModule.queryTranslationsIfNeededAsync(translateSettings.getPeer(), translateSettings.getLanguage(), Collections.singletonList(message));
                contentHolder.animateTranslationInProgress();
            }
        } else {
            // Hide translation
            contentHolder.tvMessageText.setText(messageText);
            contentHolder.animateTranslationChange(false);
        }

        // setText dropped the earlier spans, so links and mentions must be applied again.
        linkify(contentHolder.tvMessageText);
    }

    private void monitorTranslationStatus(final TextContentHolder contentHolder, final Message message, AtomicBoolean translationFailed) {
        // The shared stream is filtered to this message's reference and observed on the main
        // thread because the handler touches views. Event types other than TRANSLATED and ERROR
        // are ignored.
        disposables.add(translationModule.translationEvents().filter(s -> s.messageRef.equals(message.getReference())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        translationStatus -> {
                            switch (translationStatus.type) {
                                case TRANSLATED: {
                                    contentHolder.stopAnimatingTranslation();
                                    contentHolder.showNormalTranslationBackground();
                                    contentHolder.setTranslateIconState(true);
                                    translationFailed.set(false);
                                    break;
                                }
                                case ERROR: {
                                    contentHolder.stopAnimatingTranslation();
                                    contentHolder.showBadTranslationBackground();
                                    contentHolder.setRetryIconState();
                                    translationFailed.set(true);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                )
        );
    }

    private void linkify(TextView textView) {
        textView.setHighlightColor(0xFFCCCCCC);
        // Links are added first; addMentions reads the text back from the view, so its spans are
        // added on top of the link spans.
        CustomLinkify.addLinks(textView, Linkify.ALL, textView.getContext());
        addMentions(textView);
        addLinkMovementMethod(textView);
    }

    private static void addLinkMovementMethod(@NonNull TextView textView) {
        // The movement method is set only when it is not already a SmartLinkMovementMethod and
        // links are clickable, so repeated renders do not reset it.
        if (!(textView.getMovementMethod() instanceof SmartLinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(SmartLinkMovementMethod.getInstance());
        }
    }

    private void addMentions(TextView textView) {
        CharSequence text = textView.getText();
        SpannableString spannableString = null;
        // An existing SpannableString is reused so that the link spans are kept; any other text is
        // converted with valueOf.
        if (text instanceof SpannableString) {
            spannableString = (SpannableString) text;
        }
        else {
            spannableString = SpannableString.valueOf(text);
        }
        int nText = spannableString.length();
        int openAt = -1;

        boolean modified = false;
        // This starts true so that an '@' at index 0 can open a mention.
        boolean whitespaceMet = true;

        for (int i = 0; i < nText; i++) {
            char c = spannableString.charAt(i);
            if (c == '@') {
                if (whitespaceMet) {
                    openAt = i;
                }
                else {
                    // An '@' that follows a non-whitespace character, including another '@',
                    // cancels any open mention.
                    openAt = -1;
                }

                whitespaceMet = false;
            }
            else {
                whitespaceMet = Character.isWhitespace(c);

                if (openAt >= 0) {
                    boolean isLast = i == nText - 1;
                    // The check i - openAt > 1 requires at least one character between the '@' and
                    // the closing position.
                    if ((whitespaceMet || isLast) && i - openAt > 1) {
                        //this is mention! finalize
                        final SpannableString finalSpannableString = spannableString;
                        final int fOpenAt = openAt;
                        // When the mention reaches the last character, that character is included
                        // (end i + 1); otherwise the whitespace at i is excluded. For example, in
                        // "hi @bob" the span ends at 7.
                        final int fClosedAt = isLast ? i + 1 : i;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(accentColor);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View v) {
                                // The cast assumes the view is hosted by a BaseActivity.
                                BaseActivity activity = (BaseActivity) ViewUtil.getActivity(v);
                                LinkHandlingDelegate navigator = new LinkHandlingDelegate(activity);
                                // without "@"
                                String name = finalSpannableString.subSequence(fOpenAt + 1, fClosedAt).toString();
                                navigator.resolvePeerAndOpenProfile(name);
                            }
                        }, openAt, fClosedAt, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        modified = true;
                        openAt = -1;
                    }
                }
            }
        }

        // The text is reset only when at least one mention span was added.
        if (modified) {
            textView.setText(spannableString);
        }
    }

    private boolean shouldShowTranslation(Message message) {
        // The decision is delegated to the module, using the message reference and the chat's
        // translate settings.
        return translationModule.shouldShowTranslation(message.getReference(), chatContext.getTranslateSettings());
    }

    /**
     * Forwarded messages get no top padding, group messages get the quarter margin and private
     * messages get the half margin.
     */
    private int calculateTopPadding(TextContentHolder contentHolder, boolean forwarded, boolean isGroupMessage) {
        // no padding for forwarded messages
        if (forwarded) {
            return 0;
        }
        else if (isGroupMessage) {
            return contentHolder.quartMarginPx;
        }
        else {
            return contentHolder.halfMarginPx;
        }
    }

    private boolean doShowText(TextContentHolder contentHolder, Message message, String messageText) {
        final boolean invert = translationModule.shouldInvertTranslation(message.getReference());
        final boolean autoTranslate = chatContext.getTranslateSettings().isEnabled();
        final boolean translatedTextShown;

        // The translation is wanted exactly when invert and autoTranslate differ. For example,
        // auto on with invert false shows the translation, auto on with invert true shows the
        // original, and auto off with invert true shows the translation.
        if (invert ^ autoTranslate) {
            // If no translation is cached yet, the original is shown and false is returned, which
            // showText may turn into the retry state.
            if (message.getTranslation() != null) {
                final String translationText = message.getTranslation().translation;
                Timber.d("TRANSLATION: displaying translated message %s, invert=%b, auto=%b", translationText, invert, autoTranslate);
                contentHolder.tvMessageText.setText(translationText);
                translatedTextShown = true;
            } else {
                Timber.d("TRANSLATION: displaying original instead of translated message %s, invert=%b, auto=%b", messageText, invert, autoTranslate);
                contentHolder.tvMessageText.setText(messageText);
                translatedTextShown = false;
            }
        } else {
            Timber.d("TRANSLATION: displaying original message %s, invert=%b, auto=%b", messageText, invert, autoTranslate);
            contentHolder.tvMessageText.setText(messageText);
            translatedTextShown = false;
        }
        // Linkify runs after every setText, because setting the text discards the previous spans.
        linkify(contentHolder.tvMessageText);

        return translatedTextShown;
    }

    private static class TranslationShowStatus {
        public final boolean translatedTextShown, translationInProgress;

        public TranslationShowStatus(boolean translatedTextShown, boolean translationInProgress) {
            this.translatedTextShown = translatedTextShown;
            this.translationInProgress = translationInProgress;
        }
    }

    public static class TextContentHolder {

        /**
         * These are the translate icon's rotation angles in degrees: 180 while the translation is
         * shown, 0 for the original.
         */
        private static final int TRANSLATED_TEXT_ROTATION = 180;
        private static final int ORIGINAL_TEXT_ROTATION = 0;

        /**
         * This is a 4x5 color matrix that scales red, green and blue to 0.9 and leaves alpha
         * unchanged.
         */
        private static final float[] TRANSLATE_ICON_MATRIX = new float[]{
                0.9f, 0f,   0f, 0f, 0f,
                0f,   0.9f, 0f, 0f, 0f,
                0f,   0f,   0.9f, 0f, 0f,
                0f,   0f,   0f, 1f, 0f
        };

        @BindView(R.id.tv_item_message_text)
        public TextView tvMessageText;

        @BindView(R.id.v_item_message_container)
        public View vMessageContainer;

        @BindView(R.id.iv_item_message_translate)
        public ImageView ivMessageTranslate;

        @BindView(R.id.v_item_message_translate_container)
        public View vMessageTranslateContainer;

        /**
         * This may be null when the layout has no time view, since the binding looks it up as
         * optional.
         */
        @BindView(R.id.tv_item_message_time)
        @Nullable
        public TextView tvTime;

        @BindDimen(R.dimen.standard_margin_quart)
        public int quartMarginPx;

        @BindDimen(R.dimen.standard_margin_half)
        public int halfMarginPx;

        public TextContentHolder(View container) {
            ButterKnife.bind(this, container);
            ivMessageTranslate.getContext().getResources();
        }

        /**
         * Shows or hides the text, the time and the translate control together.
         */
        public void setTextControlsVisible(boolean visible) {
            tvMessageText.setVisibility(visible ? View.VISIBLE : View.GONE);
            tvTime.setVisibility(visible ? View.VISIBLE : View.GONE);
            vMessageTranslateContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * The retry state resets the rotation to 0 and clears the selected state before swapping
         * in the retry drawable.
         */
        public void setRetryIconState() {
            ivMessageTranslate.setRotation(TextContentHolder.ORIGINAL_TEXT_ROTATION);
            ivMessageTranslate.setSelected(false);
            ivMessageTranslate.setImageResource(R.drawable.ic_retry_translate);
        }

        /**
         * The selected state mirrors whether the translated text is shown, and the arrows drawable
         * replaces any retry icon.
         */
        public void setTranslateIconState(boolean translatedTextShown) {
            ivMessageTranslate.setRotation(translatedTextShown ? TextContentHolder.TRANSLATED_TEXT_ROTATION : TextContentHolder.ORIGINAL_TEXT_ROTATION);
            ivMessageTranslate.setSelected(translatedTextShown);
            ivMessageTranslate.setImageResource(R.drawable.translate_button_arrows);
        }

        public void animateTranslationChange(boolean translatedTextShown) {
            ivMessageTranslate.setSelected(translatedTextShown);
            // Cancelling first stops any running animation, including the in-progress spin loop.
            // The icon then rotates to 180 or 0 over 200 ms.
            ivMessageTranslate.animate().cancel();
            ivMessageTranslate.animate()
                    .rotation(translatedTextShown ? TextContentHolder.TRANSLATED_TEXT_ROTATION : TextContentHolder.ORIGINAL_TEXT_ROTATION)
                    .setInterpolator(new MaterialInterpolator())
                    .setDuration(200);
        }

        public void stopAnimatingTranslation() {
            ivMessageTranslate.animate().cancel();
        }

        public void animateTranslationInProgress() {
            // Spins 360 degrees over 400 ms and then calls itself again from the end action. The
            // loop stops only when the animator is cancelled, either by stopAnimatingTranslation
            // or by animateTranslationChange.
            ivMessageTranslate.animate()
                    .rotationBy(360)
                    .setInterpolator(new MaterialInterpolator())
                    .setDuration(400)
                    .withEndAction(this::animateTranslationInProgress);
        }

        public void showBadTranslationBackground() {
            // The incoming bubble container is looked up inside vMessageContainer on each call.
            BubbleCommon.setErrorIncomingBubbleBackground(vMessageContainer.findViewById(R.id.v_message_incoming_bubble_container));
        }

        public void showNormalTranslationBackground() {
            BubbleCommon.setDefaultIncomingBubbleBackground(vMessageContainer.findViewById(R.id.v_message_incoming_bubble_container));
        }
    }
}
