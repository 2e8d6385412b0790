package com.welrilio.union.res;

/**
 * Told the index of the item that is now current.
 */
public interface ItemChangeListener {
    void change(int item);
}
