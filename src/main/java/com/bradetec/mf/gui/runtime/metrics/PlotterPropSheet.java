/*
 * Edits a MetricPlotter's display settings in a property-sheet dialog. The constructor copies the
 * plotter's numbers into a Model that holds them as strings and Booleans, installs a Validator and
 * a Propagator, then passes the model to editInstance. initUI builds the widgets and sets their
 * enabled state from the model. initForm binds each widget to a Model property by aspect name, so
 * it needs the fields that initUI creates. On an edit, Validator checks the ranges, then
 * Propagator parses the strings, writes them into the plotter and asks it to redisplay.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelPropagationException;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

class PlotterPropSheet extends JPropSheetDialog
{
	public PlotterPropSheet(JMAFrame parent, MetricPlotter plotter)
	{
		// The Model class is loaded by name once and cached in the static modelClass field.
		// loadClass turns a missing class into NoClassDefFoundError, so a wrong name fails the
		// constructor with an unchecked error.
		super(parent, "plotter", modelClass == null ? (modelClass = loadClass("com.bradetec.mf.gui.runtime.metrics.PlotterPropSheet$Model")) : modelClass);
		// The validator and propagator are installed before editInstance runs, so the dialog's
		// edits go through them.
		setValidator(new Validator());
		setPropagator(new Propagator());
		
		// m_model must be set before editInstance, because initUI reads its fitMaxValue and
		// threshold flags.
		m_model = new Model(plotter);
		
		try
		{
			// create and display the instance
			super.editInstance(null, m_model, false);
		}
		catch (Exception e)
		{
			// Any failure from editInstance is only printed, and the constructor still returns
			// normally.
			e.printStackTrace();
		}
	}

//---------------------------------------------------------------------------
// class JPropSheetDialog methods

	/**
	 * Initialize the dialog.
	 */
	public void initUI()
	{
		// makePanel creates every label, field and checkbox that the enable helpers and initForm's
		// adapters use.
		getContentPane().add(makePanel());
		
		// This brings each dependent field's enabled state into line with the model's initial
		// flags. The two threshold helpers also write "0" into their value fields.
		disableUnitsPerPixel(m_model.getFitMaxValue().booleanValue());
		enableHighThresholdValue(m_model.getHighThreshold().booleanValue());
		enableLowThresholdValue(m_model.getLowThreshold().booleanValue());
	}

	/**
	 * Setup the form.
	 */	
	public void initForm()
	{
		// make initial call, wanting to fill in existing values from model object
		new JTextFieldAdapter(ModelAspectId.forName("maxPlotPoints"), m_maxPlotPointsField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());
		// Each aspect name matches a getter/setter pair on Model, for example secondsPerPixel with
		// getSecondsPerPixel and setSecondsPerPixel. Renaming a Model accessor means changing the
		// string here too.
		new JTextFieldAdapter(ModelAspectId.forName("secondsPerPixel"), m_secondsPerPixelField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());
		new JCheckBoxAdapter(ModelAspectId.forName("fitMaxValue"), m_fitMaxValueCheckbox, EditRule.ALWAYS, null, getEditForm().getModelEditMediator(), true);
		new JTextFieldAdapter(ModelAspectId.forName("unitsPerPixel"), m_unitsPerPixelField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());

		new JCheckBoxAdapter(ModelAspectId.forName("highThreshold"), m_highThresholdCheckbox, EditRule.ALWAYS, null, getEditForm().getModelEditMediator(), true);
		new JTextFieldAdapter(ModelAspectId.forName("highThresholdValue"), m_highThresholdValueField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());
		new JCheckBoxAdapter(ModelAspectId.forName("lowThreshold"), m_lowThresholdCheckbox, EditRule.ALWAYS, null, getEditForm().getModelEditMediator(), true);		
		new JTextFieldAdapter(ModelAspectId.forName("lowThresholdValue"), m_lowThresholdValueField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());
	}

