/*
 * Holds the message-log rows in an ArrayList-backed table model and keeps the row count within a
 * limit set in preferences. addMessage builds a row, trims the oldest rows, appends the new one at
 * the end and, when enabled, appends its text to a log file. Limit, file flag and path are read
 * from the "preferences.messages" node on each call, so changes apply to the next message. The
 * defaults are 100 rows and no file. Static helpers map a log type to a resource string and a
 * colour icon for the renderers and the dialog.
 */
package com.bradetec.ma.gui.messagelog;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.util.ColorIcon;
import com.bradetec.ma.gui.util.ResourceManager;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.Icon;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

public class MessageTableModel extends ModelListTableModel {
	
	public static final boolean
	DEFAULT_LOGFILE = false;
	

	public static final int
	DEFAULT_LOGSHOW = 100;

	
	public
	MessageTableModel() {
		super(null, COL, new ArrayList());
	} // end of MessageTableModel()
	
	
	/**
	 * Calls are serialized on this model, so one message's trim and insert never interleave with
	 * another's.
	 */
	public synchronized void
	addMessage(int type, String domain, String message, Throwable throwable) {
		MessageRowModel row = new MessageRowModel(type, domain, message, throwable);
		// Trims before inserting, so the count after insert equals the limit at most; with limit
		// 100 and 100 rows, row 0 is deleted, leaving 99, and the insert makes 100 again.
		maintainViewSize(getLogLimit());
		insertRow(row, getRowCount());
		if(isLogToFile()) {
		        // The file is reopened for each message and closed at once.
		        logToFile(getLogFilePath(), row);
		}
	} // end of addMessage(int, String, String, Throwable)


    private int
    getLogLimit() {
        return PreferenceManager.getInstance().getInt("preferences.messages", "logScreenShowLast", DEFAULT_LOGSHOW);
    } // end of getLogLimit()

    
    private boolean
    isLogToFile() {
        return PreferenceManager.getInstance().getBoolean("preferences.messages", "logFile", DEFAULT_LOGFILE);
    } // end of isLogToFile()


    private String
    getLogFilePath() {
    	return PreferenceManager.getInstance().getString("preferences.messages", "logFilePath", null);
    } // end of getLogFilePath()
    
    
    private void
    logToFile(String path, MessageRowModel row) {
    		PrintWriter pw = null;
    		try {
    		   // FileWriter in append mode adds one line per row from the row's toString.
    		   pw = new PrintWriter(new FileWriter(path, true));
    		   pw.println(row.toString());
    		   pw.flush();
    		}catch (Exception e) {
    		    e.printStackTrace();		
    		}
    		// Closing is tried on its own, so a failed close is also only printed.
    		try {
	    		   if (pw != null) {
	    		       pw.close();
	    		   }    		       
    		}catch (Exception e) {
    		    e.printStackTrace();		
    		}
    } // end of logToFile(String, MessageRowModel)

    
    private void
    maintainViewSize(int maxSize) {
        if (m_currentLogLimit != maxSize) {
            m_currentLogLimit = maxSize;
        }
        // Removes from the front, the oldest rows, since addMessage appends at the end; a limit of
        // 0 or below empties the table.
        while (getRowCount() > 0 && getRowCount() >= m_currentLogLimit) {
            deleteRow(0);
        }
    } // end of maintainViewSize(int)

    
    /**
     * Initialised from preferences when the model is constructed, then refreshed on each
     * maintainViewSize call.
     */
    private int m_currentLogLimit = getLogLimit();        
    

	public static final String
	logTypeToString(int type) {
	    // The key is "message-log.level." plus the number, for example "message-log.level.3"; a
	    // missing resource gives "-".
	    String res = ResourceManager.getString(MessageTableModel.class, "message-log.level." + Integer.toString(type));
	    return (res != null) ? res : "-";
	} // end of logTypeToString(int)
	
	
	public static final Icon
	logTypeToIcon(int type) {
		ColorIcon icon = null;
		// Types other than the four IApplication levels get a null icon, so their label shows text
		// only.
		switch (type) {
		case IApplication.MESSAGE_STATUS :
			icon = ColorIcon.BLUE;
		break;
		case IApplication.MESSAGE_INFO :
			icon = ColorIcon.GREEN;
		break;
		case IApplication.MESSAGE_WARNING :
			icon = ColorIcon.YELLOW;
		break;
		case IApplication.MESSAGE_ERROR :
			icon = ColorIcon.RED;
		break;
		}
		return icon;
	} // end of logTypeToIcon(int)
	

    /**
     * Four columns in display order, each given as minimum, preferred and maximum width;
     * COL_DOMAIN is not among them, so the domain is never shown.
     */
    private static final TableColumnAdapter COL[] = new TableColumnAdapter[] {
		new MessageTableColumnAdapter("Type",		MessageTableColumnAdapter.COL_TYPE,		100,	100,	200),
		new MessageTableColumnAdapter("Message",	MessageTableColumnAdapter.COL_MESSAGE,	300,	400,	600),
		new MessageTableColumnAdapter("Time",	MessageTableColumnAdapter.COL_TIME,	100,	100,	200),
		new MessageTableColumnAdapter("+",	MessageTableColumnAdapter.COL_MORE,	30,		30,		30),		
    };

}
