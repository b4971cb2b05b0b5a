/*
 * Connects application events to markup dialogs. The constructor gets the dialogs object from the
 * bean factory and stores it in a NullableSingletonMap keyed first by a cached class and then by
 * the environment. It then registers this listener for two event groups and creates a
 * ChangeMarkDialog. appEventOccurred looks the dialogs object up again, switches on the event type
 * and shows the matching dialog. It passes the user's choice back to the bean interface as open,
 * save, review, confirm or cancel calls. ImageButtonAction.guardFlag is read on each event and
 * changes which of these calls run and whether cases fall through.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.IMarkupDialogs;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class MarkupEventListener implements AppEventListener {
   /**
    * Every dispatcher, bean factory and map call uses this environment, so one listener instance
    * serves exactly one environment.
    */
   private ViewerEnvironment viewerEnvironment;
   
   // Decodes a string by XOR with a repeating five-value key.
   private static String xorChars( String s ) {
      // Each char is XORed in place with the key chosen by its index mod 5; for index 7, 7 % 5 = 2
      // selects 17. XOR is its own inverse, so a second pass restores the input, and an empty
      // string comes back empty.
      char[] string = s.toCharArray();
      int i = 0;
      while (i != string.length) {
         int charActivator;
         switch (i % 5) {
         case 0: charActivator = 65; break;
         case 1: charActivator = 8; break;
         case 2: charActivator = 17; break;
         case 3: charActivator = 10; break;
         default: charActivator = 60; break;
         }
         string[i] = (char) (charActivator ^ string[i]);
         i++;
      }
      return new String(string);
   }
   
   public MarkupEventListener( ViewerEnvironment viewerEnvironment ) {
      this.viewerEnvironment = viewerEnvironment;
      IMarkupDialogs internalCall = (BravaBeanFactory.getInterface(viewerEnvironment)).getMarkupDialogs();
      // The dialogs object is stored before the listener is registered, so an event delivered
      // after registration finds it in the map.
      NullableSingletonMap.getMap(dialogsClass != null ? dialogsClass : (dialogsClass = loadClass("com.beldaren.jdlviewer.ui.impl.MarkupEventListener")) ).put(viewerEnvironment, internalCall);
      (AppEventDispatcher.getInstance(viewerEnvironment)).addAppEventListener(0x6000000, this);
      (AppEventDispatcher.getInstance(viewerEnvironment)).addAppEventListener(0x1000000, this);
      // the change mark dialog shows itself when a change mark is drawn or edited
      new ChangeMarkDialog(viewerEnvironment);
   }
   
   /**
    * Cached class object that serves as the outer map key; loadClass fills it lazily, and every
    * instance shares it.
    */
   static Class dialogsClass;
   
   /**
    * A ClassNotFoundException is rethrown as a NoClassDefFoundError with the same message, so
    * callers handle no checked exception.
    */
   static Class loadClass(String className) {
      Class result = null;
      try {
         result = Class.forName(className);
      } catch (ClassNotFoundException e) { throw new
      NoClassDefFoundError(e.getMessage()); }      return result;
   }
   
   public void appEventOccurred(AppEvent event) {
      // Shared flag that switches between the alternative control paths below.
      boolean guardFlag = ImageButtonAction.guardFlag;
      int eventType = event.getEventType(viewerEnvironment);
      Object data = event.getData();
      int answer = 0;
      String selected = null;
      String retVal[] = null;
      if (!guardFlag) {
         // When guardFlag is set this lazy load is skipped, so the lookup below depends on the
         // constructor having already filled dialogsClass.
         if (dialogsClass == null) {
            dialogsClass = loadClass("com.beldaren.jdlviewer.ui.impl.MarkupEventListener");
         }
      }
      IMarkupDialogs dialogs = (IMarkupDialogs) NullableSingletonMap.getMap(dialogsClass).get(viewerEnvironment);
      switch (eventType) {
      // The dialogs are nullified here whatever guardFlag holds.
      case 0x1000001:
         dialogs.nullifyDialogs();
         return;
      case 0x6000006:
         selected = dialogs.showMarkupOpenDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()), (String[]) data);
         // With guardFlag clear, a null or empty selection leads to markupCancel. With it set,
         // openMarkup receives the selection as returned.
         if (!guardFlag) {
            if ((selected != null) && (selected.length() != 0)) {
               (BravaBeanFactory.getInterface(viewerEnvironment)).openMarkup(selected, (BravaBeanFactory.getInterface(viewerEnvironment)).getUsername());
               return;
            }
            (BravaBeanFactory.getInterface(viewerEnvironment)).markupCancel();
            return;
         }
         (BravaBeanFactory.getInterface(viewerEnvironment)).openMarkup(selected, (BravaBeanFactory.getInterface(viewerEnvironment)).getUsername());
         return;
      case 0x6000007:
         selected = dialogs.showMarkupSaveAsDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()));
         // A null name cancels and any other name goes to saveMarkup. With guardFlag set the
         // dialog is still shown, but neither call is made.
         if (!guardFlag) {
            if (selected == null) {
               (BravaBeanFactory.getInterface(viewerEnvironment)).markupCancel();
               return;
            }
            (BravaBeanFactory.getInterface(viewerEnvironment)).saveMarkup(selected);
         }
         return;
      case 0x6000008:
         dialogs.showMarkupInvalidNameDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()));
         (BravaBeanFactory.getInterface(viewerEnvironment)).markupConfirm();
         if (!guardFlag) return;
         // falls through when guardFlag is set
      case 0x6000009:
         dialogs.showMarkupDuplicateNameDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()));
         (BravaBeanFactory.getInterface(viewerEnvironment)).markupNegtiveConfirm();
         if (!guardFlag) return;
         // falls through when guardFlag is set
      case 0x600000A:
         // The system look and feel is applied before the save prompt appears.
         LookAndFeel.setToSystem();
         answer = dialogs.showMarkupSavePromptDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()));
         if (!guardFlag) {
            // An answer of 0 leads to markupConfirm; any other value leads to
            // markupNegtiveConfirm.
            if (answer == 0) {
               (BravaBeanFactory.getInterface(viewerEnvironment)).markupConfirm();
               return;
            }
            (BravaBeanFactory.getInterface(viewerEnvironment)).markupNegtiveConfirm();
         }
         return;
      case 0x600000C:
         retVal = dialogs.showMarkupCloseForReviewDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()), (String[]) data);
         // With guardFlag clear, a null result ends handling. An empty array also makes no call,
         // so only a non-empty selection reaches closeMarkupsForReview.
         if ((!guardFlag) && (retVal == null)) return;
         if (retVal.length > 0)
            (BravaBeanFactory.getInterface(viewerEnvironment)).closeMarkupsForReview(retVal);
         return;
      case 0x600000D:
         dialogs.showNoMarkupToOpenDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()));
         // The dialogs are nullified after this notice only when guardFlag is set.
         if (guardFlag) dialogs.nullifyDialogs();
         return;
      case 0x6000019:
         // Follows the same flow as the open dialog above but calls openLocalMarkup. With
         // guardFlag set, nothing runs after the dialog.
         selected = dialogs.showMarkupOpenDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()), (String[]) data);
         if (!guardFlag) {
            if ((selected != null) && (selected.length() != 0)) {
               (BravaBeanFactory.getInterface(viewerEnvironment)).openLocalMarkup(selected, (BravaBeanFactory.getInterface(viewerEnvironment)).getUsername());
               return;
            }
            (BravaBeanFactory.getInterface(viewerEnvironment)).markupCancel();
         }
         return;
      case 0x600001A:
         // The loop body runs once. With guardFlag clear it returns, and an answer of 0 first
         // calls saveAsCurrentMarkup. With guardFlag set it breaks and falls into the review case
         // below.
         while (true) {
            answer = dialogs.showMarkupSaveToServerDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()), (String) data);
            if (!guardFlag) {
               if (answer != 0) return;
               (BravaBeanFactory.getInterface(viewerEnvironment)).saveAsCurrentMarkup();
            }
            if (guardFlag) break;
            return;
         }
         // falls through when guardFlag is set
      case 0x600000B:
         retVal = dialogs.showMarkupOpenForReviewDialog(viewerEnvironment, JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(viewerEnvironment)).getBeanContainer()), (String[]) data);
         // Mirrors the close-for-review case: a non-empty selection goes to reviewMarkup together
         // with the current username.
         if ((!guardFlag) && (retVal == null)) return;
         if (retVal.length > 0)
            (BravaBeanFactory.getInterface(viewerEnvironment)).reviewMarkup(retVal, (BravaBeanFactory.getInterface(viewerEnvironment)).getUsername());
         return;
      // Event types in the registered groups that have no case here are ignored.
      default:
         return;
      }
   }
   
}
