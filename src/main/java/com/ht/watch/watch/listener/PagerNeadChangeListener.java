/*
 * Lets a page ask its host to switch to another page index.
 */
package com.ht.watch.watch.listener;

public interface PagerNeadChangeListener {
    void pagerChangeTo(int pager);
}
