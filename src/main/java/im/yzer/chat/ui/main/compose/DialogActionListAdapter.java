/*
 * Turns the compose dialog's action triples into rows. Each row is one label whose left compound
 * drawable is the icon, whose text is the string resource and whose click runs the triple's
 * Runnable. The owning fragment supplies the context for inflation and resources, so rows can only
 * be created and bound while that fragment is attached.
 */
package im.yzer.chat.ui.main.compose;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import im.yzer.chat.R;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.util.Tuple3;

import java.util.List;

class DialogActionListAdapter extends RecyclerView.Adapter<DialogActionListItemViewHolder> {

    private DialogFragment fragment;
    /**
     * Kept as the same list that was passed in; changing it later needs a notify call on this
     * adapter, or the row count and contents drift apart.
     */
    private final List<Tuple3<Integer, Integer, Runnable>> items;

    DialogActionListAdapter(DialogFragment fragment, List<Tuple3<Integer, Integer, Runnable>> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public DialogActionListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.list_item_compose_dialog, parent, false);
        return new DialogActionListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogActionListItemViewHolder holder, int position) {

        final Tuple3<Integer, Integer, Runnable> item = items.get(position);
        Resources resources = fragment.getContext().getResources();

        // The drawable id is placed at the start of the label, and intrinsic bounds keep the icon
        // at its own size.
        holder.tvLabel.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(item.getT1()), null, null, null);
        holder.tvLabel.setText(item.getT2());
        // Adds 22 dp between icon and text, converted to pixels by Screen.dp.
        holder.tvLabel.setCompoundDrawablePadding(Screen.dp(22));
        // The lambda captures this position's item, so a recycled holder gets a fresh listener on
        // every bind and never runs a stale action.
        holder.itemView.setOnClickListener(v -> item.getT3().run());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
