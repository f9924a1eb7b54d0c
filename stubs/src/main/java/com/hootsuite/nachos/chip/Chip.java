// Stand-in for nachos' Chip (com.hootsuite.nachos.chip): a chip's text and the data it carries.
package com.hootsuite.nachos.chip;

public interface Chip {
    CharSequence getText();

    Object getData();
}
