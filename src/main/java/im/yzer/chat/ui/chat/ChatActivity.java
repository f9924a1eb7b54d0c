/*
 * A chat screen that can be closed by swiping from the left edge. Its layout sits inside a
 * swipe-back container stacked over a half-transparent black shadow, and the shadow fades as the
 * content is dragged away. It also finishes when a child screen returns OK with a chat-removed or
 * close-chat extra.
 */
package im.yzer.chat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseToolbarActivity;
import im.yzer.chat.ui.components.chat.YzerSwipeBackLayout;

public class ChatActivity extends BaseToolbarActivity implements YzerSwipeBackLayout.SwipeBackListener {

    private YzerSwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;

    public ChatActivity() {
        super(R.layout.activity_chat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDragEdge dereferences swipeBackLayout, which exists only after setContentView has
        // run.
        setDragEdge(YzerSwipeBackLayout.DragEdge.LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The container becomes the activity root, and the inflated layout is added into the swipe
        // layout instead of being set directly.
        super.setContentView(createContainer());
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(view);
    }

    private View createContainer() {
        RelativeLayout rlContainer = new RelativeLayout(this);

        swipeBackLayout = new YzerSwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);

        ivShadow = new ImageView(this);
        ivShadow.setBackgroundColor(getResources().getColor(R.color.black_p50));
        // The value -1 is MATCH_PARENT. The shadow is added first, so it lies beneath the swipe
        // layout and shows only where the content has slid away.
        rlContainer.addView(ivShadow, new RelativeLayout.LayoutParams(-1, -1));
        rlContainer.addView(swipeBackLayout, new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, -1);
        params.addRule(RelativeLayout.LEFT_OF, R.id.v_activity_no_drawer_root);

        return rlContainer;
    }


    public void setDragEdge(YzerSwipeBackLayout.DragEdge dragEdge){
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public YzerSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // fractionScreen 0 leaves the shadow fully opaque, 0.25 gives an alpha of 0.75, and a full
        // swipe hides it.
        ivShadow.setAlpha(1 - fractionScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity finishes only for RESULT_OK with either extra present, and the result is
        // still passed to super afterwards.
        if (resultCode == Activity.RESULT_OK && data != null &&
                (data.hasExtra("KEY_CHAT_REMOVED") || data.hasExtra("KEY_CLOSE_CHAT"))) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
