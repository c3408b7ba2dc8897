// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * Exit codes of a container process, indexed into their texts.
 */
public interface IContainerExitCodes
{
    public static final int EXIT_NORMAL = 0;

    public static final String[] EXIT_CODE_TEXTS = { "Normal shutdown" };
}
