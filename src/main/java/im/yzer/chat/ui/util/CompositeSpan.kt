/*
 * Pairs a piece of text with the span objects that should cover it.
 */
package im.yzer.chat.ui.util

open class CompositeSpan(val text: CharSequence, vararg val spans: Any)
