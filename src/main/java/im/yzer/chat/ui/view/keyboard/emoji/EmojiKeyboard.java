package im.yzer.chat.ui.view.keyboard.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.ui.view.smiles.SmileProcessor;

import java.util.List;

/**
 * Emoji panel in place of the soft keyboard: a grid at the bottom of the window, with the screen
 * content lifted above it. A tap inserts the emoji at the cursor of the edited field.
 */
public class EmojiKeyboard {

    private static final int COLUMNS = 8;
    private static final int HEIGHT_DP = 260;

    private final Activity activity;
    private final SmileProcessor smileProcessor;
    private PopupWindow popup;

    public EmojiKeyboard(Activity activity, SmileProcessor smileProcessor) {
        this.activity = activity;
        this.smileProcessor = smileProcessor;
    }

    public void toggle(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        float density = activity.getResources().getDisplayMetrics().density;
        int height = (int) (HEIGHT_DP * density);
        RecyclerView grid = new RecyclerView(activity);
        grid.setBackgroundColor(Color.WHITE);
        grid.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        grid.setAdapter(new EmojiAdapter(smileProcessor.getEmoji(), editText));

        View content = activity.findViewById(android.R.id.content);
        int bottomPadding = content.getPaddingBottom();
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottomPadding + height);
        popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popup.setOnDismissListener(() -> content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                content.getPaddingRight(), bottomPadding));
        popup.showAtLocation(content, Gravity.BOTTOM, 0, 0);
    }

    private static class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> emoji;
        private final EditText editText;

        EmojiAdapter(List<String> emoji, EditText editText) {
            this.emoji = emoji;
            this.editText = editText;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setTextSize(28);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String item = emoji.get(position);
            ((TextView) holder.itemView).setText(item);
            holder.itemView.setOnClickListener(v -> {
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), item);
            });
        }

        @Override
        public int getItemCount() {
            return emoji.size();
        }
    }
}
