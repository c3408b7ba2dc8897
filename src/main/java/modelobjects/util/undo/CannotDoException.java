package modelobjects.util.undo;

/**
 * An edit could not be done.
 */
public class CannotDoException extends Exception {
}
