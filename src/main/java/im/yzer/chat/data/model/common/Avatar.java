/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package im.yzer.chat.data.model.common;

public class Avatar {
}
