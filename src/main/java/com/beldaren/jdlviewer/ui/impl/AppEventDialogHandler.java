/*
 * Turns application events into Swing dialogs for the viewer: metadata display, search messages,
 * offline-period notices, the newer-format warning and an offline-download progress dialog. The
 * constructor registers the handler with the dispatcher for the misc event category, and
 * appEventOccurred then tests the event type against each case in turn. When
 * ImageButtonAction.guardFlag is false, each handled case returns after its dialog, so only the
 * branch that matches the type runs. The handler keeps two pending flags and two reused dialog
 * references across calls.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.SearchData;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

/**
 * Listen & handle application events that require dialogs to be shown.
 * 
 */
public class AppEventDialogHandler implements AppEventListener	{	  
	  /**
	   * True while the "continue from the end" confirmation is open, so a repeated
	   * SHOW_SEARCH_FROM_END arriving during that modal dialog is ignored; it is cleared after the
	   * user answers.
	   */
	  private boolean altSearchPending = false;
	  /**
	   * Same role as altSearchPending, for the "continue from the beginning" confirmation of
	   * SHOW_SEARCH_FROM_BEGINNING.
	   */
	  private boolean searchPending = false;
	  private Component parentComponent;
	  /**
	   * Created on the first metadata event and reused after that, so later events only replace
	   * its message and position.
	   */
	  private MetadataDialog metadataDialog;
	  /**
	   * Stays null until an OFFLINE_DOWNLOAD_STARTED event, so the DONE and INTERRUPT events rely
	   * on a started event having come first.
	   */
	  private ProgressDialog progressDialog;
	  private ViewerEnvironment viewerEnvironment;
	  private static final int FLAG_ONE = 1;
	  private static final int FLAG_TWO = 2;
	  
	  /**
	   * Broadcasts a SHOW_METADATA_DIALOG event whose data is the decryptString result, through
	   * the dispatcher obtained with a null environment.
	   */
	  public static void main(String[] args) {
		    AppEventDispatcher.getInstance(null).broadcastAppEvent(
		            AppEvent.SHOW_METADATA_DIALOG, 
		            decryptString(StringDecoder.decodeString("")));
	  }
	  
