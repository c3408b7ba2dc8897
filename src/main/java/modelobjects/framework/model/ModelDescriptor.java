/*
 * Describes one model class as a table of aspect adapters keyed by aspect id, a list of validators
 * and at most one propagator, and creates ModelObjectAdapters that consult it.
 * getModelAspectAdapters returns the adapters in the order their ids were first added. Validators
 * run in the order they were added, and adding the same one twice makes it run twice.
 */
package modelobjects.framework.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Describes a class of model objects: its aspects, validators and propagator.
 */
public class ModelDescriptor {
    private final Class modelType;
    /**
     * In a LinkedHashMap, putting an adapter for an id that is already present keeps that id's
     * original position.
     */
    private final LinkedHashMap aspectAdapters = new LinkedHashMap();
    private final ArrayList validators = new ArrayList();
    private ModelObjectPropagator propagator;

    public ModelDescriptor(Class modelType) {
        this.modelType = modelType;
    }

    public Class getModelType() {
        return modelType;
    }

    /**
     * An adapter replaces any adapter added before for the same aspect id.
     */
    public void addModelAspectAdapter(ModelAspectAdapter adapter) {
        aspectAdapters.put(adapter.getModelAspectId(), adapter);
    }

    public ModelAspectAdapter[] getModelAspectAdapters() {
        return (ModelAspectAdapter[])aspectAdapters.values().toArray(new ModelAspectAdapter[aspectAdapters.size()]);
    }

    public ModelAspectAdapter getModelAspectAdapter(ModelAspectId modelAspectId) throws NoSuchAspectException {
        ModelAspectAdapter adapter = (ModelAspectAdapter)aspectAdapters.get(modelAspectId);
        // An unknown id throws the unchecked NoSuchAspectException instead of returning null.
        // Every aspect accessor of ModelObjectAdapter goes through this lookup.
        if (adapter == null)
            throw new NoSuchAspectException(modelAspectId);
        return adapter;
    }

    public void addModelObjectValidator(ModelObjectValidator validator) {
        validators.add(validator);
    }

    public Iterator getModelObjectValidators() {
        // This is a live iterator over the list, so adding a validator while a validation loop
        // runs makes the ArrayList iterator throw ConcurrentModificationException.
        return validators.iterator();
    }

    public ModelObjectPropagator getModelObjectPropagator() {
        return propagator;
    }

    public void setModelObjectPropagator(ModelObjectPropagator propagator) {
        this.propagator = propagator;
    }

    public ModelObjectAdapter makeModelObjectAdapter(Object modelObject) {
        // Each call creates a new adapter; nothing is cached.
        return new ModelObjectAdapter(modelObject, this);
    }
}
