/*
 * Empty interface with no parent; SinglePhotoFragment implements it.
 */
package im.yzer.chat.ui.gallery_old;

public interface SinglePhotoView {

}
