/*
 * Screens exposing a collapsing toolbar controller, scroll-to-top and scroll locking.
 */
package im.yzer.chat.ui.components.collapsingtoolbar;

public interface HasCollapsingToolbar {
  CollapsingToolbarView getCollapsingToolbarView();

  void scrollToTop();

  void lockScroll();

  void unlockScroll();
}
