/*
 * Turns password and expiry events from the document bean into Swing dialogs. The constructor
 * subscribes the handler to the miscellaneous event category of one environment, and
 * appEventOccurred sends each event type to a prompt or a message box. The document password
 * confirmed in the first or retry prompt is kept in a field. It is sent again together with the
 * redaction password from the later redaction prompts. Cancelling a document password prompt
 * closes the document, while skipping a redaction prompt calls tryPassword with two nulls.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

/**
 *  Handles events from the beans such as displaying an error message.
 */
public class DocumentEventHandler
    implements AppEventListener
{
    /**
     * Environment used for every event type query and every bean lookup made by this handler.
     */
    private ViewerEnvironment environment;

    /**
     * Registers this handler for the password events of the given environment.
     * @param environment the application environment for this authorization context.
     */
    public DocumentEventHandler(final ViewerEnvironment environment)
    {
        this.environment = environment;

        //just one call for the whole group of events handled here:
        final AppEventDispatcher dispatcher = AppEventDispatcher.getInstance(environment);
        dispatcher.addAppEventListener(AppEvent.MISC_EVENT_CATEGORY, this);
    }


    /**
     * Last document password confirmed with OK, reused as the first tryPassword argument in both
     * redaction prompts. It is null until such a prompt is confirmed, and it is stored before
     * tryPassword runs, so it keeps the value even when that call throws.
     */
    private String password;

    /**
     * Required implementation of the AppEventListener interface.  We dispatch
     * on the event type in this method.
     * @param event the incoming event.
     */
    public void appEventOccurred(final AppEvent event)
    {
        // Each test below stands alone, and a type that matches none of them is ignored.
        final int eventType = event.getEventType(environment);

        if (eventType == AppEvent.SHOW_PASSWORD_DIALOG)
        {
            requestPassword(environment);
        }

        if (eventType == AppEvent.SHOW_PASSWORD_RETRY_DIALOG)
        {
            requestOwnerPassword(environment);
        }

        if (eventType == AppEvent.SHOW_PASSWORD_MAX_RETRY_DIALOG)
        {
            showErrorMessage(environment);
        }

        if (eventType == AppEvent.SHOW_REDACTION_PASSWORD_DIALOG)
        {
            promptNewPassword(environment);
        }

        if (eventType == AppEvent.SHOW_REDACTION_PASSWORD_RETRY_DIALOG)
        {
            promptPassword(environment);
        }

        if (eventType == AppEvent.SHOW_DOC_EXPIRED_DIALOG)
        {
            showExpiryDate(environment);
        }
    }

    /**
     * Shows the document password prompt. On OK the password is stored and tried with a null
     * redaction password. Any exception from tryPassword is swallowed and the method just returns,
     * leaving the document open. Only a cancelled dialog (showDialog returns false) reaches
     * closeDoc.
     */
    private void requestPassword(final ViewerEnvironment environment)
    {
        final PasswordDialog dlg = new PasswordDialog(this, environment,
            Resource.getIGCResourceBundle().getString(
                "Document Password"),
            Resource.getIGCResourceBundle().getString(
                "Password:"));
        final boolean bOKPressed = dlg.showDialog();
        if (bOKPressed)
        {
            password = dlg.getPassword();
            try
            {
                BravaBeanFactory.getInterface(environment).tryPassword(password, null);
                return;
            }
            catch (Exception e)
            {
                return;
            }
        }
        //Cancel:
        BravaBeanFactory.getInterface(environment).closeDoc();
    }

    /**
     * Same flow as requestPassword but with the retry label; the newly entered password replaces
     * the stored one.
     */
    private void requestOwnerPassword(final ViewerEnvironment environment)
    {
        final PasswordDialog dlg = new PasswordDialog(this, environment,
            Resource.getIGCResourceBundle().getString(
                "Document Password"),
            Resource.getIGCResourceBundle().getString(
                "Wrong password, try again:"));

        final boolean bOKPressed = dlg.showDialog();
        if (bOKPressed)
        {
            password = dlg.getPassword();
            try
            {
                BravaBeanFactory.getInterface(environment).tryPassword(password, null);
                return;
            }
            catch (Exception e)
            {
                return;
            }
        }
        //Cancel:
        BravaBeanFactory.getInterface(environment).closeDoc();
    }

    /**
     * Error box for the maximum-retry event, parented to the frame that holds the bean container.
     * It neither closes the document nor clears the stored password.
     */
    private void showErrorMessage(final ViewerEnvironment environment)
    {
        JOptionPane.showMessageDialog(
            JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
            Resource.getIGCResourceBundle().getString(
                "The password is not correct."),
            Resource.getIGCResourceBundle().getString(
                "Document Password"),
            JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * Shows a failed-open message under the Open Document title, parented the same way as
     * showErrorMessage.
     */
    private void showOtherErrorMessage(final ViewerEnvironment environment)
    {
        JOptionPane.showMessageDialog(
            JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
            Resource.getIGCResourceBundle().getString(
                "The document could not be opened."),
            Resource.getIGCResourceBundle().getString(
                "Open Document"),
            JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * Shows the expiry date of the document in an error box.
     */
    private void showExpiryDate(final ViewerEnvironment environment)
    {
        // The bean value is multiplied by 1000 because Date takes milliseconds, so it is treated
        // as seconds since the epoch: 86400 becomes 86400000 ms, one day after the epoch start.
        final long expiryOffset = 1000L * BravaBeanFactory.getInterface(environment).getCSFExpireDate();
        final String dformat = environment.getConfigurationParameter("dateformat");
        final String tz = environment.getConfigurationParameter("timezone");
        final DateFormat format = new SimpleDateFormat (dformat);
        // An empty timezone parameter leaves the formatter on the JVM default time zone.
        if (tz.length() > 0) {
            format.setTimeZone(TimeZone.getTimeZone(tz));
        }
        final String dateString = format.format(new Date(expiryOffset));

        // The localised prefix is joined directly to the formatted date, with no separator added
        // here.
        javax.swing.JOptionPane.showMessageDialog
               (JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
                new StringBuffer().append
                    (Resource.getIGCResourceBundle().getString
                      ("This document expired on "
                    )
                ).append (dateString)
                .toString(),

        Resource.getIGCResourceBundle
                       ().getString
                ("Document Expired"),
                 JOptionPane.ERROR_MESSAGE
                );
        }






        /**
         * Redaction password prompt for the retry event, built with a Skip button. OK sends the
         * stored document password together with the entered redaction password, and exceptions
         * are swallowed. Skip or close sends two nulls, and a failure there is ignored too.
         */
        private void promptPassword(final ViewerEnvironment environment)
        {
        final PasswordDialog dlg = new PasswordDialog(this, environment,
            Resource.getIGCResourceBundle().getString(("Redaction Password"))                        ,
            Resource.getIGCResourceBundle().getString(("Redaction password:")),
            true,
            Resource.getIGCResourceBundle().getString(("Skip")));

            final boolean bOKPressed = dlg.showDialog();
            if (bOKPressed) {
                final String pwd = dlg.getPassword();
                 try {
                    BravaBeanFactory.getInterface(environment).tryPassword(password, pwd);
                    return;
                 } catch (final Exception e) {
                     return;
                 }
            }
            //Cancel:
            try {
                 BravaBeanFactory.getInterface(environment).tryPassword(null, null);
            } catch (final Exception e) {
            }
        }




        private static String decrypt(String s) {
          char stringCharArray[] = s.toCharArray() ;
          for(int i = 0; i < stringCharArray.length; i++) {
            switch(i % 0x5) {
            case 0x0 : stringCharArray[i] ^= 0x2F; break ;      
            case 0x1 : stringCharArray[i] ^= 0x46; break ;      
            case 0x2 : stringCharArray[i] ^= 0x8; break ;      
            case 0x3 : stringCharArray[i] ^= 0x21; break ;      
            case 0x4 : stringCharArray[i] ^= 0x3A; break ;      
            }
          }
          return new String(stringCharArray);
        }




        /**
         * Redaction prompt for the first redaction password event. The flow matches
         * promptPassword; only the event that triggers it differs.
         */
        private void promptNewPassword(final ViewerEnvironment environment) {
        final PasswordDialog dlg = new PasswordDialog(this, environment,
            Resource.getIGCResourceBundle().getString(("Redaction Password"))                        ,
            Resource.getIGCResourceBundle().getString(("Redaction password:")),
            true,
            Resource.getIGCResourceBundle().getString(("Skip")));

            final boolean bOKPressed = dlg.showDialog();
            if (bOKPressed) {
                final String pwd = dlg.getPassword();
                 try {
                    // If no document password prompt has been confirmed yet, the stored password
                    // is null and null is sent with the redaction password.
                    BravaBeanFactory.getInterface(environment).tryPassword(password, pwd);
                    return;
                 } catch (final Exception e) {
                     return;
                 }
            }

            //Cancel:
            try {
                 BravaBeanFactory.getInterface(environment).tryPassword(null, null);
            } catch (final Exception e) {
            }
        }

}
