/*
 * Shows the scroll-to-bottom button while the list can still scroll down, and hides it together
 * with the scroll-to-mention button once the list reaches the bottom.
 */
package im.yzer.chat.ui.chat;

import androidx.recyclerview.widget.RecyclerView;

class FabVisibilityScrollListener extends RecyclerView.OnScrollListener {

	private ChatFragment.FragmentViewHolder rootHolder;

	public FabVisibilityScrollListener(ChatFragment.FragmentViewHolder rootHolder) {
		this.rootHolder = rootHolder;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// canScrollVertically(1) returns false at the bottom; the isShown checks keep each scroll
		// event from repeating a show or hide already done, and the mention button is only ever
		// hidden here, never shown.
		if (!recyclerView.canScrollVertically(1)) {
			if (rootHolder.fabScrollToBottom.isShown()) {
				rootHolder.fabScrollToBottom.hide();
				rootHolder.fabScrollToMention.hide();
			}
		} else {
			if (!rootHolder.fabScrollToBottom.isShown()) {
				rootHolder.fabScrollToBottom.show();
			}
		}
	}
}
