package modelobjects.util;

/**
 * An object that stands for another one, which expressions call in its place.
 */
public interface ObjectWrapper {
    Object getWrappedObject();
}
