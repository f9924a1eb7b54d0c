/*
 * Adds nothing to CommonView; both presenters here take it as their view type.
 */
package im.yzer.chat.ui.gallery_old;

import im.yzer.chat.common.CommonView;

public interface GalleryView extends CommonView {

}
