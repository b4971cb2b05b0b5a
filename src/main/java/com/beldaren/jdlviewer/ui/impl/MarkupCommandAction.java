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
	private MarkupModel markupModel;
	private ViewerEnvironment environment;

	private static String createMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String openMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String openLocalMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String reviewMarkupCommand;
	private static String closeReviewCommand;
	private static String closeMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String saveCurrentMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode(""))); 
	private static String saveAsMarkupCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode(""))); 
	private static String saveCurrentMarkupAltCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode(""))); 
	private static String saveAsMarkupAltCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String noOpCommand = Resource.getIGCResourceBundle().getString(
			decodeString(StringDecoder.decode("")));
	private static String consolidateMarkupsCommand;
	
	static {
		reviewMarkupCommand = Resource.getIGCResourceBundle().getString(
				decodeString(StringDecoder.decode("")));
		closeReviewCommand = Resource.getIGCResourceBundle().getString(
				decodeString(StringDecoder.decode("")));
		consolidateMarkupsCommand = Resource.getIGCResourceBundle().getString(
				decodeString(StringDecoder.decode("")));
	}
	
	/**Action to perform when issued command is intended to manipulate markups.*/
	public MarkupCommandAction(ViewerEnvironment aViewer, String command) {
		markupModel = BravaBeanFactory.getInterface(aViewer);
		environment = aViewer; 
		putValue(decodeString(StringDecoder.decode("")), command);
	}

	public void actionPerformed(ActionEvent ac) {
		String command = (String) getValue(decodeString(StringDecoder.decode("")));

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
