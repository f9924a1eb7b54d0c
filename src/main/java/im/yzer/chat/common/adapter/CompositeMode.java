/*
 * Concatenates several Modes into one run of positions. The item count is the sum of the
 * sub-modes' counts. A combined position is mapped to one sub-mode and a local offset by walking
 * the sub-modes in list order.
 */
package im.yzer.chat.common.adapter;

import com.annimon.stream.Stream;

import java.util.List;

public class CompositeMode extends Mode.Abstract {
    private final List<Mode> subModes;

    public CompositeMode(List<Mode> subModes) {
        this.subModes = subModes;
    }

    public Mode getSubMode(int index) {
        return subModes.get(index);
    }

    @Override
    public int getItemCount() {
        // An empty sub-mode list gives an empty reduction, so orElse turns it into a count of 0.
        return Stream.of(subModes)
                .map(Mode::getItemCount)
                .reduce((l, r) -> l + r)
                .orElse(0);
    }

    @Override
    public ItemRenderer getRenderer(int position) {
        int totalCount = 0;

        for (Mode subMode : subModes) {
            int lastTotalCount = totalCount;
            totalCount += subMode.getItemCount();

            // With sub-mode counts 2 and 3, position 3 passes the first mode (running total 2) and
            // falls in the second (total 5), which gets local position 3 - 2 = 1; positions of 5
            // or more fall through to null.
            if (position < totalCount) {
                return subMode.getRenderer(position - lastTotalCount);
            }
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        int totalCount = 0;

        for (Mode subMode : subModes) {
            int lastTotalCount = totalCount;
            totalCount += subMode.getItemCount();

            if (position < totalCount) {
                return subMode.getItem(position - lastTotalCount);
            }
        }

        return null;
    }

    @Override
    public boolean isFirstOfType(int position) {
        return false;
    }
}
