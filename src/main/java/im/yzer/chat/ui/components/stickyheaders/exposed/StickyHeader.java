package im.yzer.chat.ui.components.stickyheaders.exposed;

/**
 * Marks view types that should be treated as sticky headers.
 */
public interface StickyHeader {

}
