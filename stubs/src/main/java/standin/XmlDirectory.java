// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.Reference;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;
import com.bradetec.mf.common.view.View;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.impl.AttributeDescription;
import com.bradetec.mx.config.impl.AttributeDescriptionMap;
import com.bradetec.mx.config.impl.AttributeList;
import com.bradetec.mx.config.impl.ConfigType;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The stand-in's directory export format, which the seed file uses too:
 * <pre>
 * &lt;directory&gt;
 *   &lt;type name="MF_CONTAINER" version="2.0"&gt;
 *     &lt;attribute name="CONTAINER_NAME" type="string" minOccurs="1" maxOccurs="1"/&gt;
 *     &lt;attribute name="COMPONENTS" type="map" keyed="true"&gt; &lt;attribute name="entry" type="map"&gt;...
 *   &lt;/type&gt;
 *   &lt;element name="/containers/C1" type="MF_CONTAINER" version="2.0"&gt;
 *     &lt;string name="CONTAINER_NAME"&gt;C1&lt;/string&gt; (also integer, long, boolean, bytes in base 64,
 *     reference to an element name, set holding named values, list holding unnamed values)
 *   &lt;/element&gt;
 *   &lt;view&gt;&lt;folder name="F"&gt;&lt;attribute name="N" value="V"/&gt;&lt;link name="L" element="/x/y"/&gt;&lt;/folder&gt;&lt;/view&gt;
 * &lt;/directory&gt;
 * </pre>
 * An attribute description may carry default, fixed, minOccurs, maxOccurs and enumeration (comma
 * separated), which become its mx.config.* properties.
 */
public final class XmlDirectory
{
    private static final String[] PROPERTIES = { "default", "fixed", "minOccurs", "maxOccurs", "enumeration" };

    private XmlDirectory()
    {
    }

    public static void read(String xml, DirectoryStore store) throws Exception
    {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        List<DirectoryElement> elements = new ArrayList<DirectoryElement>();
        for (Element child : children(root))
        {
            if (child.getTagName().equals("type"))
            {
                ConfigType type = new ConfigType(child.getAttribute("name"), child.getAttribute("version"));
                readDescriptions(child, type);
                store.putConfigType(type);
            }
            else if (child.getTagName().equals("element"))
            {
                DirectoryAttributes attributes = new DirectoryAttributes();
                for (Element value : children(child))
                {
                    attributes.put(value.getAttribute("name"), readValue(value));
                }
                elements.add(new DirectoryElement(new DirectoryIdentity(child.getAttribute("name"), child.getAttribute("type"), child.getAttribute("version"), 0), attributes));
            }
            else if (child.getTagName().equals("view"))
            {
                View view = store.getView();
                readFolder(child, view.getRootFolder());
                view.doneUpdate();
            }
        }
        store.setElements(elements.toArray(new DirectoryElement[elements.size()]), new String[0]);
    }

    private static void readDescriptions(Element parent, AttributeDescriptionMap map)
    {
        for (Element child : children(parent))
        {
            AttributeDescription description = new AttributeDescription(child.getAttribute("name"), child.getAttribute("type"), Boolean.parseBoolean(child.getAttribute("keyed")));
            for (String property : PROPERTIES)
            {
                if (child.hasAttribute(property))
                {
                    String text = child.getAttribute(property);
                    Object value = text;
                    if (property.endsWith("Occurs"))
                    {
                        value = Long.valueOf(text);
                    }
                    else if (property.equals("default"))
                    {
                        value = description.convert(text);
                    }
                    else if (property.equals("enumeration"))
                    {
                        AttributeList list = new AttributeList(null);
                        for (String entry : text.split(","))
                        {
                            list.add(entry.trim());
                        }
                        value = list;
                    }
                    description.setProperty("mx.config." + property, value);
                }
            }
            if (description.getAttributeDescriptions() != null)
            {
                readDescriptions(child, description.getAttributeDescriptions());
            }
            map.add(description);
        }
    }

    private static Object readValue(Element value)
    {
        String text = value.getTextContent();
        switch (value.getTagName())
        {
            case "bytes":
                return Base64.getDecoder().decode(text.trim());
            case "reference":
                return new Reference(text);
            case "set":
                DirectoryAttributes set = new DirectoryAttributes();
                for (Element child : children(value))
                {
                    set.put(child.getAttribute("name"), readValue(child));
                }
                return set;
            case "list":
                ArrayList<Object> list = new ArrayList<Object>();
                for (Element child : children(value))
                {
                    list.add(readValue(child));
                }
                return list;
            default:
                return AttributeDescription.convert(value.getTagName(), text);
        }
    }

    private static void readFolder(Element parent, IFolder folder) throws Exception
    {
        for (Element child : children(parent))
        {
            IViewElement element = null;
            if (child.getTagName().equals("folder"))
            {
                element = folder.createFolder(child.getAttribute("name"));
                readFolder(child, (IFolder)element);
            }
            else if (child.getTagName().equals("link"))
            {
                element = folder.link(child.getAttribute("name"), child.getAttribute("element"));
                for (Element attribute : children(child))
                {
                    element.getAttributes().setAttribute(attribute.getAttribute("name"), attribute.getAttribute("value"));
                }
            }
            else if (child.getTagName().equals("attribute"))
            {
                folder.getAttributes().setAttribute(child.getAttribute("name"), child.getAttribute("value"));
            }
        }
    }

