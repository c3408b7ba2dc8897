/*
 * Binds a List-valued model aspect to a JTable through a ModelListTableModel. Setting the value
 * rebuilds the table model's contents from the list, copying each row when a copier is given, so
 * the table holds copies instead of the model's own row objects. Reading returns the table model's
 * contents. The adapter listens to the table model and reports each of its events through
 * fireChangeEvent.
 */
package modelobjects.framework.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.util.ObjectCopier;
import modelobjects.util.swing.ModelListTableModel;

/**
 * Shows a List aspect as the rows of a table. The rows are copies made by the row model copier
 * (the elements themselves without one); any change of the table model is a change of the view
 * aspect.
 */
public class JTableListAspectAdapter extends ViewAspectAdapter implements TableModelListener {
    protected JTable table;
    protected ModelListTableModel tableModel;
    protected ObjectCopier rowModelCopier;
    /**
     * The editable flag starts true and lives only in the adapter; nothing here passes it to the
     * table or its model.
     */
    private boolean editable = true;

    public JTableListAspectAdapter(ModelAspectId modelAspectId, JTable table, ModelListTableModel tableModel,
            ObjectCopier rowModelCopier, EditRule editRule, ModelEditMediator modelEditMediator) {
        // No ViewValueConverter is given, so rows go to the table model as they are, and string
        // values are refused.
        super(modelAspectId, editRule, null, modelEditMediator);
        this.table = table;
        this.tableModel = tableModel;
        this.rowModelCopier = rowModelCopier;
        tableModel.addTableModelListener(this);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Component getViewComponent() {
        return table;
    }

    public Object getViewAspectValue() {
        return tableModel.getContents();
    }

    public String getViewAspectStringValue() {
        return String.valueOf(tableModel.getContents());
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        // A fresh list is built each time, so the caller's list object is never handed to the
        // table model itself.
        ArrayList rows = new ArrayList();
        if (value != null) {
            // The value must be a List; any other type throws ClassCastException here. A null
            // value leaves zero rows.
            for (Iterator i = ((List)value).iterator(); i.hasNext();) {
                Object row = i.next();
                // For example, [a, b] with a copier becomes [copy(a), copy(b)]; without a copier
                // it holds a and b themselves.
                rows.add(rowModelCopier == null ? row : rowModelCopier.copyObject(row));
            }
        }
        tableModel.setContents(rows);
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        throw new IllegalArgumentException("a table shows no string value");
    }

    public void tableChanged(TableModelEvent e) {
        fireChangeEvent();
    }
}
