// Stand-in for the middleware's runtime (not the product's code): the directory service as a
// component of its container; its service is the directory-service MBean of the stand-in domain.
package standin;

/**
 * The directory service component: while it is online its service answers at
 * "<domain>.DIRECTORY SERVICE:ID=DIRECTORY SERVICE".
 */
public class DirectoryServiceComponent extends Component
{
    DirectoryServiceComponent(Domain domain, Container container, String containerName, String name, String configPath)
    {
        super(domain, container, containerName, name, configPath);
    }

    public Boolean getOnlineBackupEnabled() throws Exception
    {
        // the domain's own service object, which answers while the component is offline too
        return (Boolean)getDomain().getDirectoryService().getAttribute("OnlineBackupEnabled");
    }
}
