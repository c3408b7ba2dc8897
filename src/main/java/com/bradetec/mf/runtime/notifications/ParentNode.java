/*
 * Branch of the notifications tree whose user object is the dotted type prefix, such as "a.b", and
 * whose label is its last segment.
 */
package com.bradetec.mf.runtime.notifications;

import com.bradetec.mf.runtime.util.AbstractParentNode;

public final class ParentNode extends AbstractParentNode
{

    ParentNode( final String fqn, final String label )
    {
        super( fqn, label );
    }

    public String getDescription()
    {
        return "Notification grouping for \"" + super.toString() + "\" notifications";
    }
}
