package com.galbelia.galbelia.helper;

/**
 * Click callback of the multiple-choice option list: position is the index of the tapped option.
 */
public interface OnClickListeners {
    /**
     * Called once per tap; position is 0-based.
     */
    void onItemOptionClick(int position);
}
