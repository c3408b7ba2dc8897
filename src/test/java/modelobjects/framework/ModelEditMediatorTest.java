/*
 * Binds a JTextField to a Queue bean's int limit property through a mediator and checks the full
 * edit cycle. A property sheet descriptor supplies a validator and a propagator that record the
 * limit each time they are called. JTextFieldAdapter, with an int-to-string converter, links the
 * field to the limit aspect. editModelObject then loads a fresh Queue's adapter, which puts "5" in
 * the field. One test applies and undoes an edit; the other applies text that cannot be converted
 * and checks the failure event.
 */
package modelobjects.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.bradetec.ma.gui.propsheets.PropSheetModelDescriptor;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * The edit cycle of a property sheet: a text field edits an int bean property through the
 * mediator, which validates, propagates and undoes the applied edit.
 */
public class ModelEditMediatorTest {
	/**
	 * The failure test expects this same instance back from the conversion exception.
	 */
	private static final ModelAspectId LIMIT = ModelAspectId.forName("limit");

	public static class Queue {
		private int limit = 5;
		public int getLimit() { return limit; }
		public void setLimit(int limit) { this.limit = limit; }
	}

	private Queue queue;
	private JTextField field;
	private ModelEditMediator mediator;
	/**
	 * Each list records the limit at every call, so toString shows both order and count, for
	 * example "[42, 5]" after apply and undo.
	 */
	private List validated = new ArrayList();
	private List propagated = new ArrayList();

	@Before
	public void setUp() throws Exception {
		PropSheetModelDescriptor descriptor = new PropSheetModelDescriptor(Queue.class);
		descriptor.addModelObjectValidator(new ModelObjectValidator() {
			public void validateModelEdit(ModelObjectAdapter moa) {
				validated.add(Integer.valueOf(((Queue)moa.getModelObject()).getLimit()));
			}
			public void validateModelCreation(ModelObjectAdapter moa) {}
			public void validateModelDeletion(ModelObjectAdapter moa) {}
		});
		descriptor.setModelObjectPropagator(new ModelObjectPropagator() {
			public void propagateModelEdit(ModelObjectAdapter moa) {
				propagated.add(Integer.valueOf(((Queue)moa.getModelObject()).getLimit()));
			}
			public void propagateModelCreation(ModelObjectAdapter moa) {}
			public void propagateModelDeletion(ModelObjectAdapter moa) {}
		});

		queue = new Queue();
		field = new JTextField();
		mediator = new ModelEditMediator();
		// The adapter is not kept in a field; it is given the mediator, and editModelObject is
		// called after this binding.
		new JTextFieldAdapter(LIMIT, field, null, new IntToStringConverter(), mediator);
		mediator.editModelObject(descriptor.makeModelObjectAdapter(queue));
	}

	@Test
	public void testApplyThenUndo() {
		assertEquals("5", field.getText());
		field.setText("42");
		assertTrue(mediator.hasUnappliedChanges());

		// Apply is fired with a null event; the validator and the propagator each see 42 once.
		mediator.getApplyAction().actionPerformed(null);
		assertEquals(42, queue.getLimit());
		assertEquals("[42]", validated.toString());
		assertEquals("[42]", propagated.toString());
		assertTrue(mediator.getUndoAction().isEnabled());

		// Undo writes 5 back to both the bean and the field, and runs the propagator again with 5.
		mediator.getUndoAction().actionPerformed(null);
		assertEquals(5, queue.getLimit());
		assertEquals("5", field.getText());
		assertEquals("[42, 5]", propagated.toString());
	}

	@Test
	public void testConversionFailureReachesListeners() {
		final List failures = new ArrayList();
		mediator.addModelEditFailureListener(new ModelEditFailureListener() {
			public void modelEditFailed(ModelEditFailureEvent evt) {
				failures.add(evt);
			}
		});
		// "abc" cannot be converted to an int, so apply yields a single failure event carrying the
		// queue and a ViewValueConversionException for LIMIT, leaves the bean at 5 and never calls
		// the propagator.
		field.setText("abc");
		mediator.getApplyAction().actionPerformed(null);

		assertEquals(1, failures.size());
		ModelEditFailureEvent evt = (ModelEditFailureEvent)failures.get(0);
		assertSame(queue, evt.getModelObject());
		assertTrue(evt.getException() instanceof ViewValueConversionException);
		assertSame(LIMIT, ((ViewValueConversionException)evt.getException()).getModelAspectId());
		assertEquals(5, queue.getLimit());
		assertTrue(propagated.isEmpty());
	}
}