    private static List<Element> children(Element parent)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                result.add((Element)node);
            }
        }
        return result;
    }

    /**
     * The export of a directory and its subdirectories; that of "/" also holds the types and the view.
     */
    public static String write(DirectoryStore store, String dir)
    {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<directory>\n");
        boolean all = dir.equals("/") || dir.length() == 0;
        if (all)
        {
            for (IConfigType type : store.getConfigTypes().values())
            {
                out.append("  <type name=\"").append(escape(type.getName())).append("\" version=\"").append(escape(type.getVersion())).append("\">\n");
                writeDescriptions(out, (ConfigType)type, "    ");
                out.append("  </type>\n");
            }
        }
        for (DirectoryElement element : store.getStoredElements(dir, true))
        {
            writeElement(out, element);
        }
        if (all)
        {
            out.append("  <view>\n");
            writeFolder(out, store.getView().getRootFolder(), "    ");
            out.append("  </view>\n");
        }
        return out.append("</directory>\n").toString();
    }

    /**
     * The export of one element.
     */
    public static String write(DirectoryElement element)
    {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<directory>\n");
        writeElement(out, element);
        return out.append("</directory>\n").toString();
    }

    /**
     * A container's boot file: the domain name and the container's configuration.
     */
    public static String writeBoot(String domainName, DirectoryElement container)
    {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<directory domain=\"").append(escape(domainName)).append("\">\n");
        writeElement(out, container);
        return out.append("</directory>\n").toString();
    }

    private static void writeDescriptions(StringBuilder out, AttributeDescriptionMap map, String indent)
    {
        for (AttributeDescription description : map.values())
        {
            out.append(indent).append("<attribute name=\"").append(escape(description.getName())).append("\" type=\"").append(description.getKind()).append('"');
            if (description.isKeyed())
            {
                out.append(" keyed=\"true\"");
            }
            for (String property : PROPERTIES)
            {
                Object value = description.getProperty("mx.config." + property);
                if (value != null)
                {
                    String text = (value instanceof List) ? String.join(",", (List<String>)value) : value.toString();
                    out.append(' ').append(property).append("=\"").append(escape(text)).append('"');
                }
            }
            if (description.getAttributeDescriptions() != null && !description.getAttributeDescriptions().isEmpty())
            {
                out.append(">\n");
                writeDescriptions(out, description.getAttributeDescriptions(), indent + "  ");
                out.append(indent).append("</attribute>\n");
            }
            else
            {
                out.append("/>\n");
            }
        }
    }

    private static void writeElement(StringBuilder out, DirectoryElement element)
    {
        out.append("  <element name=\"").append(escape(element.getIdentity().getName())).append("\" type=\"").append(escape(element.getIdentity().getType()))
            .append("\" version=\"").append(escape(element.getIdentity().getReleaseVersion())).append("\">\n");
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(element.getAttributes()).entrySet())
        {
            writeValue(out, entry.getKey(), entry.getValue(), "    ");
        }
        out.append("  </element>\n");
    }

    private static void writeValue(StringBuilder out, String name, Object value, String indent)
    {
        String nameAttribute = (name == null) ? "" : " name=\"" + escape(name) + "\"";
        if (value instanceof DirectoryAttributes || value instanceof List)
        {
            String tag = (value instanceof List) ? "list" : "set";
            out.append(indent).append('<').append(tag).append(nameAttribute).append(">\n");
            if (value instanceof List)
            {
                for (Object item : (List)value)
                {
                    writeValue(out, null, item, indent + "  ");
                }
            }
            else
            {
                for (Map.Entry<String, Object> entry : new TreeMap<String, Object>((DirectoryAttributes)value).entrySet())
                {
                    writeValue(out, entry.getKey(), entry.getValue(), indent + "  ");
                }
            }
            out.append(indent).append("</").append(tag).append(">\n");
            return;
        }
        String tag = "string";
        String text = String.valueOf(value);
        if (value instanceof Integer)
        {
            tag = "integer";
        }
        else if (value instanceof Long)
        {
            tag = "long";
        }
        else if (value instanceof Boolean)
        {
            tag = "boolean";
        }
        else if (value instanceof Reference)
        {
            tag = "reference";
            text = ((Reference)value).getElementName();
        }
        else if (value instanceof byte[])
        {
            tag = "bytes";
            text = Base64.getEncoder().encodeToString((byte[])value);
        }
        out.append(indent).append('<').append(tag).append(nameAttribute).append('>').append(escape(text)).append("</").append(tag).append(">\n");
    }

    private static void writeFolder(StringBuilder out, IFolder folder, String indent)
    {
        writeAttributes(out, folder, indent);
        for (String name : folder.list())
        {
            IViewElement child = folder.getViewElement(name);
            if (child instanceof IFolder)
            {
                out.append(indent).append("<folder name=\"").append(escape(name)).append("\">\n");
                writeFolder(out, (IFolder)child, indent + "  ");
                out.append(indent).append("</folder>\n");
            }
            else
            {
                out.append(indent).append("<link name=\"").append(escape(name)).append("\" element=\"").append(escape(((ILink)child).getLinkedObjectName())).append("\">\n");
                writeAttributes(out, child, indent + "  ");
                out.append(indent).append("</link>\n");
            }
        }
    }

    private static void writeAttributes(StringBuilder out, IViewElement element, String indent)
    {
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(View.getAttributeMap(element)).entrySet())
        {
            out.append(indent).append("<attribute name=\"").append(escape(entry.getKey())).append("\" value=\"").append(escape(entry.getValue())).append("\"/>\n");
        }
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
