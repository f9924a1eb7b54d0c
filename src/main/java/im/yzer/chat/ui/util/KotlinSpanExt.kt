/*
 * Appends text with spans to a SpannableStringBuilder, unpacking a CompositeSpan's text and spans
 * into Anko's append, which attaches each span to the appended range.
 */
package im.yzer.chat.ui.util

import android.text.SpannableStringBuilder
import org.jetbrains.anko.append

fun SpannableStringBuilder.appendComposite(span: CompositeSpan): SpannableStringBuilder {
    return appendWithSpans(span.text, *span.spans)
}

fun SpannableStringBuilder.appendWithSpans(text: CharSequence, vararg spans: Any): SpannableStringBuilder {
    return this.append(text, *spans)
}
