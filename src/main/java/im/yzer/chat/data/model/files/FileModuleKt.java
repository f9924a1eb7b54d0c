/*
 * Declares an empty class with no fields or methods.
 */
package im.yzer.chat.data.model.files;

public class FileModuleKt {}
