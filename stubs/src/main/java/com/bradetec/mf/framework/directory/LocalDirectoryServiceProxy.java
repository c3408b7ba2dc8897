// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.framework.directory;

import com.bradetec.mf.jmx.client.DirectoryServiceProxy;
import standin.DirectoryService;
import standin.DirectoryStore;

/**
 * A directory service over the text of a directory export (file mode). Changes stay in memory.
 */
public class LocalDirectoryServiceProxy extends DirectoryServiceProxy
{
    public LocalDirectoryServiceProxy(String directoryXml) throws Exception
    {
        super(new DirectoryService(DirectoryStore.fromXml(directoryXml)));
    }

    public void close()
    {
    }
}
