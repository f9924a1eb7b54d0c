// Stand-in for nachos' ChipConfiguration (com.hootsuite.nachos): the chip colours a NachoTextView hands to its chips.
package com.hootsuite.nachos;

public class ChipConfiguration {
    private final int chipBackground;
    private final int chipTextColor;

    public ChipConfiguration(int chipBackground, int chipTextColor) {
        this.chipBackground = chipBackground;
        this.chipTextColor = chipTextColor;
    }

    public int getChipBackground() {
        return chipBackground;
    }

    public int getChipTextColor() {
        return chipTextColor;
    }
}
