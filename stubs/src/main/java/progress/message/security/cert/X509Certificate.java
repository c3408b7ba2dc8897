// Stand-in for the middleware's certificate class, which can't be had: it loads an X.509
// certificate file (PEM or DER) with the JDK's java.security.cert and reads its subject.
package progress.message.security.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class X509Certificate
{
    private java.security.cert.X509Certificate m_certificate;

    private X509Certificate(java.security.cert.X509Certificate certificate)
    {
        m_certificate = certificate;
    }

    /**
     * The first certificate in the file; a file that can't be read, or holds no certificate, throws.
     */
    public static X509Certificate loadCertificate(String fileName) throws Exception
    {
        InputStream in = new FileInputStream(fileName);
        try
        {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate)factory.generateCertificate(in);
            return new X509Certificate(certificate);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The value of the subject's CN, or null when the subject has none.
     */
    public String getSubjectCommonName() throws Exception
    {
        LdapName name = new LdapName(m_certificate.getSubjectX500Principal().getName());
        for (Rdn rdn : name.getRdns())
        {
            if (rdn.getType().equalsIgnoreCase("CN"))
            {
                return rdn.getValue().toString();
            }
        }
        return null;
    }
}
