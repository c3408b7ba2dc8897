/*
 * Integer codes for how a window's position and size are chosen; the NONE codes are -1.
 */
package com.bradetec.ma.gui.util;

public interface ISizeHelper
{
    final int POSITION_NONE             = -1;
    final int POSITION_RELATIVE         = 0;
    final int POSITION_PERSIST          = 1;
    
    final int SIZE_NONE                 = -1;
    final int SIZE_PREFERRED            = 0;
    final int SIZE_PERSIST              = 1;
    final int SIZE_MIN                  = 2;

}