//---------------------------------------------------------------------------

	/**
	 * Get the user interface for the dialog.
	 */
	private JPanel makePanel()
	{
		// The action classes are local to makePanel and only change which widgets are enabled. The
		// checkbox's selected state reaches the model through its JCheckBoxAdapter, not through
		// these actions.
		class FitMaxValueAction extends BasicAction
		{
			public FitMaxValueAction()
			{
				putValue(Action.NAME, "Fit Max Value");
				putValue(Action.SHORT_DESCRIPTION, "Fit Y axis to match max plottable value");
				putValue(Action.LONG_DESCRIPTION, "Fit Y axis to match max plottable value");
				putValue(Action.MNEMONIC_KEY, new Integer('V'));
				putValue(Action.ACTION_COMMAND_KEY, "fitMaxValue-command");
			}
			
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				// This reads the checkbox state at the moment of the click. Checked means Fit Max
				// Value is on, so the Y-axis units field is greyed out.
				disableUnitsPerPixel(m_fitMaxValueCheckbox.isSelected());
			}
		};

		class HighThresholdAction extends BasicAction
		{
			public HighThresholdAction()
			{
				putValue(Action.NAME, "High Threshold");
				putValue(Action.SHORT_DESCRIPTION, "Display a high threshold reference line");
				putValue(Action.LONG_DESCRIPTION, "Display a high threshold reference line");
				putValue(Action.MNEMONIC_KEY, new Integer('H'));
				putValue(Action.ACTION_COMMAND_KEY, "highThreshold-command");
			}
			
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				// Checking High Threshold enables its value field, and unchecking disables it.
				// Both cases also reset the field to "0".
				enableHighThresholdValue(m_highThresholdCheckbox.isSelected());
			}
		};

		class LowThresholdAction extends BasicAction
		{
			public LowThresholdAction()
			{
				putValue(Action.NAME, "Low Threshold");
				putValue(Action.SHORT_DESCRIPTION, "Display a low threshold reference line");
				putValue(Action.LONG_DESCRIPTION, "Display a low threshold reference line");
				putValue(Action.MNEMONIC_KEY, new Integer('L'));
				putValue(Action.ACTION_COMMAND_KEY, "lowThreshold-command");
			}
			
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				enableLowThresholdValue(m_lowThresholdCheckbox.isSelected());
			}
		};
		

		// The layout string has three entries, one for each of the Data, Scale and Plot Thresholds
		// sections added at the end.
		JPanel panel = new JPartitionPanel(true, "p,p,p", null);
		
		JPartitionPanel dataPanel = new JPartitionPanel(false, "p,r","Data");
		// The numbers passed to each JTextField are column widths: 5 for plot points, 3 for
		// seconds, 13 for units and 11 for each threshold value.
		m_maxPlotPointsField = new JTextField(5);
		dataPanel.addRow("Max Plot Points", m_maxPlotPointsField);
		
		JPartitionPanel scalePanel = new JPartitionPanel(false, "p,r","Scale");
		m_secondsPerPixelField = new JTextField(3);
		scalePanel.addRow("Seconds per Pixel (X axis)", m_secondsPerPixelField);
		
		m_fitMaxValueCheckbox = new JCheckBox(new FitMaxValueAction());
		scalePanel.addRow(new JComponent[] {m_fitMaxValueCheckbox});
		
		// The label is kept in a field so that it greys out together with its text field.
		m_unitsPerPixelLabel = new JLabel("Units per Pixel (Y axis):");
		m_unitsPerPixelField = new JTextField(13);
		scalePanel.addRow(new JComponent[] {m_unitsPerPixelLabel, m_unitsPerPixelField});
		
		JPartitionPanel plotThresholdPanel = new JPartitionPanel(false, "p,r","Plot Thresholds");
		m_highThresholdCheckbox = new JCheckBox(new HighThresholdAction());
		plotThresholdPanel.addRow(new JComponent[] {m_highThresholdCheckbox});
		m_highThresholdValueLabel = new JLabel("Value:");
		m_highThresholdValueField = new JTextField(11);
		plotThresholdPanel.addRow(new JComponent[] {m_highThresholdValueLabel, m_highThresholdValueField});
		
		m_lowThresholdCheckbox = new JCheckBox(new LowThresholdAction());
		plotThresholdPanel.addRow(new JComponent[] {m_lowThresholdCheckbox});
		m_lowThresholdValueLabel = new JLabel("Value:");
		m_lowThresholdValueField = new JTextField(11);
		plotThresholdPanel.addRow(new JComponent[] {m_lowThresholdValueLabel, m_lowThresholdValueField});
		
		panel.add(dataPanel);
		panel.add(scalePanel);
		panel.add(plotThresholdPanel);		
		
		return panel;
	}

	/**
	 * The flag is inverted. Passing true, meaning fit to the max value, disables the manual
	 * units-per-pixel entry.
	 */
	private void disableUnitsPerPixel(boolean disable)
	{
		m_unitsPerPixelLabel.setEnabled(!disable);
		m_unitsPerPixelField.setEnabled(!disable);
	}
	
	private void enableHighThresholdValue(boolean enable)
	{
		m_highThresholdValueLabel.setEnabled(enable);
		m_highThresholdValueField.setEnabled(enable);
		// The text is set to "0" whether the field is being enabled or disabled, so any toggle
		// clears a typed value. The Model constructor also treats "0" as threshold off.
		m_highThresholdValueField.setText("0");
	}
	
	private void enableLowThresholdValue(boolean enable)
	{
		m_lowThresholdValueLabel.setEnabled(enable);
		m_lowThresholdValueField.setEnabled(enable);
		m_lowThresholdValueField.setText("0");
	}
	
	/**
	 * This wraps Class.forName and rethrows ClassNotFoundException as an Error, so callers need no
	 * checked exception handling.
	 */
	static Class loadClass(String name)
	{
		Class result = null;
		try
		{
			result = Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
		return result;
	}

	private JTextField m_maxPlotPointsField;
	private JTextField m_secondsPerPixelField;
	
	private JCheckBox m_fitMaxValueCheckbox;
	
	private JLabel m_unitsPerPixelLabel;
	private JTextField m_unitsPerPixelField;
	
	private JCheckBox m_highThresholdCheckbox;
	private JLabel m_highThresholdValueLabel;
	private JTextField m_highThresholdValueField;

	private JCheckBox m_lowThresholdCheckbox;
	private JLabel m_lowThresholdValueLabel;
	private JTextField m_lowThresholdValueField;

	/**
	 * This is the single Model instance handed to editInstance. initUI also reads it directly.
	 */
	private Model m_model;
	
	// we need this to be a mutable object to get changes back and forth
	public class Model
	{
		/**
		 * Values are copied in as text for the text-field adapters. A threshold's checkbox flag
		 * comes from its value: a plotter high threshold of 0 gives "0" and false, while 250 gives
		 * "250" and true.
		 */
		private Model(MetricPlotter plotter)
		{
			this.plotter = plotter;
			maxPlotPoints = Integer.toString(plotter.getMaxPlotPoints());
			secondsPerPixel = Integer.toString(plotter.getSecondsPerPixel());
			fitMaxValue = new Boolean(plotter.getFitMaxValue());
			unitsPerPixel = Double.toString(plotter.getUnitsPerPixel());
			highThresholdValue = Long.toString(plotter.getHighThreshold());
			highThreshold = new Boolean(!highThresholdValue.equals("0"));
			lowThresholdValue = Long.toString(plotter.getLowThreshold());
			lowThreshold = new Boolean(!lowThresholdValue.equals("0"));
		}
	
		public String getMaxPlotPoints()
		{
			return this.maxPlotPoints;
		}

		public void setMaxPlotPoints(String maxPlotPoints)
		{
			this.maxPlotPoints = maxPlotPoints;
		}

		public String getSecondsPerPixel()
		{
			return this.secondsPerPixel;
		}

		public void setSecondsPerPixel(String secondsPerPixel)
		{
			this.secondsPerPixel = secondsPerPixel;
		}

		public Boolean getFitMaxValue()
		{
			return this.fitMaxValue;
		}

		public void setFitMaxValue(Boolean fitMaxValue)
		{
			this.fitMaxValue = fitMaxValue;
		}

		public String getUnitsPerPixel()
		{
			return this.unitsPerPixel;
		}

		public void setUnitsPerPixel(String unitsPerPixel)
		{
			this.unitsPerPixel = unitsPerPixel;
		}

		public Boolean getHighThreshold()
		{
			return this.highThreshold;
		}

		public void setHighThreshold(Boolean highThreshold)
		{
			this.highThreshold = highThreshold;
			// Unchecking the threshold forces its value back to "0". This means the Propagator
			// passes 0 to the plotter for a disabled threshold.
			if (!highThreshold.booleanValue())
			{
				highThresholdValue = "0";
			}
		}

		public String getHighThresholdValue()
		{
			return this.highThresholdValue;
		}

		public void setHighThresholdValue(String highThresholdValue)
		{
			this.highThresholdValue = highThresholdValue;
		}

		public Boolean getLowThreshold()
		{
			return this.lowThreshold;
		}

		public void setLowThreshold(Boolean lowThreshold)
		{
			this.lowThreshold = lowThreshold;
			// This mirrors setHighThreshold: turning the low threshold off stores "0" as its
			// value.
			if (!lowThreshold.booleanValue())
			{
				lowThresholdValue = "0";
			}
		}

		public String getLowThresholdValue()
		{
			return this.lowThresholdValue;
		}

		public void setLowThresholdValue(String lowThresholdValue)
		{
			this.lowThresholdValue = lowThresholdValue;
		}
		
		private String maxPlotPoints;
		private String secondsPerPixel;
		private Boolean fitMaxValue;
		private String unitsPerPixel;		
	
		private Boolean highThreshold;
		private String highThresholdValue;
		private Boolean lowThreshold;
		private String lowThresholdValue;

		/**
		 * This field has package access so the static Propagator can write edited values back to
		 * the plotter.
		 */
		MetricPlotter plotter;
	}
	
	/**
	 * This holds the Model class once loadClass has run.
	 */
	static Class modelClass;

	private static class Validator implements ModelObjectValidator
	{
		/**
		 * Every string field is parsed here. Non-numeric text ends the check with a
		 * NumberFormatException from the parse call.
		 */
		public void validateModelEdit(ModelObjectAdapter adapter) throws ModelValidationException
		{
			Model modelObject = (Model) adapter.getModelObject();

			int maxPlotPoints = Integer.parseInt(modelObject.getMaxPlotPoints());
			// The accepted range is 2 to 10000 inclusive. For example, 1 and 10001 are both
			// rejected.
			if (maxPlotPoints < 2)
			{
				throw new ModelValidationException("The maximum number of plot points must be >= 2");
			}
			else if (maxPlotPoints > 10000)
			{
				throw new ModelValidationException("The maximum number of plot points must be <= 10000");
			}
			
			int secondsPerPixel = Integer.parseInt(modelObject.getSecondsPerPixel());
			// There is a lower bound only: 5 passes, 4 fails, and there is no upper limit.
			if (secondsPerPixel < 5)
			{
				throw new ModelValidationException("The seconds per pixel must be >= 5");				
			}

			double unitsPerPixel = Double.parseDouble(modelObject.getUnitsPerPixel());
			// This check runs even when Fit Max Value is on. The text "0.0" parses to 0 and is
			// rejected as well.
			if (unitsPerPixel == 0)
			{
				throw new ModelValidationException("The units per pixel must be > 0");
			}

			// A threshold value is checked only when its checkbox is on. For example, high on with
			// "0" fails, but high off with "0" passes.
			if ((modelObject.getHighThreshold().booleanValue() && Long.parseLong(modelObject.getHighThresholdValue()) < 1) ||
				(modelObject.getLowThreshold().booleanValue() && Long.parseLong(modelObject.getLowThresholdValue()) < 1))            
			{
				throw new ModelValidationException("Plot threshold values must be > 0");
			}
		}

		public void validateModelCreation(ModelObjectAdapter adapter) throws ModelValidationException
		{
			// Only edits of the existing model are accepted. Creation always fails.
			throw new ModelValidationException("Create invalid");
		}

		public void validateModelDeletion(ModelObjectAdapter adapter) throws ModelValidationException
		{
			// Deletion is refused in the same way as creation.
			throw new ModelValidationException("Delete invalid");
		}
	}

	private static class Propagator implements ModelObjectPropagator
	{
		public void propagateModelEdit(ModelObjectAdapter adapter) throws ModelPropagationException
		{
			Model modelObject = (Model) adapter.getModelObject();
			// The strings are assumed valid here because validateModelEdit has already parsed
			// them.
			modelObject.plotter.setMaxPlotPoints(Integer.parseInt(modelObject.getMaxPlotPoints()));
			modelObject.plotter.setSecondsPerPixel(Integer.parseInt(modelObject.getSecondsPerPixel()));
			boolean fitMaxValue = modelObject.getFitMaxValue().booleanValue();			
			modelObject.plotter.setFitMaxValue(fitMaxValue);
			// The manual Y scale is written only when fitting is off. Otherwise the plotter keeps
			// its existing unitsPerPixel.
			if (!fitMaxValue)
			{
				modelObject.plotter.setUnitsPerPixel(Double.parseDouble(modelObject.getUnitsPerPixel()));
			}
			// A disabled threshold arrives as 0, because the Model setters reset its value to "0".
			modelObject.plotter.setHighThreshold(Long.parseLong(modelObject.getHighThresholdValue()));
			modelObject.plotter.setLowThreshold(Long.parseLong(modelObject.getLowThresholdValue()));
			
			// Redisplay comes last, so the plotter redraws once with every setting already
			// applied.
			modelObject.plotter.redisplayPlotter();			
		}

		/**
		 * Creation and deletion are rejected by the Validator, so these hooks do nothing.
		 */
		public void propagateModelCreation(ModelObjectAdapter adapter) throws ModelPropagationException
		{}

		public void propagateModelDeletion(ModelObjectAdapter adapter) throws ModelPropagationException
		{}
	}

}
