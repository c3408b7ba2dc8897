// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.jmx.client;

/**
 * Told how a request ended whose caller had already stopped waiting (timed out).
 */
public interface IOrphanedReplyListener
{
    public void onSuccess(String target, String operation, Object result, long startTime, long completionTime);

    public void onFailure(String target, String operation, Exception failure, long startTime, long completionTime);
}
