/*
 * Builds the Tools menu from three fixed tool entries, a directory-service export command, tool
 * items gathered from open domain workspace windows, and a preferences command. The menu is built
 * once at construction without plugin items. menuSelected rebuilds it each time it opens, merging
 * items from every IDomainWorkspaceWindow on the desktop and dropping those whose action command
 * is already present. The export command uses a file chooser that confirms overwriting, then
 * fetches the directory as XML from the selected window's connection and writes it to the chosen
 * file, offering a longer timeout when the remote call times out.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JMADesktopPane;
import com.bradetec.ma.plugin.gui.ToolInfo;
import com.bradetec.mf.comm.InvokeTimeoutException;
import com.bradetec.mf.jmx.client.JMSConnectorClient;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.management.ObjectName;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

final class ToolsMenu extends JBasicMenu
{
	/**
	 * Each entry gives ToolInfo a menu label, a description and a class name; buildMenu adds their
	 * menu items first, in this order, on every rebuild.
	 */
	private static final ToolInfo[] HARDWIRED_TOOLS =
	{
		new ToolInfo(	"&JMS Administered Objects"
						, "JMS Administered Objects Tool"
						, "com.bradetec.mq.gui.adminobjs.ExplorerClient"),
		new ToolInfo(	"&Certificate Manager"
						, "Certificate Manager Tool"
						, "com.bradetec.mq.gui.certificate.ExplorerClient"),
		new ToolInfo(	"JMS &Test Client"
						, "JMS Test Client Tool"
						, "com.bradetec.mq.gui.testclient.TestClient")
	};
	
    private BasicGuiAction m_prefAction;
    private BasicGuiAction m_exportAction;
    private PreferenceManager m_preferences;
    private JMADesktopPane m_desktop;
    
	/**
	 * m_preferences and m_desktop must be set before the nested actions use them. The first build
	 * passes null, so only the fixed entries, export and preferences appear until the menu is
	 * first opened.
	 */
	ToolsMenu( PreferenceManager prefMgr
				, MouseListener mouseListener
				, JMADesktopPane desktop)
	{
		super(new ToolsAction());
		
		m_preferences = prefMgr;
		m_desktop = desktop;

        m_prefAction = new ToolPrefsAction(this);
        
        m_exportAction = new ToolExportDSAction(this);
        setMouseListener(mouseListener);
		buildMenu(null);
	}
	
    public Action getPrefAction()
    {
        return m_prefAction;
    }
    
    /**
     * Rebuilds the menu each time it opens, before the superclass handles the selection. Worked
     * example: window A offers items x and y, and window B offers y and z; B's y matches by
     * command and is dropped, giving x, y, separator, z. If B offered only y, nothing from B is
     * kept and no separator is added.
     */
    public void menuSelected(MenuEvent evt)
    {
    	ArrayList resultList = new ArrayList();
    	
        JInternalFrame[] frames = m_desktop.getAllFrames();
        
        for (int i=0; i<frames.length; i++)
        {
            if (frames[i] instanceof IDomainWorkspaceWindow)
            {
            	ArrayList list = new ArrayList();                
                JComponent[] menuItems = ((IDomainWorkspaceWindow)frames[i]).getContext().getMFLibraryMap().getToolsMenuItems();
                for(int n=0; n<menuItems.length; n++)
                {
                	// Checks only against items kept from earlier windows, not against list, so
                	// duplicates within one window's own array are all kept.
                	if(!alreadyInList(resultList, menuItems[n]))
                	{
                		list.add(menuItems[n]);
                	}
                }
                
                if(list.size() > 0)
                {
		        	// A separator goes only between groups, never before the first group.
		        	if(resultList.size() > 0)
		        	{
		        		resultList.add(new JSeparator());                		
		        	}

	                for(int a=0; a<list.size(); a++)
	                {
	                	resultList.add(list.get(a));
	                }                	
                }                
            }
        }
        
        JComponent[] menuItems = (JComponent[])resultList.toArray(new JComponent[resultList.size()]);
        buildMenu(menuItems);
        
        super.menuSelected(evt);
    }

    /**
     * Returns true when some JMenuItem already in list has the same action command as component.
     * Separators and other non-item entries never match, and a component that is not a JMenuItem
     * matches nothing. AbstractButton.getActionCommand falls back to the item text when no command
     * is set, so two items without commands match when their labels are equal.
     */
    private boolean alreadyInList(ArrayList list, JComponent component)
    {
    	JMenuItem thisItem = null;
    	
    	Iterator itr = list.iterator();
    	while(itr.hasNext())
    	{
    		JComponent currComponent = (JComponent)itr.next();
    		if(component instanceof JMenuItem &&
    				currComponent instanceof JMenuItem)
    		{
    			thisItem = (JMenuItem)component;
    			JMenuItem currItem = (JMenuItem)currComponent;
    			if(thisItem != null && thisItem.getActionCommand().equals(currItem.getActionCommand()))
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Order is fixed tools, then export, then plugin items behind a separator when there are any,
     * then a separator and preferences last. With null or empty plugins the result is fixed tools,
     * export, separator, preferences.
     */
    private void buildMenu(JComponent[] plugins)
    {
        // Clears the previous build so repeated calls do not pile up entries.
        removeAll();
        
        //Insert the hardwired tools
        for ( int idx = 0; idx < HARDWIRED_TOOLS.length; ++idx )
        {
            add(HARDWIRED_TOOLS[idx].getMenuItem());
        }

        add(m_exportAction);

        if (getItemCount() > 0)
        {
            if (plugins != null && plugins.length > 0)
            {
                addSeparator();

                for(int idx=0 ; idx<plugins.length; idx++)
                {
                    add(plugins[idx]);
                }
            }                

            addSeparator();
        }

        add(m_prefAction);
    }
    
    static class ToolsAction extends BasicGuiAction
    {
        public ToolsAction()
        {
            super("tool");
        }
    }

    static class ToolPrefsAction extends BasicGuiAction
    {
        private final ToolsMenu toolsMenu;

        public ToolPrefsAction(ToolsMenu toolsMenu)
        {
            super("tool.prefs");
            this.toolsMenu = toolsMenu;
        }

        /**
         * The dialog is created here but shown on a later event-queue pass through invokeLater,
         * after this action event has finished.
         */
        public void actionPerformed(ActionEvent e)
        {
            final JPreferencesDialog dlg = new JPreferencesDialog(MgmtConsole.getMgmtConsole(), toolsMenu.m_preferences);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dlg.setVisible(true);
                }
            });
        }
    }
    
    /**
     * Exports the directory service of the domain in the selected workspace window; m_exportPath
     * keeps the last chosen path between uses of the action.
     */
    static class ToolExportDSAction extends BasicGuiAction
    {
        public ToolExportDSAction(ToolsMenu toolsMenu)
        {
            super("tool.exportDS");
            this.toolsMenu = toolsMenu;
            m_exportPath = null;
        }

        public void actionPerformed(ActionEvent e)
        {
            JFileChooser fsel = new JCheckedFileChooser(toolsMenu);
            fsel.setDialogTitle("Export Directory Service Configuration");

            // On first use only, the default is a relative file name built from the domain name;
            // for example, domain Prod gives dump.Prod.xml. This step needs a selected workspace
            // window.
            if ( m_exportPath == null )
            {
                String domain = getCurrentWorkspaceWindow().getContext().getConnectionInfo().getDomainName();

                StringBuffer defaultName = new StringBuffer();
                defaultName.append("dump.").append(domain).append(".xml");

                m_exportPath = defaultName.toString();
            }

            // A failure to preselect the file is printed, and the dialog is still shown.
            try
            {
                fsel.setSelectedFile(new File(m_exportPath));
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            int returnValue = fsel.showSaveDialog(MgmtConsole.getMgmtConsole());

            if (returnValue == JFileChooser.APPROVE_OPTION)
            {
                m_exportPath = fsel.getSelectedFile().getPath();

                // The export runs later on the event thread, after the chooser has closed, and
                // reads m_exportPath at that time.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        exportConfig(m_exportPath);
                    }
                });
            }
        }

        /**
         * Evaluated from the desktop's selected frame on each call, so the action counts as
         * enabled only while a domain workspace window is selected.
         */
        public boolean isEnabled()
        {
            return getCurrentWorkspaceWindow() != null;
        }

        /**
         * Repeats the export until it succeeds or the user stops. dsTimeout is four times the
         * connection timeout, scaled by 1000; with a connection timeout of 30 it is 120000, and
         * the retry prompt offers 120 seconds.
         */
        final void exportConfig(String pathName)
        {
            IDomainWorkspaceWindow win = getCurrentWorkspaceWindow();

            // Checked again because the selection may have changed between choosing the file and
            // this deferred run.
            if ( win == null )
            {
                MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Can't export configuration if no domain selected!", true);

                return;
            }

            boolean retry = true;

            DomainConnectionModel cxn = win.getContext().getConnectionInfo();
            JMSConnectorClient conn = (JMSConnectorClient)cxn.getMBeanServer();
            int dsTimeout = cxn.getTimeout() * 1000 * 4;                        

            while ( retry == true )
            {
                try
                {
                    // Ask the Directory Service to export its contents as XML
                    //
                    ObjectName objName = new ObjectName(cxn.getDirectoryServiceName());

                    String xmlAsString = null;

                    // With a JMSConnectorClient the call goes through invoke with an explicit
                    // timeout; otherwise the directory service object is called directly with no
                    // timeout argument.
                    if ( conn != null )
                    {
                        xmlAsString = (String)conn.invoke(objName, "exportDirectoryToXML", new Object[]{"/"}, new String[]{String.class.getName()}, dsTimeout);
                    }
                    else
                    {
                        xmlAsString = cxn.getDirectoryService().exportDirectoryToXML("/");
                    }

                    // A null result is turned into an exception, so the generic handler below
                    // reports it and the loop ends.
                    if ( xmlAsString == null )
                        throw new Exception("Directory Service has nothing to export!");

                    // Write the xml to the chosen file.
                    //
                    Writer dump = new FileWriter(pathName);
                    try
                    {
                        dump.write(xmlAsString);
                        dump.flush();
                    }
                    finally
                    {
                        // Closed in finally so the file is released even if writing fails; that
                        // failure then reaches the generic catch.
                        dump.close();
                    }

                    retry = false;
                }
                catch (InvokeTimeoutException t)
                {
                    // Prompts with the current timeout in seconds and reads a new one as text.
                    String newVal = (String)JOptionPane.showInputDialog( MgmtConsole.getMgmtConsole()
                                                                      , "Failed to export directory service configuration.\n" +
                                                                        "Timeout waiting for response.\n\n" +
                                                                        "To retry please enter a new timeout (in seconds):"
                                                                      , "Attention"
                                                                      , JOptionPane.ERROR_MESSAGE
                                                                      , null
                                                                      , null
                                                                      , Integer.toString(dsTimeout/1000));
                    if ( newVal != null && newVal.trim().length() != 0 )
                    {
                        try
                        {
                            // Entered seconds are converted to milliseconds. Zero, a negative
                            // number, or a value so large that the multiplication overflows to a
                            // negative int, such as 3000000, falls back to the default four-times
                            // value; the loop then tries again.
                            int timeout = Integer.parseInt(newVal.trim()) * 1000;

                            if ( timeout <= 0 )
                                timeout = cxn.getTimeout() * 1000 * 4;  // use default

                            dsTimeout = timeout;
                        }
                        catch (NumberFormatException n)
                        {
                            // Non-numeric input reports the error and stops retrying.
                            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to export directory service configuration.\n" +
                                                                          "Invalid timeout!", t, true);
                            retry = false;
                        }
                    }
                    else
                    {
                        // Dialog cancelled or no timeout entered
                        //
                        retry = false;
                    }
                }
                catch (Exception ex)
                {
                    // Any other failure, including a malformed object name, a null export or a
                    // file error, is reported once and ends the loop without a retry.
                    MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to export directory service configuration.", ex, true);
                    retry = false;
                }
            }
        }

        /**
         * Returns the desktop's selected frame when it is a domain workspace window and null
         * otherwise; an exception while reading the selection also yields null.
         */
        private IDomainWorkspaceWindow getCurrentWorkspaceWindow()
        {
            IDomainWorkspaceWindow window = null;

            try
            {
                JInternalFrame iframe = toolsMenu.m_desktop.getSelectedFrame();
                if ( iframe instanceof IDomainWorkspaceWindow )
                    window = (IDomainWorkspaceWindow)iframe;
            }
            catch (Exception e)
            {
                window = null;
            }

            return window;
        }

        String m_exportPath;
        private final ToolsMenu toolsMenu;
    }

    /**
     * Save chooser that asks before overwriting an existing file.
     */
    static class JCheckedFileChooser extends JFileChooser
    {
        JCheckedFileChooser(ToolsMenu toolsMenu)
        {
            this.toolsMenu = toolsMenu;
        }

        /**
         * Approval closes the chooser only if the file does not exist yet or the user answers Yes;
         * No, Cancel or closing the prompt returns early and leaves the chooser open for another
         * choice.
         */
        public void approveSelection()
        {
            File selectedFile = getSelectedFile();

            if ( selectedFile != null )
            {
                if ( selectedFile.exists() )
                {
                    int result = JOptionPane.showConfirmDialog( this
                                                              , "The file " + selectedFile.getName() + " already exists. " + "Do you want to replace the existing file?"
                                                              , "Attention"
                                                              , JOptionPane.YES_NO_CANCEL_OPTION);

                    if ( result != JOptionPane.YES_OPTION )
                        return;
                }
            }

            super.approveSelection();
        }

        private final ToolsMenu toolsMenu;
    }
}
