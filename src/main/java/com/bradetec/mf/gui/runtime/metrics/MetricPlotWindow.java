package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.IWorkspaceWindow;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.runtime.metrics.IValueListener;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.metrics.ValueUpdatedEvent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Window plotting the values of a single metric.
 *
 */
class MetricPlotWindow extends JMAInternalFrame implements IValueListener, IWorkspaceWindow
{
    private MetricsModel        m_metricsModel;
    private IMetricIdentity m_metricId;
    private MetricPlotter       m_plotter;
        
	public MetricPlotWindow( IMetricIdentity metricId,
						  MetricsModel model )
	{
		super( "metrics.plotter" );

		// For example, a title of "Plotter" for component "C1" becomes "Plotter - C1
		// (<metricId>)".
		setTitle( getTitle() + " - " + model.getComponentName()
				+ " (" + metricId + ")" );
		setFrameIcon( ResourceManager.getIcon( this.getClass(), "Application18" ) );

		m_metricsModel	= model;
		m_metricId = metricId;
	}

	protected void maInitialize()
	{
		initPanels();

		// this listener must be removed when the window is closed
		// This is done in maCleanup().
		m_metricsModel.addValueListener( m_metricId, this );	}
		
	/**
	 * Assumes maInitialize has run, since m_plotter is created there.
	 */
	protected void maCleanup()
	{
		m_metricsModel.removeValueListener( m_metricId, this );	
		m_plotter.cleanup();
	}

	/**
	 * Asks the user to confirm closing the plotter.
	 */
	public boolean canClose()
	{
		// Closing the prompt without choosing counts the same as No, because only YES_OPTION
		// allows the close.
		int option = JOptionPane.showConfirmDialog(
			this,
			"Are you sure you want to close plotter:\n"
				+ m_metricsModel.getComponentName(),
			"Close Metrics Plotter",
			JOptionPane.YES_NO_OPTION );
		
		return option == JOptionPane.YES_OPTION;
	}

	/**
	 * @see IWorkspaceWindow#getSelectedMenuItems(int)
	 */
	public JComponent[] getSelectedMenuItems( int menuType )
	{
		// Delegates to the plotter, so this must not be called before maInitialize has created it.
		return m_plotter.getSelectedMenuItems(menuType);
	}

	private void initPanels()
	{
		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add( makePlotPanel(), BorderLayout.CENTER );
	}

	/**
	 * Make panel with the actual plot.
	 */
	private JPanel makePlotPanel()
	{
		JPanel plotPanel = new JPanel( new BorderLayout() );

		// the actual plot itself
		m_plotter = new MetricPlotter();
		plotPanel.add( m_plotter, BorderLayout.CENTER );

		return plotPanel;
	}

	/**
	 * @see com.bradetec.mf.runtime.metrics.IValueListener#valueUpdated(com.bradetec.mf.runtime.metrics.ValueUpdatedEvent)
	 */
	public void valueUpdated( ValueUpdatedEvent event )
	{
            // plotter may not have been initialized yet
            if( m_plotter != null )
            {
                m_plotter.addValue( event.getValue(), event.getCurrencyTimestamp() );
            }
	}
	
}
