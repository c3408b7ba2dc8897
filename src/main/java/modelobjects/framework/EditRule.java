package modelobjects.framework;

/**
 * Decides whether a view aspect may be edited in a given ModelEditMediator.
 */
public abstract class EditRule {
    /** The aspect is always editable. */
    public static final EditRule ALWAYS = new Fixed(true);
    /** The aspect is never editable. */
    public static final EditRule NEVER = new Fixed(false);
    /** The aspect is editable only while the mediator edits a new object. */
    public static final EditRule FOR_INIT = new ForInit();

    protected EditRule() {
    }

    public abstract boolean isEditableInEditor(ViewAspectAdapter viewAspectAdapter, ModelEditMediator editMediator);

    // Named classes: a class named EditRule$1 already stands in this package, so no anonymous class here.
    private static class Fixed extends EditRule {
        private final boolean editable;

        Fixed(boolean editable) {
            this.editable = editable;
        }

        public boolean isEditableInEditor(ViewAspectAdapter viewAspectAdapter, ModelEditMediator editMediator) {
            return editable;
        }
    }

    private static class ForInit extends EditRule {
        public boolean isEditableInEditor(ViewAspectAdapter viewAspectAdapter, ModelEditMediator editMediator) {
            return editMediator.getEditModelAsNewObject();
        }
    }
}
