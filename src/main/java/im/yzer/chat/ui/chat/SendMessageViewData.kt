/*
 * Holds the message text being composed and splits any text longer than 3000 characters into
 * consecutive chunks of at most that length.
 */
package im.yzer.chat.ui.chat

import org.apache.commons.lang3.StringUtils

class SendMessageViewData {
    var messageText = ""

    val isTextLongerThanMax: Boolean
        get() = messageText.length > MAX_MESSAGE_LENGTH

    companion object {
        private const val MAX_MESSAGE_LENGTH = 3000

        fun splitMessageText(text: String): List<String> {
            // Text up to the limit comes back as a single element unchanged, even if it is blank.
            if (text.length <= MAX_MESSAGE_LENGTH) {
                return listOf(text)
            } else {
                // Each step carries the next offset and the chunk ending there, so 6500 characters
                // gives 0–3000, 3000–6000 and 6000–6500; the blank filter drops the empty seed and
                // any whitespace-only chunk.
                return generateSequence(0 to "") { (offset): Pair<Int, String> ->
                    if (offset < text.length) {
                        val substringLength = Math.min(text.length - offset, MAX_MESSAGE_LENGTH)
                        (offset + substringLength) to text.substring(offset, offset + substringLength)
                    } else null
                }
                        .map { it.second }
                        .filter { !StringUtils.isBlank(it) }
                        .toList()

            }
        }
    }
}
