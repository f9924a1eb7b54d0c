package im.yzer.chat.ui.components.stickyheaders.exposed;

import android.view.View;

/**
 * Provides notification of when elements are attached/detached from view to anyone interested.
 */
public interface StickyHeaderListener {

  /**
   * Called when a sticky header is attached.
   *
   * @param headerView View for the sticky header that was attached.
   * @param adapterPosition Position of the sticky header that was attached.
   */
  void headerAttached(View headerView, int adapterPosition);

  /**
   * Called when a sticky header was detached.
   *
   * @param headerView View for the sticky header that was detached.
   * @param adapterPosition Position of the sticky header detached.
   */
  void headerDetached(View headerView, int adapterPosition);
}
