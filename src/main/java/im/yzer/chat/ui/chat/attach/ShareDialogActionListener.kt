/*
 * Callbacks for the share dialog's actions, covering each share type, gallery taps with the
 * current selection, and sending the chosen items.
 */
package im.yzer.chat.ui.chat.attach

import im.yzer.chat.ui.chat.attach.ChatAttachDialogView.GalleryItem

interface ShareDialogActionListener {
  fun onShareContact()
  fun onSharePhoto()
  fun onShareVideo()
  fun onShareLocation()
  fun onShareDocument()
  fun onShareGalleryItem()
  fun onClickedGalleryItem(clickedItem: GalleryItem, selectedItems: List<GalleryItem>)
  fun onSendSelectedItems(images: List<GalleryItem>)
}
