// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * An element change carrying what was changed rather than the whole element.
 */
public interface IDeltaElement extends IBasicElement
{
    /**
     * The change itself (for the view element, the view delta).
     */
    public Object getDelta();
}
