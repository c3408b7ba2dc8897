// Stand-in for the middleware's runtime (not the product's code): the base of the stand-in domain's
// MBeans. Attributes are its public getters and setters, operations its public methods.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;

/**
 * An MBean whose attributes are the public getX/isX/setX methods of its class and whose
 * operations are its public methods, both declared below this class. A getter of an array
 * (getMetricsInfo, getChildStates) is an operation.
 */
public abstract class RuntimeMBean extends NotificationBroadcasterSupport implements DynamicMBean
{
    /**
     * Delivers notifications one after another on its own thread, as a connection would.
     */
    private static final Executor NOTIFIER = Executors.newSingleThreadExecutor(runnable ->
    {
        Thread thread = new Thread(runnable, "standin notifications");
        thread.setDaemon(true);
        return thread;
    });

    protected RuntimeMBean()
    {
        super(NOTIFIER);
    }

    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        Method getter = findMethod("get" + attribute, 0);
        if (getter == null)
        {
            getter = findMethod("is" + attribute, 0);
        }
        if (getter == null)
        {
            throw new AttributeNotFoundException(attribute);
        }
        return call(getter, new Object[0]);
    }

    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
    {
        Method setter = findMethod("set" + attribute.getName(), 1);
        if (setter == null)
        {
            throw new AttributeNotFoundException("Attribute " + attribute.getName() + " can't be written");
        }
        Object value = attribute.getValue();
        if (value == null ? setter.getParameterTypes()[0].isPrimitive() : !boxed(setter.getParameterTypes()[0]).isInstance(value))
        {
            throw new InvalidAttributeValueException(value + " is not a valid value for " + attribute.getName());
        }
        call(setter, new Object[] { value });
    }

    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList list = new AttributeList();
        for (int i = 0; i < attributes.length; i++)
        {
            try
            {
                list.add(new Attribute(attributes[i], getAttribute(attributes[i])));
            }
            catch (Exception e)
            {
                // left out, as a failed attribute is
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes)
    {
        AttributeList list = new AttributeList();
        for (Iterator it = attributes.iterator(); it.hasNext(); )
        {
            Attribute attribute = (Attribute)it.next();
            try
            {
                setAttribute(attribute);
                list.add(attribute);
            }
            catch (Exception e)
            {
                // left out, as a failed attribute is
            }
        }
        return list;
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException
    {
        int count = (params == null) ? 0 : params.length;
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            if (isExposed(method) && method.getName().equals(actionName) && method.getParameterTypes().length == count
                && matches(method.getParameterTypes(), signature))
            {
                Object result = call(method, (params == null) ? new Object[0] : params);
                operationInvoked(actionName);
                return result;
            }
        }
        throw new ReflectionException(new NoSuchMethodException(actionName), "No operation " + actionName);
    }

    /**
     * Told of every operation invoked on this MBean, after it ran.
     */
    protected void operationInvoked(String operationName)
    {
    }

    /**
     * Told of the failure of an operation or attribute access.
     */
    protected void failed(Exception failure)
    {
    }

    public MBeanInfo getMBeanInfo()
    {
        List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
        List<MBeanOperationInfo> operations = new ArrayList<MBeanOperationInfo>();
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            if (!isExposed(method))
            {
                continue;
            }
            String name = method.getName();
            Class[] types = method.getParameterTypes();
            if (types.length == 0 && method.getReturnType() != void.class && !method.getReturnType().isArray()
                && (name.startsWith("get") || name.startsWith("is")))
            {
                String attribute = name.substring(name.startsWith("get") ? 3 : 2);
                boolean writable = findMethod("set" + attribute, 1) != null;
                attributes.add(new MBeanAttributeInfo(attribute, boxed(method.getReturnType()).getName(), attribute, true, writable, false));
            }
            else if (!(types.length == 1 && name.startsWith("set")))
            {
                MBeanParameterInfo[] parameters = new MBeanParameterInfo[types.length];
                for (int j = 0; j < types.length; j++)
                {
                    parameters[j] = new MBeanParameterInfo("p" + j, types[j].getName(), "");
                }
                operations.add(new MBeanOperationInfo(name, name, parameters, method.getReturnType().getName(), MBeanOperationInfo.ACTION));
            }
        }
        return new MBeanInfo(getClass().getName(), getClass().getSimpleName(),
                             attributes.toArray(new MBeanAttributeInfo[attributes.size()]), null,
                             operations.toArray(new MBeanOperationInfo[operations.size()]), notificationTypes());
    }

    /**
     * The MBeanInfo describes one notification type an entry, as the console reads it: named by the
     * type, with the type's dotted parts as its notification types.
     */
    private MBeanNotificationInfo[] notificationTypes()
    {
        List<MBeanNotificationInfo> types = new ArrayList<MBeanNotificationInfo>();
        MBeanNotificationInfo[] infos = getNotificationInfo();
        for (int i = 0; i < infos.length; i++)
        {
            String[] notifTypes = infos[i].getNotifTypes();
            for (int j = 0; j < notifTypes.length; j++)
            {
                types.add(new MBeanNotificationInfo(notifTypes[j].split("\\."), notifTypes[j], infos[i].getDescription()));
            }
        }
        return types.toArray(new MBeanNotificationInfo[types.size()]);
    }

    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return new MBeanNotificationInfo[0];
    }

    private boolean isExposed(Method method)
    {
        if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
            || !RuntimeMBean.class.isAssignableFrom(method.getDeclaringClass()) || method.getDeclaringClass() == RuntimeMBean.class)
        {
            return false;
        }
        try
        {
            RuntimeMBean.class.getMethod(method.getName(), method.getParameterTypes());
            return false;
        }
        catch (NoSuchMethodException e)
        {
            return true;
        }
    }

    private Method findMethod(String name, int count)
    {
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (isExposed(methods[i]) && methods[i].getName().equals(name) && methods[i].getParameterTypes().length == count)
            {
                return methods[i];
            }
        }
        return null;
    }

    private static boolean matches(Class[] types, String[] signature)
    {
        if (signature == null)
        {
            return true;
        }
        for (int i = 0; i < types.length; i++)
        {
            if (!types[i].getName().equals(signature[i]) && !boxed(types[i]).getName().equals(signature[i]))
            {
                return false;
            }
        }
        return true;
    }

    private Object call(Method method, Object[] args) throws MBeanException, ReflectionException
    {
        try
        {
            return method.invoke(this, args);
        }
        catch (IllegalAccessException | IllegalArgumentException e)
        {
            throw new ReflectionException(e, "Can't call " + method.getName() + ": " + e.getMessage());
        }
        catch (InvocationTargetException e)
        {
            Throwable target = e.getTargetException();
            if (target instanceof Error)
            {
                throw new RuntimeErrorException((Error)target, target.getMessage());
            }
            failed((Exception)target);
            throw new MBeanException((Exception)target, target.getMessage());
        }
    }

    private static Class boxed(Class type)
    {
        if (!type.isPrimitive())
        {
            return type;
        }
        if (type == boolean.class)
        {
            return Boolean.class;
        }
        if (type == short.class)
        {
            return Short.class;
        }
        if (type == int.class)
        {
            return Integer.class;
        }
        if (type == long.class)
        {
            return Long.class;
        }
        return type;
    }
}
