/*
 * Shows every chat background as a three-column grid and hands taps back to its presenter. The
 * adapter is built in onCreate with an empty list, so it exists before the views are bound. After
 * binding, it is attached to the grid. The presenter then fills it through showBackgroundList. It
 * also subscribes to the adapter's click stream through backgroundClicks, and that stream comes
 * from the same adapter instance.
 */
package im.yzer.chat.ui.profile.my.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.yzer.chat.R;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.ui.components.SpanSpacingDecoration;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class ChatBackgroundFragment extends PresenterAwareFragment<ChatBackgroundPresenter> implements
							  ChatBackgroundView {

	@BindView(R.id.rv_list) RecyclerView rvList;

	/**
	 * Created once in onCreate and reused when the view is re-created. It holds both the shown
	 * list and the click stream.
	 */
	private ChatBackgroundAdapter adapter;

	public ChatBackgroundFragment() {
		super(R.layout.fragment_chat_background, R.string.chat_background_screen_title);
	}

	@Override
	protected ChatBackgroundPresenter instantiatePresenter() {
		return new ChatBackgroundPresenter();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts empty until the presenter pushes a list. Stable ids are requested so the grid can
		// keep item identity when the whole list is replaced after each selection.
		adapter = new ChatBackgroundAdapter(activity, Collections.emptyList());
		adapter.setHasStableIds(true);

		setHasOptionsMenu(false);
	}

	@Override
	protected void bindViewsOnViewCreated(final View v, final @Nullable Bundle savedInstanceState) {
		super.bindViewsOnViewCreated(v, savedInstanceState);

		// Three columns, scrolling vertically, not reversed.
		rvList.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
		rvList.setAdapter(adapter);
		// Spacing uses half the standard margin for the first two values and zero for the last
		// two.
		rvList.addItemDecoration(new SpanSpacingDecoration(
								  getResources().getDimensionPixelSize(R.dimen.standard_margin_half),
								  getResources().getDimensionPixelSize(R.dimen.standard_margin_half),
								  0, 0
						  ));
	}

	@Override
	public void showBackgroundList(final List<ChatBackground> backgrounds) {
		// Replaces the adapter's whole list. The presenter calls this once at start and again
		// after every tap.
		adapter.setChatBackgroundList(backgrounds);
	}

	@Override
	public Observable<ChatBackground> backgroundClicks() {
		return adapter.getClicks();
	}
}
