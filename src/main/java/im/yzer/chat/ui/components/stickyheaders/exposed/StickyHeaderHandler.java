package im.yzer.chat.ui.components.stickyheaders.exposed;

import java.util.List;

/**
 * Allows a <code>RecyclerView.Adapter</code> who doesn't have its data source directly exposed
 * to give the sticky header logic access to the underlying data model.
 */
public interface StickyHeaderHandler {

  /**
   * Returns the adapter's data model as a list, element type left open.
   */
  List<?> getStickyAdapterData();
}
