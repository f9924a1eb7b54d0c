/*
 * Empty class with no members or behaviour.
 */
package im.yzer.chat.data.link;

public class LinkProcessor {
}
