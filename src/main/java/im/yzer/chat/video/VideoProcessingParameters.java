/*
 * Declares an empty public class with no fields or methods.
 */
package im.yzer.chat.video;

public class VideoProcessingParameters {

}
