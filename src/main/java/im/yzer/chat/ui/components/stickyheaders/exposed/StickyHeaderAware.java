package im.yzer.chat.ui.components.stickyheaders.exposed;

import android.view.View;

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

/**
 * Lets <code>RecyclerView.ViewHolder</code>s implementing it be told whether they are
 * currently shown as a sticky header.
 */
public interface StickyHeaderAware {

  void setStickyMode(boolean sticky);

  /**
   * Base holder that only stores the flag passed to setStickyMode; nothing in it changes the view
   * itself.
   */
  class ViewHolder extends BaseRecyclerViewHolder implements StickyHeaderAware {

    protected boolean stickyMode;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setStickyMode(boolean sticky) {
      this.stickyMode = sticky;
    }

    public boolean isStickyMode() {
      return this.stickyMode;
    }
  }
}
