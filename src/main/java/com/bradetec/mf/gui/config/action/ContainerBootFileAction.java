/*
 * Exports a container's boot configuration as XML to a file the user picks. The chooser starts in
 * the folder remembered in preferences, with container.xml as the default name. The XML comes from
 * the config server for the plugin's bean and the connection's domain name.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mx.config.IConfigBean;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JFileChooser;

public class ContainerBootFileAction extends BasicPluginAction
{
	public static final String BOOT_PATH_PREFS = "preferences.boot";
	public static final String BASEPATH = "basePath";

	public ContainerBootFileAction(IGUIConfigPlugin plugin)
	{
		super(plugin, "container.bootfile");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		PreferenceManager bootPrefs = PreferenceManager.getInstance();
		String initialBootPath = bootPrefs.getString(BOOT_PATH_PREFS, BASEPATH, "");
		StringBuffer fileString = new StringBuffer(initialBootPath);
		fileString.append("container.xml");
		JFileChooser chooser = new JFileChooser();
		
		chooser.setDialogTitle("Select Boot File Location");
		chooser.setSelectedFile(new File(fileString.toString()));
		if (chooser.showSaveDialog(MgmtConsole.getMgmtConsole())==JFileChooser.APPROVE_OPTION)
		{
			String path = chooser.getSelectedFile().getPath();
			// Keeps everything up to and including the last separator, so /opt/boot/c.xml stores
			// /opt/boot/ and the next run's appended container.xml forms a full path; with no
			// separator lastIndexOf gives -1 and an empty folder is stored.
			String safePath = path.substring(0,path.lastIndexOf(File.separator)+1);
			bootPrefs.setString(BOOT_PATH_PREFS,BASEPATH, safePath,true);
			exportConfig(path);
		}
	}

	public boolean isEnabled()
	{
		return !((IConfigPlugin)getPlugin()).isTemplate();
	}
	

	private void exportConfig(String filePath)
	{
		try
		{
			((IGUIConfigPlugin)getPlugin()).getConfigID();
			ConfigBeanModel model = (ConfigBeanModel)getPlugin().getModel(false);
			IConfigBean configBean = (IConfigBean)model.getData();
			String xml = ((IGUIConfigPlugin)getPlugin()).getPluginContext().getConfigContext().getConfigServer().exportContainerBootConfiguration(configBean, getPlugin().getPluginContext().getConnectionInfo().getDomainName());
			// The writer is closed in finally so the file is released even when the write fails;
			// any failure is reported to the user rather than thrown.
			Writer writer = new FileWriter(filePath);		
			try
			{
				writer.write(xml);
				writer.flush();
			}
			finally
			{
				writer.close();
			}
		}
		catch (Exception e)
		{
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
					"Failed to create boot file.", e, true);
		}
	}

}
