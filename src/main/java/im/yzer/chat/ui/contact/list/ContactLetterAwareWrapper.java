/*
 * Wraps a user for a contact list row with a mutable checked flag; the Sticky subtype also carries
 * the group letter and marks the row as a sticky header.
 */
package im.yzer.chat.ui.contact.list;

import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeader;

public class ContactLetterAwareWrapper {
	public boolean checked;
	public final User user;

	public ContactLetterAwareWrapper(User user){
		this.user = user;
	}

	public static class Sticky extends ContactLetterAwareWrapper implements StickyHeader {

		public final Character letter;

		public Sticky (Character letter, User user) {
			super(user);
			this.letter = letter;
		}

	}
}
