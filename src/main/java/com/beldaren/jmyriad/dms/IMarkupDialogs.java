/*
 * Declares the dialogs that markup workflows show, each taking the viewer environment and a parent
 * frame. DMSDataAccessor.getMarkupDialogs returns DefaultMarkupDialogs unless a subclass overrides
 * it, which is how an integration supplies its own set.
 */
package com.beldaren.jmyriad.dms;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Frame;

public interface IMarkupDialogs {
   int showMarkupSavePromptDialog     ( ViewerEnvironment env, Frame parent );
   
   int showMarkupSaveToServerDialog   ( ViewerEnvironment env, Frame parent, String markupName );
   
   int showExportCSFOptionDialog      ( ViewerEnvironment env, Frame parent );
   
   int showExportPDFOptionDialog      ( ViewerEnvironment env, Frame parent );
   
   void showNoMarkupToOpenDialog      ( ViewerEnvironment env, Frame parent );
   
   /**
    * The open dialog returns one chosen name, while the review variants return arrays, so several
    * entries from the given list can be picked together.
    */
   String       showMarkupOpenDialog        ( ViewerEnvironment env, Frame parent, String[] markupList );
   String[]     showMarkupOpenForReviewDialog ( ViewerEnvironment env, Frame parent, String[] markupList );
   String[]     showMarkupCloseForReviewDialog( ViewerEnvironment env, Frame parent, String[] markupList );   
   
   String       showMarkupSaveAsDialog      ( ViewerEnvironment env, Frame parent );
   String       showHyperlinkInputDialog   ( ViewerEnvironment env, Frame parent );
   
   
   void         showMarkupDuplicateNameDialog( ViewerEnvironment env, Frame parent );
   void         showMarkupInvalidNameDialog  ( ViewerEnvironment env, Frame parent );
  
   void         nullifyDialogs(); 
   
}
