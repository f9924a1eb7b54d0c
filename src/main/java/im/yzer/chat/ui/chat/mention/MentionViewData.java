/*
 * Tracks the @-mention being typed in the message field and rewrites the text when a suggestion is
 * picked. tryTrackMention finds the @ before the cursor, records the search text and cursor, and
 * reports whether a mention is active. insertMentionInMessageText relies on the cursor recorded
 * there, and discard clears it. The static extractPossibleMentionStrings separately scans finished
 * text for candidate nicknames.
 */
package im.yzer.chat.ui.chat.mention;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MentionViewData {

    private boolean shown;
    private String activeSearchString;

    /**
     * Set only when tryTrackMention reports an active mention, and -1 after discard.
     */
    private int activeCursorPosition;

    public boolean isShown() {
        return shown;
    }

    public void discard() {
        setShown(false);
        activeSearchString = "";
        activeCursorPosition = -1;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getActiveSearchString() {
        return activeSearchString;
    }

    public void setActiveSearchString(String activeSearchString) {
        this.activeSearchString = activeSearchString;
    }

    public int getActiveCursorPosition() {
        return activeCursorPosition;
    }

    public boolean tryTrackMention(int cursorPosition, String messageText) {
        if (messageText.length() > 0) {
            int mentionPosition = messageText.lastIndexOf('@', cursorPosition);
            // lastIndexOf can return the cursor index itself when an @ sits right at the cursor,
            // and that case does not count as typed yet.
            if (mentionPosition < 0 || mentionPosition >= cursorPosition) {
                activeSearchString = "";
                return false;
            }
            String mentionFragment = messageText.substring(mentionPosition + 1, cursorPosition);
            if (mentionFragment.contains(" ") || mentionFragment.contains("\n")) {
                activeSearchString = "";
                return false;
            }

            if (mentionPosition != 0 && !Character.isWhitespace(messageText.charAt(mentionPosition - 1))) {
                activeSearchString = "";
                return false;
            }

            String afterMentionText = messageText.substring(mentionPosition, messageText.length());
            int nextSpaceIndex = StringUtils.indexOfAny(afterMentionText, " ", "\n");
            if (nextSpaceIndex != -1) {
                nextSpaceIndex += mentionPosition;
            }
            // With no later space the search runs to the end of the text, e.g. "@al" gives "al".
            if (nextSpaceIndex >= cursorPosition || nextSpaceIndex == -1) {
                activeCursorPosition = cursorPosition;
                activeSearchString = messageText.substring(mentionPosition + 1, nextSpaceIndex == -1 ? messageText.length() : nextSpaceIndex);
            }
            return true;
        }
        activeSearchString = "";
        return false;
    }

    public String insertMentionInMessageText(String message, String nick) {
        int mentionStartPosition = message.lastIndexOf('@', activeCursorPosition);
        String afterCursor = message.substring(mentionStartPosition, message.length());
        int nextSpaceIndex = StringUtils.indexOfAny(afterCursor, " ", "\n");
        if (nextSpaceIndex == -1) {
            nextSpaceIndex = message.length();
        } else {
            nextSpaceIndex += mentionStartPosition;
        }
        return message.substring(0, mentionStartPosition) + '@' + nick + " " + message.substring(nextSpaceIndex, message.length());
    }

    public static List<String> extractPossibleMentionStrings(String original) {
        String[] tokens = original.split("@");
        if (tokens.length < 2) {
            return Collections.emptyList();
        }
        List<String> possibleNicks = new ArrayList<>(tokens.length / 2);
        for (int i = 1; i < tokens.length; i++) {
            String mentionToken = tokens[i];
            int devided = StringUtils.indexOfAny(mentionToken, " ", "\n");
            if (devided == -1) {
                devided = mentionToken.length();
            }
            // A zero index means the @ is directly followed by a space or newline, so there is no
            // name.
            if (devided > 0) {
                String mentionName = mentionToken.substring(0, devided);
                // check the preceding token
                String before = tokens[i - 1];
                boolean correctStart = !mentionName.startsWith(" ") && !mentionName.startsWith("\n");
                boolean correctEnd = before.endsWith(" ") || before.endsWith("\n") || before.isEmpty();
                boolean lastElement = i == tokens.length - 1;
                boolean hadBreak = devided != mentionToken.length();
                if (correctStart && correctEnd && (lastElement || hadBreak)) {
                    possibleNicks.add(mentionName);
                }
            }
        }
        return possibleNicks;
    }
}