	  /***************************************************************
	   *                  Event Handler
	   ***************************************************************/
	  public void appEventOccurred(AppEvent evt) {
		    // The flag is read once per call, and every branch below checks it. With it false, an
		    // event type that matches no case passes every test and shows nothing.
		    boolean flag = ImageButtonAction.guardFlag;
		    int eventType;
		    eventType = evt.getEventType(viewerEnvironment);

		    if (!flag && eventType == AppEvent.SHOW_METADATA_DIALOG) {
		      // The dialog is built only when none exists yet.
		      if (metadataDialog == null || flag) {      
		        metadataDialog = new MetadataDialog(this, viewerEnvironment);    
		      } 
		      // The event data must be a String, or the cast throws ClassCastException. The
		      // message is set before the dialog is positioned and shown.
		      metadataDialog.showMessage((String)evt.getData());
		      DialogPosition.set(viewerEnvironment, metadataDialog);
		      metadataDialog.setVisible(true);
		      
		      if (!flag) {
		          return;
		       }    
		    }
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_NOTHING_FOUND_DIALOG)) {
		      // The data is the search text, shown in quotes before the localized suffix, e.g.
		      // data abc gives "abc" followed by the "was not found." text.
		      String message = (String)evt.getData();
		      // The parent frame is looked up from the bean container each time the dialog is
		      // shown. The fourth argument is the message type, and DEFAULT_OPTION has the value
		      // -1, the same as PLAIN_MESSAGE, so this dialog has no icon.
		      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		              "\"" + message
		              + "\""                                    
		              + " " 
		              + Resource.getIGCResourceBundle().getString("was not found."),
		              Resource.getIGCResourceBundle().getString("Find text"),
		              JOptionPane.DEFAULT_OPTION,
		              null);
		      if (!flag) {
		          return;
		       }
		    }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_SEARCH_FROM_BEGINNING)) {      
		      if ((flag || !searchPending)) {
		              // The flag is set before the modal dialog blocks, so an event of this type
		              // that arrives while it is open is ignored.
		              searchPending = true;
		              int result = JOptionPane.showConfirmDialog(
		                    JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		                    Resource.getIGCResourceBundle().getString("The end of the document was reached. Continue from the beginning?"),
		                    Resource.getIGCResourceBundle().getString("Find text"),
		                    JOptionPane.YES_NO_OPTION);
		              if (!flag) {
		                 if (result == JOptionPane.YES_OPTION) {
		                   // The data must be a Boolean. Null data would throw
		                   // NullPointerException on unboxing. The value is passed with 1 to
		                   // search.
		                   boolean onlyOTC = (Boolean)evt.getData();
		                   BravaBeanFactory.getInterface(viewerEnvironment).search(1, onlyOTC);
		                 }
		                  // Cleared whether the user chose yes or no, so the next such event can
		                  // ask again.
		                  searchPending = false;
		             }
		             if (!flag) {
		                 return;
		               }
		         }
		      }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_SEARCH_FROM_END)) {      
		      if ((flag || !altSearchPending)) {
		              altSearchPending = true;
		              int result = JOptionPane.showConfirmDialog(
		                    JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		                    Resource.getIGCResourceBundle().getString("The beginning of the document was reached. Continue from the end?"),
		                    Resource.getIGCResourceBundle().getString("Find text"),
		                    JOptionPane.YES_NO_OPTION);
		              if (!flag) {
		                 if (result == JOptionPane.YES_OPTION) {
		                   boolean onlyOTC = (Boolean)evt.getData();
		                   SearchData clause = new SearchData(3, onlyOTC);
		                   // Same as the forward case, but passes 3 to search.
		                   BravaBeanFactory.getInterface(viewerEnvironment).search(3, onlyOTC);
		                 }
		                  altSearchPending = false;
		             }
		             if (!flag) {
		                 return;
		               }
		         }    
		      }   
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_OFFLINE_COMPLETED_DIALOG)) {      
		      // Uses no event data; only the fixed localized text is shown.
		      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		              Resource.getIGCResourceBundle().getString("This feature is not available while working offline."),
		              Resource.getIGCResourceBundle().getString("Offline"),
		              JOptionPane.DEFAULT_OPTION,
		              null);
		      if (!flag) {
		          return;
		       }
		    }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.DOC_IS_IN_FUTURE_FORMAT)) {      
		      // ERROR_MESSAGE gives this dialog the error icon, unlike the plain message dialogs
		      // around it.
		      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		              Resource.getIGCResourceBundle().getString("The document was made by a newer version of the viewer and may not be shown completely."),
		              Resource.getIGCResourceBundle().getString("Document Format"),
		              JOptionPane.ERROR_MESSAGE,
		              null);
		      if (!flag) {
		          return;
		       }
		    }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_OFFLINE_MARKUP_DAYS_EXPIRED_DIALOG)) {      
		      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		              Resource.getIGCResourceBundle().getString("The offline period of this document has expired: opening documents and markup are switched off."),
		              Resource.getIGCResourceBundle().getString("Offline Period Expired"),
		              JOptionPane.DEFAULT_OPTION,
		              null);
		      if (!flag) {
		          return;
		       }
		    }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.SHOW_OFFLINE_MARKUP_DAYS_COUNTDOWN)) {   
		      // The data is the day count as a String, placed between two localized pieces, e.g.
		      // "5" gives "...ends in 5 days.".
		      String message = (String)evt.getData();
		      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(viewerEnvironment).getBeanContainer()),
		              Resource.getIGCResourceBundle().getString("The offline period of this document ends in ") + message
		              + Resource.getIGCResourceBundle().getString(" days."),
		              Resource.getIGCResourceBundle().getString("Offline Period"),
		              JOptionPane.DEFAULT_OPTION,
		              null);
		      if (!flag) {
		          return;
		       }
		    }
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.OFFLINE_DOWNLOAD_STARTED)) {      
		      // Each start event builds a new dialog and replaces any earlier reference.
		      progressDialog = new ProgressDialog(viewerEnvironment);
		      if (!flag) {
		          return;
		       }
		    }
		    
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((flag || eventType == AppEvent.OFFLINE_DOWNLOAD_DONE)) {
		      // Throws NullPointerException if no start event has set progressDialog yet.
		      progressDialog.setCancelled(true);
		      if (!flag) {
		          return;
		       }
		    }
		    eventType = evt.getEventType(viewerEnvironment);
		    if ((!flag && eventType == AppEvent.OFFLINE_DOWNLOAD_INTERRUPT)) {
		      // This is the last check, so there is no return after it.
		      progressDialog.close();
		    }  
	  }




	  /**
	   * Create an AppEventDialogHandler
	   */
	  public AppEventDialogHandler(ViewerEnvironment venv) {
	    viewerEnvironment = venv;
	    // parentComponent is only assigned when the factory gives an interface for this
	    // environment.
	    if (BravaBeanFactory.getInterface(venv) != null) {
	      parentComponent = BravaBeanFactory.getInterface(venv)
		.getBeanContainer();
	    }
	    // Registration comes after the fields are set, so the handler is fully built before it can
	    // receive misc events.
	    AppEventDispatcher.getInstance(venv).addAppEventListener(
	      AppEvent.MISC_EVENT_CATEGORY, this);
	  }
	  
	  /**
	   * Decodes a string by XOR-ing its characters with a repeating
	   * five-value key.
	   * 
	   * @param encryptedString
	   *          Encoded string to be decoded
	   * @return String The decoded string value.
	   */
	  private static String decryptString(String encryptedString) {
	    // Each character is XORed with a key that cycles 47, 95, 69, 7, 13. keyIndex counts
	    // characters since the last wrap and picks the next key; at 5 it resets to 0, so the sixth
	    // character uses 47 again and the seventh uses 95. An empty input skips the loop and comes
	    // back empty.
	    int tmpInt = 47;
	    int index = 0;
	    int keyIndex = 0;
	    char encryptedChar;

	    // The work is done on the array from toCharArray, and a new String is built from it at the
	    // end.
	    char[] tmpStringArray = encryptedString.toCharArray();    
	    boolean keepRunning = tmpStringArray.length != 0;
	    while (keepRunning) {
	      encryptedChar = tmpStringArray[index];
	      encryptedChar = (char) (tmpInt ^ encryptedChar);
	      tmpStringArray[index] = encryptedChar;
	      ++index;
	      ++keyIndex;
	      // The loop stops after the last character. The switch still advances the key once more,
	      // but that key is not used.
	      if (index == tmpStringArray.length) {
	        keepRunning = false;
	      }

	      switch (keyIndex) {
	      case 1:
	        tmpInt = 95;
	        break;
	      case 2:
	        tmpInt = 69;
	        break;
	      case 3:
	        tmpInt = 7;
	        break;
	      case 4:
	        tmpInt = 13;
	        break;
	      case 5:
	        keyIndex = 0;
	        tmpInt = 47;
	        break;
	      default:
	        break;
	      }
	    }
	    return new String(tmpStringArray);
	  }
}
