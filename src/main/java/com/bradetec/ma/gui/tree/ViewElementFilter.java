/*
 * Accepts or rejects view elements and describes the filter's criterion.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.mf.common.view.IViewElement;

public interface ViewElementFilter
{
    String getDescription();
    boolean accept( IViewElement el );
}
