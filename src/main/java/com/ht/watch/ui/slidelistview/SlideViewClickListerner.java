/*
 * A listener with a single no-argument onClick callback.
 */
package com.ht.watch.ui.slidelistview;

public abstract interface        SlideViewClickListerner
{
  public abstract void onClick();
}
