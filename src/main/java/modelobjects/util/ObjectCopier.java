package modelobjects.util;

/**
 * Makes the copy of an object that an editor works on.
 */
public interface ObjectCopier {
    Object copyObject(Object object);
}
