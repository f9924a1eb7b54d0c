/*
 * Holds the single label view of a compose dialog row, looked up by id once when the holder is
 * created so every bind can reuse it.
 */
package im.yzer.chat.ui.main.compose;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;

public class DialogActionListItemViewHolder extends RecyclerView.ViewHolder {

    TextView tvLabel;

    public DialogActionListItemViewHolder(View itemView) {
        super(itemView);
        tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
    }
}
