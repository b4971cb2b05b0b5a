/*
 * Maps an action's name to one markup operation on the MarkupModel that BravaBeanFactory returns
 * for the viewer. The command names are read from the IGC resource bundle into static fields when
 * the class loads. Each instance stores its command under the action's "Name" key. actionPerformed
 * compares that value with the static names in a fixed order and calls the matching model method,
 * and it does nothing while redlining is disabled for the environment.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

/**Handler for all JDL Viewer markup actions.*/
public class MarkupCommandAction extends AbstractAction {
	/**
	 * Fetched once in the constructor, while the create and consolidate branches still ask the
	 * factory again for the username.
	 */
	private MarkupModel markupModel;
	private ViewerEnvironment environment;

	/**
	 * Localized command names: the constructor's command argument must equal one of these exactly,
	 * by case-sensitive equals, for actionPerformed to do anything.
	 */
	private static String createMarkupCommand = Resource.getIGCResourceBundle().getString(
			"New Markup");
	private static String openMarkupCommand = Resource.getIGCResourceBundle().getString(
			"Open Markup");
	private static String openLocalMarkupCommand = Resource.getIGCResourceBundle().getString(
			"Open Local Markup");
	private static String reviewMarkupCommand;
	private static String closeReviewCommand;
	private static String closeMarkupCommand = Resource.getIGCResourceBundle().getString(
			"Close Markup");
	private static String saveCurrentMarkupCommand = Resource.getIGCResourceBundle().getString(
			"Save Markup"); 
	private static String saveAsMarkupCommand = Resource.getIGCResourceBundle().getString(
			"Save Markup As"); 
	private static String saveCurrentMarkupAltCommand = Resource.getIGCResourceBundle().getString(
			"Save Markup to Server"); 
	private static String saveAsMarkupAltCommand = Resource.getIGCResourceBundle().getString(
			"Save Markup to Server As");
	/**
	 * Its branch is tested before the review branches and returns without touching the model.
	 */
	private static String noOpCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String consolidateMarkupsCommand;
	
	static {
		reviewMarkupCommand = Resource.getIGCResourceBundle().getString(
				"Review Markups");
		closeReviewCommand = Resource.getIGCResourceBundle().getString(
				"Close Review Markups");
		consolidateMarkupsCommand = Resource.getIGCResourceBundle().getString(
				"Consolidate Markups");
	}
	
	/**Action to perform when issued command is intended to manipulate markups.*/
	public MarkupCommandAction(ViewerEnvironment aViewer, String command) {
		// The model and the environment are kept separately because actionPerformed reads redline
		// state and the username from the factory on each click rather than from the stored model.
		markupModel = BravaBeanFactory.getInterface(aViewer);
		environment = aViewer; 
		// Stored under the same "Name" key that actionPerformed reads back, so a later putValue on
		// "Name" changes which branch runs.
		putValue("Name", command);
	}

	public void actionPerformed(ActionEvent ac) {
		String command = (String) getValue("Name");
		// Checked on every click, so switching redlining at runtime enables or disables every
		// command without rebuilding the actions.
		if (!BravaBeanFactory.getInterface(environment).getRedlineEnabled())
			return;

		// The first equal name wins, and a name matching none of these falls through and does
		// nothing. The plain and server save names reach the same model call, as do the two
		// save-as names.
		if (command.equals(createMarkupCommand))
			markupModel.createMarkup(BravaBeanFactory.getInterface(environment).getUsername());
		else if (command.equals(openMarkupCommand))
			markupModel.openMarkup();
		else if (command.equals(openLocalMarkupCommand))
			markupModel.openLocalMarkup();
		else if (command.equals(closeMarkupCommand))
			markupModel.closeMarkup();
		else if (command.equals(saveCurrentMarkupCommand) || command.equals(saveCurrentMarkupAltCommand))
			markupModel.saveCurrentMarkup();
		else if (command.equals(saveAsMarkupCommand) | command.equals(saveAsMarkupAltCommand))
			markupModel.saveAsCurrentMarkup();
		else if (command.equals(noOpCommand))
			return;
		else if (command.equals(reviewMarkupCommand))
			markupModel.reviewMarkup();
		else if (command.equals(closeReviewCommand))
			markupModel.closeMarkupsForReview();
		else if (command.equals(consolidateMarkupsCommand))
			markupModel.consolidateMarkups(BravaBeanFactory.getInterface(environment).getUsername());
	}
	
	/**
	 * XORs each character in place with a repeating five-value key of 69, 15, 120, 99, 34. After
	 * the fifth character both loops restart the key, so the sixth character uses 69 again. The
	 * result has the input's length, and an empty input skips the loop and yields an empty string.
	 */
	private static String decodeString(String encoded){
      char[] encodedChars = encoded.toCharArray();
      int length = encodedChars.length;
      int index = 0;
      while(length != index){
        int position  = 0;
        int offset = 69;
        while(true){
          encodedChars[index]  = (char) (encodedChars[index] ^ offset);
          index = index+1;
          position = position+1;
          if(length == index)
              return new String(encodedChars);
          switch(position){
          default:
            continue;
          case 1:
            offset = 15;
            continue;
          case 2:
            offset = 120;
            continue;
          case 3:
            offset = 99;
            continue;
          case 4:
            offset = 34;
            continue;
          case 5: break;
          }
          break;
        } 
      }
      return new String(encodedChars);
    }
}
