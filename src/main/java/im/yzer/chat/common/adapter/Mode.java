package im.yzer.chat.common.adapter;

public interface Mode {
    int getItemCount();

    /**
     * Ids come from the item's hashCode, so equal items share an id and a null item throws.
     */
    abstract class Abstract implements Mode {
        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }
    }

    ItemRenderer getRenderer(int position);

    /**
     * Whether the item at this position is the first one of its type.
     */
    boolean isFirstOfType(int position);

    Object getItem(int position);

    long getItemId(int position);
}
