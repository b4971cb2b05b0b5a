/*
 * Provides the markup open, review and save-as dialogs, checking names against a review server
 * that it calls over a URLConnection using Java object streams. asiteMarkupOpenDialog asks the
 * server for a list of descriptions. It keeps only the caller's markups whose normalized display
 * names appear in that list and shows them in a modal table; the open and review entry points call
 * it with role 2 and role 3. The save-as dialog stores the chosen name in markup_desc and sets
 * markup_saveas_pending. When a later save-complete event arrives, the listener posts that name to
 * the server through markupSaveAsComplete, and an open-complete event clears the flag. JreVersion,
 * read once in the constructor, chooses between regex String methods and StringUtil helpers for
 * every name substitution.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.fennorio.dms.common.CustomPanel;
import com.fennorio.dms.common.StringUtil;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import unnamed.StringDecoder;

public class AsiteMarkupDialogs extends DefaultMarkupDialogs implements AppEventListener {
    /**
     * Set by the constructor and used by markupSaveAsComplete, closeAllMarkup and
     * appEventOccurred; the dialog methods use their viewerEnv argument instead.
     */
    ViewerEnvironment env;
    
    /**
     * Private and never assigned in this class, so isPrivateSave always returns false.
     */
    private boolean privateSave = false;
    
    /**
     * Holds the name accepted by showMarkupSaveAsDialog until a save-complete event hands it to
     * markupSaveAsComplete.
     */
    String markup_desc = StringDecoder.decode("");
    /**
     * Starts true, so a save-complete event that arrives before any save-as dialog also posts
     * markup_desc's initial value.
     */
    boolean markup_saveas_pending = true;
    
    /**
     * Kept at 1.4 when java.version is absent; otherwise it is replaced in the constructor, and
     * the value is compared against 1.4 to pick the regex or the StringUtil branch.
     */
    double JreVersion = 1.4;
    
    public AsiteMarkupDialogs(ViewerEnvironment viewerEnv) {
        env = viewerEnv;


        String lCurJavaVersion = null;
        
        lCurJavaVersion = System.getProperty("java.version");
        if (lCurJavaVersion != null) {
            // Parses at most the first three characters, for example "1.8.0_202" gives "1.8",
            // which is 1.8, and "17.0.2" gives "17.", which is 17.0; both are at least 1.4.
            JreVersion = Double.parseDouble(lCurJavaVersion.substring(0, Math.min(3, lCurJavaVersion.length())));
        }
        
        // listen for application events to complete a pending markup save
        AppEventDispatcher.getInstance(viewerEnv).addAppEventListener(AppEvent.MARKUP_EVENT_CATEGORY, this);
    }
    
    /**
     * Expects the yyyy-mm-dd[ hh:mm:ss] layout and rebuilds it as dd/mm/yyyy, adding " hh:mm" from
     * characters 11-15 and then ":ss" from 16-18. A string shorter than 10 characters, or shorter
     * than 19 when seconds are requested, throws StringIndexOutOfBoundsException.
     */
    public String toDisplayDateString(String s, boolean include_time, boolean include_secs)
    {
        String displayString =  s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
        if (include_time)
        {
            displayString += " " + s.substring(11, 16);
            if (include_secs) displayString += s.substring(16, 19);
        }
        
        return displayString;
    }
 
    @Override
    public String showMarkupOpenDialog(ViewerEnvironment viewerEnv, Frame parent, String[] options) {
                
        // Role 2 makes the table single-select, so the result holds at most one markup id.
        String[] selection = asiteMarkupOpenDialog(viewerEnv,parent, options, 2);
         
        // Null comes back on cancel, on error, when there are no markups, or when the first id is
        // empty.
        if (selection == null || selection.length == 0)
            return null;
        else if (selection[0] == null || selection[0].length() == 0)
                return null;
        else
            return selection[0];
    }
    
    //validate markup name. Only alphanumeric characters, space, '_' and '-' are allowed
    public boolean inValidChar(String name) {
        // Scans the whole string without stopping early; an empty name returns false, and any
        // non-ASCII letter counts as invalid because only the code ranges 48-57, 65-90 and 97-122
        // are accepted.
        int ich = 0;
        boolean retval = false;
        while (ich < name.length()) {
            int ch = (int) name.charAt(ich);
            if ((ch < 48 || ch > 57) && (ch < 65 || ch > 90) && (ch < 97 || ch > 122) && ch != (int) ' ' && ch != (int) '_' && ch != (int) '-') {
                retval = true;
            }
            ich++;
        }

        return retval;
    }
    
    /**
     * Returns the ids from selections whose rows the user picked. It returns null on a server
     * failure, a cancel, no matching markups, or any other exception, and returns an empty array
     * only when selections is empty; doc_role picks both the selection mode and the dialog title.
     */
    public String[] asiteMarkupOpenDialog(ViewerEnvironment viewerEnv,Frame parent, String[] selections, int doc_role) {
        String[] emptyselection = new String[0];
        JOptionPane pane;
        JPanel panel;
        JDialog dialog;
        JTable table;
        
        ObjectOutputStream ostrm = null;
        ArrayList markupDescArr = new ArrayList();
        ObjectInputStream instrm = null;
        
        panel = new JPanel();
        panel.setLayout(null);
        panel.setSize(425,275);

        String[] descriptions = new String[3];
        String[] dates = new String[3];
        boolean bSucess = false;
        String errMsg = StringDecoder.decode("");
        try {
            // With no selections nothing is requested and the method falls through to return the
            // empty array.
            if (selections.length > 0) {
            /* Get markup list from server here. */
            try{
            String lstrBravaServer = viewerEnv.getConfigurationParameter("reviewserverurl");
            if(lstrBravaServer == null){
                lstrBravaServer = StringDecoder.decode("");
            }
            // The base URL goes through the same substitution (a regex replaceAll) before the
            // query is added.
            lstrBravaServer = lstrBravaServer.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
        String strUserId = StringDecoder.decode("");
        if(viewerEnv.getConfigurationParameter("userid") != null){
            strUserId = viewerEnv.getConfigurationParameter("userid");
        }
        System.out.println(StringDecoder.decode(""));
        String strSessionId = StringDecoder.decode("");
        if(viewerEnv.getConfigurationParameter("sessionid") != null){
            strSessionId = viewerEnv.getConfigurationParameter("sessionid");
        } 
        System.out.println(StringDecoder.decode(""));
            String strSendDetails = lstrBravaServer+"?role="+doc_role+ "&userid="+strUserId+"&sessionid="+strSessionId;
            // A base that already holds a "?" past its first character gets the parameters
            // appended with "&", for example "list?x=1" becomes "list?x=1&role=2&userid=...".
            if (lstrBravaServer.indexOf("?") >0) {
                strSendDetails = lstrBravaServer + "&role="+doc_role
                                 +"&userid="+strUserId+"&sessionid="+strSessionId;
            } 
            
        URL url = new URL(strSendDetails);
        URLConnection conn = url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
        conn.setRequestProperty( StringDecoder.decode(""),CustomPanel.userAgent);
            // Opening and closing an ObjectOutputStream writes only the stream header, so the
            // request body carries no objects; the role, user and session travel in the query
            // string.
            ostrm =new ObjectOutputStream(conn.getOutputStream());
            ostrm.flush();
            ostrm.close();
            // The response stream rejects every class except ArrayList and String, and the
            // rejection surfaces as an IOException in the catch below.
            instrm = openResponseStream(conn.getInputStream());
            markupDescArr = new ArrayList() ;
            // Each element is later cast to String, so a non-String element causes a
            // ClassCastException that the outer catch turns into the "could not be shown" message.
            markupDescArr = (ArrayList)instrm.readObject();
            instrm.close();
            bSucess = true;

        } catch (MalformedURLException ex) {
            System.out.println(StringDecoder.decode(""));
            errMsg = ex.getMessage();
        }  catch (IOException ex) {
            System.out.println(StringDecoder.decode(""));
            errMsg = ex.getMessage();
        } catch (ClassNotFoundException ex) {
            System.out.println(StringDecoder.decode(""));
            errMsg = ex.getMessage();
        }
            // Any of the three caught failures leaves bSucess false; the user sees the recorded
            // message and the caller gets null.
            if(!bSucess){
                JOptionPane.showMessageDialog(parent, "The markup list could not be read from the server: "+errMsg);
                descriptions = null;
                return descriptions;
            }
            // Only the values matter here, and they are normalized with asiteMrkReplString so that
            // they compare equally with the normalized local display names.
            HashMap markupdesc = new HashMap();
            for(int i = 0 ; i < markupDescArr.size() ; i++){
                markupdesc.put(new Integer(i),asiteMrkReplString((String)markupDescArr.get(i)));
            }
            descriptions = new String[selections.length];
            dates = new String[selections.length];
            
            String roles[] = new String[selections.length];
            int count = 0;
            // Matching entries are packed at the front, and roles[k] keeps the original id for
            // table row k. For example, with selections a, b, c where the server lists only b's
            // and c's names, rows 0 and 1 map to b and c.
            for(int i = 0 ; i < selections.length ; i++){
                String selectDetail = selections[i];
                String description = BravaBeanFactory.getInterface(viewerEnv).getMarkupDisplayName(selectDetail);
                description = asiteMrkReplString(description);
                
               if(markupdesc.containsValue(description)){
                descriptions[count] = description;
                // The value from getMarkupDate is treated as epoch milliseconds, and
                // java.sql.Date.toString yields exactly ten characters, which toDisplayDateString
                // turns into dd/mm/yyyy.
                Date myDate = new Date(BravaBeanFactory.getInterface(viewerEnv).getMarkupDate(selectDetail));
                dates[count] = toDisplayDateString(myDate.toString(), false, false);
                roles[count] = selections[i];
                count++;   
               }
                
            }
            markupdesc.clear();
            int rowCount = count;
            if(count > 0){
            String[]columnNames = { "Markup", "Date" };
            String data[][] = new String[rowCount][2];
            for (int i = 0; i < rowCount; i++) {
                data[i][0] = descriptions[i];
                data[i][1] = dates[i];
            }
            
            // Cells are read-only so that double-clicking a row cannot change the text shown.
            TableModel model = new DefaultTableModel(data, columnNames) {
                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
            
            table = new JTable(model);
            ListSelectionModel selectionModel = table.getSelectionModel();
            // The first row is preselected, so pressing OK without clicking returns the first
            // markup.
            selectionModel.setSelectionInterval(0, 0);
            
            // Role 2 (open) allows one row; any other role, including 3 (review), allows several.
            if (doc_role == 2) {
                selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            } else {
                // Review
                selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            
            JScrollPane scrollpane = new JScrollPane(table);
            panel.add(scrollpane, StringDecoder.decode(""));
            pane = new JOptionPane(scrollpane, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            String title = "Open Markup";
            if (doc_role == 3) {
                title = "Review Markups";
            }
            dialog = pane.createDialog(parent, title);
            dialog.setModal(true);

            // Each row adds 25 pixels to a 100-pixel base, capped at 400: 3 rows give 175, and 12
            // or more rows give 400.
            int height = 100+(20+5)*rowCount;
            if (height > 400) {
                height = 400;
            }
            dialog.setSize(400,height);
            
            // The dialog is modal, so this blocks until it closes; closing the window leaves the
            // pane's value null.
            dialog.show();
            
            Integer selectValue = (Integer)pane.getValue();
            if (selectValue == null) 
                return null;
            else if (selectValue.intValue() == JOptionPane.OK_OPTION) {
                    // No sorter is installed, so view row indices equal model indices and can
                    // index roles directly.
                    String[] selectedRows =  new String[table.getSelectedRowCount()];
                    
                    int[] indices = table.getSelectedRows();
                    for (int i = 0; i < table.getSelectedRowCount(); i++) {
                        selectedRows[i] = roles[indices[i]];
                    }
                    return selectedRows;
            
            } else {
                selections = null;
                return null;
            }
 
            }else {
                // This branch is reached when no local markup's name appears in the server list.
                String msg = "There are no markups to review for this document.";
                if (doc_role == 2) {
                    msg = "There are no markups to open for this document.";
                }
                JOptionPane.showMessageDialog(parent, msg); 
                selections = null;
                return null;
            }
        }
             
   }  catch(Exception e)
        {
            // This catches anything the inner try does not, such as a null selections array or a
            // bad cast, and reports it generically.
            JOptionPane.showMessageDialog(parent, "The markup list could not be shown.");
            selections = null;
            return null;
        }
  // Reached only when selections is empty.
  return emptyselection;
}
    
    
    @Override
    public String[] showMarkupOpenForReviewDialog(ViewerEnvironment viewerEnv,Frame parent, String[] selections) {
        
        // Role 3 opens the table in multi-select mode under the "Review Markups" title.
        String[] returnValue = asiteMarkupOpenDialog(viewerEnv,parent, selections, 3);
        
        
        // Return null if the user canceled.
        if (returnValue == null || returnValue.length == 0) {
            String[] singleStr = { StringDecoder.decode("") };
            return null;
        }
        
        // Reached only when at least one row was chosen, so a cancel or an error leaves the open
        // markups untouched.
        closeAllMarkup();
        
        return returnValue;
    }
    
     public boolean isPrivateSave() {
        return privateSave;
    }
    
    /**
     * Applies one substitution to a markup name so that server and local names compare alike:
     * String.replaceAll (regex) on JRE 1.4 and up, or StringUtil.replaceAll otherwise. A null
     * argument throws NullPointerException.
     */
    public String asiteMrkReplString(String mystring)
        {
             String newstring = mystring;   
             if (JreVersion >= 1.4 ){
                 newstring = mystring.replaceAll(StringDecoder.decode(""), StringDecoder.decode("")); 
             }
             else{
                 newstring = asiteReplString(mystring,StringDecoder.decode(""), StringDecoder.decode(""));
             }
                 
             return newstring;
        }

    /**
     * Posts desc and the configured username to the server and reads back a status string. A
     * status of 2 shows a rejection message, and 1 (also the value left when any caught exception
     * occurs) shows errMsg. A parse or cast failure is not caught here and propagates to the
     * caller.
     */
    public void markupSaveAsComplete( String desc) {
        ObjectOutputStream ostrm = null;
        ObjectInputStream instrm = null;
        int userChoice = 1;
        String errMsg = StringDecoder.decode("");
        try{
        String lstrBravaServer = env.getConfigurationParameter("reviewserverurl");
        if(lstrBravaServer == null){
            lstrBravaServer = StringDecoder.decode("");
        }
        lstrBravaServer = lstrBravaServer.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));

        String strUserId = StringDecoder.decode("");
        if(env.getConfigurationParameter( "userid") != null){
            strUserId = env.getConfigurationParameter("userid");
        }
        String strSessionId = StringDecoder.decode("");
        if(env.getConfigurationParameter( "sessionid") != null){
            strSessionId = env.getConfigurationParameter("sessionid");
        } 
            // This builds the same query scheme as the open dialog, without the role parameter.
            String strSendDetails = lstrBravaServer+"?userid="+strUserId +"&sessionid="+strSessionId;
            if (lstrBravaServer.indexOf("?") >0) {
                strSendDetails = lstrBravaServer + "&userid="+strUserId+"&sessionid="+strSessionId;
            }
        
            URL url = new URL(strSendDetails);
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), CustomPanel.userAgent);
            ostrm =new ObjectOutputStream(conn.getOutputStream());
            
            String user = env.getConfigurationParameter("username");
            
            // A description of exactly ten characters gets a fixed prefix before it is sent.
            if(desc.length() == 10){
                System.out.println(StringDecoder.decode(""));
                desc = StringDecoder.decode("")+desc;
            }
            
            // The two objects are written in this order; closing the stream completes the request
            // body before the reply is read.
            ostrm.writeObject(desc);
            ostrm.writeObject(user);
            ostrm.flush();
            ostrm.close();
            instrm = openResponseStream(conn.getInputStream());
            String strMsg = (String)instrm.readObject();

            // The reply is cut at a marker only when the marker occurs after the first character,
            // so for example "2" followed by the marker parses as 2.
            if (strMsg.indexOf(StringDecoder.decode("")) >0) {
                strMsg = strMsg.substring(0, strMsg.indexOf(StringDecoder.decode("")));
            }
            userChoice = Integer.parseInt(strMsg);
            instrm.close();
        
    }catch (MalformedURLException ex) {
        System.out.println(StringDecoder.decode(""));
        errMsg = "the server address is not valid.";
    }  catch (IOException ex) {
            System.out.println(StringDecoder.decode(""));
            errMsg = "the server could not be reached.";
        } catch (ClassNotFoundException ex) {
            System.out.println(StringDecoder.decode(""));
            errMsg = "the server's answer could not be read.";
        }
        // A new hidden Frame is the dialog parent because no owner window is available from the
        // event callback.
        if (userChoice == 1 || userChoice == 2) {
            Frame parent = new Frame();
            if(userChoice == 2){
                 JOptionPane.showMessageDialog(parent, "The server did not accept the markup description.");
            }
            else{
                JOptionPane.showMessageDialog(parent,  "The markup description could not be saved: "+errMsg);
            }
        }
    }
    
    
    @Override
    public String showMarkupSaveAsDialog(ViewerEnvironment viewerEnv,Frame owner) {
        ObjectOutputStream ostrm = null;
        ObjectInputStream instrm = null;
        String strSavePath = null;
        String name ;
        String roles[] = null;
        boolean isValidMarkup = false;
        HashMap markupsarray = new HashMap();
        try{
            
            String strRepos = viewerEnv.getConfigurationParameter("docsource");
            // Existing names feed the duplicate check; if this lookup throws, the error is
            // swallowed and duplicates are not detected.
            roles=BravaBeanFactory.getInterface(viewerEnv).getDMSDataAccessor().retrieveMarkupList(strRepos, true);
            
            for(int i = 0 ; i < roles.length ; i++){
                String selectedStr = roles[i];
                String description = BravaBeanFactory.getInterface(viewerEnv).getMarkupDisplayName(selectedStr);
                markupsarray.put(new Integer(i),asiteMrkReplString(description));
            }
            
            }
            
           catch(Exception e){
            }
            
            // to make sure that the markup name filled is correct  
            isValidMarkup = true;
            name = null;
            JTextField txtField = new JTextField(20);
             // isValidMarkup true means the prompt is shown again; each pass clears it first, so
             // only a failed check below repeats the loop.
             while(isValidMarkup){
                isValidMarkup = false;
            // The shared text field is refilled with the rejected name so the user can edit it; on
            // the first pass it is empty.
            txtField.setText(name);
            name = null;
            JPanel panel;
            JOptionPane pane;
            JDialog dialog;
            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(txtField, "Center");
            pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            dialog = pane.createDialog(owner,"Save Markup As");
            dialog.show();
            
            Integer selectValue = (Integer)pane.getValue();
            // Closing the window returns null at once, while Cancel leaves name null, ends the
            // loop and reaches the final return null.
            if (selectValue == null) 
                return null; 
            
            else if (selectValue.intValue() == JOptionPane.OK_OPTION) {
                name = txtField.getText();   
            }
           if(name != null){
               // The checks run in order (duplicate, length over 30, isValidName, then
               // characters), and only the first failing check shows a message.
               if(markupsarray.containsValue(name)){
                   JOptionPane.showMessageDialog(owner, "A markup named \""+name+"\" already exists. Please choose another name.");
                   isValidMarkup = true;
                }
               
               if(name.length()>30){
                   if(!isValidMarkup){
                   JOptionPane.showMessageDialog(owner, "The markup name may have at most 30 characters.");
                   isValidMarkup = true;
                   }
                }
               
               if(!(BravaBeanFactory.getInterface(viewerEnv).isValidName(name))){
             if(!isValidMarkup){
                 JOptionPane.showMessageDialog(owner, "\""+name+"\" is not a valid markup name.");
                isValidMarkup = true;
             }
               }  
               
             if(inValidChar(name)){
              if(!isValidMarkup){
                 JOptionPane.showMessageDialog(owner, "The markup name \""+name+"\" may contain only letters, digits, spaces, _ and -.");
                 isValidMarkup = true;
              }
             }
           }
         }
            
            markupsarray.clear();
            boolean bSendError = false;
            String strErrMsg = StringDecoder.decode("");
            if(name != null){
              strErrMsg = StringDecoder.decode("");
              String modifiedname = StringDecoder.decode("");
              String markupNameForValidation = name;
            }
            if (name != null) {
                if (JreVersion >= 1.4){
                    // A name that does not match a fixed pattern gets a fixed suffix, using a
                    // regex on JRE 1.4 and up or a wildcard match otherwise.
                    if (!name.matches(StringDecoder.decode(""))) {
                        name += StringDecoder.decode("");
                    }
                }
                else{
                    if (!StringUtil.matchesWildcard(name, StringDecoder.decode(""))) {
                        name += StringDecoder.decode("");
                    }
                }
                // Setting the flag makes the next MARKUP_SAVE or MARKUP_SAVE_AS completion post
                // this name to the server.
                markup_saveas_pending = true;
                markup_desc = name;
                return name;
            }
            return null;

    }
    /**
     * Fetches the markup list and closes each entry for review one at a time, passing its id
     * without the first character. An exception on any entry, such as an empty id, stops the loop,
     * so the remaining entries are left as they were.
     */
    public void closeAllMarkup(){
        try{
            String strRepos = null;
            strRepos =env.getConfigurationParameter("docsource");
            String strBravaMarkupList[];
            String strMarkupList[]=null;
            try{
                strRepos =env.getConfigurationParameter("docsource");
                strBravaMarkupList = BravaBeanFactory.getInterface(env).getDMSDataAccessor().retrieveMarkupList(strRepos, true);
                for(int row=0;row<strBravaMarkupList.length;row++){
                    strMarkupList = new String[1];
                    strMarkupList[0]=strBravaMarkupList[row];
                    if(strMarkupList[0].substring(0,1)== StringDecoder.decode("")){
                        //do nothing
                    }
                    strMarkupList[0]= strBravaMarkupList[row].substring( 1);
                    BravaBeanFactory.getInterface(env).closeMarkupsForReview(strMarkupList);
                }
            }catch(Exception markupEx){
            System.out.println(StringDecoder.decode("")+markupEx.getMessage());
            ClientLog.getInstance().fatal(markupEx.getMessage());
        }

    }
        catch(Exception ex){
        ex.printStackTrace();
    }


    }
    /**
     * This is the fallback used by asiteMrkReplString on JREs older than 1.4.
     */
    public String asiteReplString (String mstring , String sub1, String sub2){
        return StringUtil.replaceAll(mstring, sub1, sub2);
    }

    /**
     * Only ArrayList and String class descriptors are resolved; any other class in the reply
     * throws InvalidClassException, which is an IOException, before the object is built.
     */
    private static ObjectInputStream openResponseStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String className = desc.getName();
                if (!ArrayList.class.getName().equals(className) && !String.class.getName().equals(className)) {
                    throw new InvalidClassException(className, "unexpected class in server response");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @Override
    public void appEventOccurred(AppEvent e) {
        switch (e.getEventType(env)) {
        
        // The flag is cleared before the server call, so a second completion event for the same
        // save-as posts nothing.
        case AppEvent.MARKUP_SAVE_COMPLETE:
        case AppEvent.MARKUP_SAVE_AS_COMPLETE:
               if (markup_saveas_pending ) {
                markup_saveas_pending = false;
                markupSaveAsComplete(markup_desc);
            }
            break;
            
           
            
        // Clearing the flag means a plain save after opening a markup posts nothing until a new
        // save-as sets it again.
        case AppEvent.MARKUP_OPEN_COMPLETE:
            while(true) {
                if (0==0) {
                    markup_saveas_pending = false;
                    return;
                }
            }
            
        }
        
    }
    
}
