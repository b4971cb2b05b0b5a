/*
 * Asks the user for a DXF file name in a loop and saves the current markup under it through the
 * MarkupModel. Each pass appends .dxf when it is missing. A name the model rejects shows an error
 * and prompts again, and a name the model reports as a duplicate asks whether to replace the file.
 * Cancelling the input dialog ends the loop without saving.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.MarkupModel;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class SaveMarkupAsDxfAction extends AbstractAction {
	private MarkupModel markupModel;
	private ViewerEnvironment environment;
	
	public SaveMarkupAsDxfAction(ViewerEnvironment aViewer) {
		super(Resource.getIGCResourceBundle().getString("Save Markup As DXF..."));
		markupModel = BravaBeanFactory.getInterface(aViewer);
		environment = aViewer;
	}

	public void actionPerformed(ActionEvent ev) {
		String response = null;

		while (true) {
			response = JOptionPane.showInputDialog
					(
							JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).
									getBeanContainer()),
							Resource.getIGCResourceBundle().getString("DXF file name:"), 
							Resource.getIGCResourceBundle().getString("Save Markup as DXF"),
							JOptionPane.QUESTION_MESSAGE
					);

			// Cancelling or closing the dialog returns null, which is the only way out without
			// saving.
			if (response == null)
				break;

			boolean validResponse = false;

			if (response != null)
				validResponse = response.endsWith(".dxf");
			// The check is case-sensitive, so report.DXF becomes report.DXF.dxf.
			if (!validResponse)
				response += ".dxf";

			validResponse = false;

			if (response != null)
				validResponse = markupModel.isValidName(response);

			if (!validResponse) {
				// After this error, continue shows an empty prompt, so the typed name is not kept.
				JOptionPane.showMessageDialog(
						JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).
									getBeanContainer()),
							Resource.getIGCResourceBundle().getString("The file name is not valid: it may not contain any of the characters \\ / : * ? \" < > |"),
							Resource.getIGCResourceBundle().getString("Save Markup as DXF"),
						JOptionPane.ERROR_MESSAGE
				);
				continue;
			}
			else {
				if (response != null && markupModel.isDuplicateName(response)) {
					int overwriteChoice =
							JOptionPane.showConfirmDialog(
									JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).
									getBeanContainer()),
									Resource.getIGCResourceBundle().getString("A file with this name already exists. Do you want to replace it?"),
									Resource.getIGCResourceBundle().getString("Save Markup as DXF"),
									JOptionPane.YES_NO_OPTION
							);

					// 0 is the Yes choice. No or closing the dialog asks for a new name.
					if (overwriteChoice != 0)
						continue;
					markupModel.saveMarkupAsDXF(response);
					break;
				}
			}

			if (response != null) {
				// Reached only for valid names that were not duplicates above, so the markup is
				// saved and the loop ends.
				if (!markupModel.isDuplicateName(response)) {
					markupModel.saveMarkupAsDXF(response);
					break;
				}
			}

			if (response == null)
				break;
		}
	}

  /**
   * XORs each character in place with a repeating five-value key of 25, 47, 17, 72, 86. The sixth
   * character uses 25 again, and an empty input returns an empty string.
   */
  private static String decodeString(String encoded){
    char[] encodedChars = encoded.toCharArray();
    int length = encodedChars.length;
    int index = 0;
    while(length != index){
      int position  = 0;
      int offset = 25;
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
          offset = 47;
          continue;
        case 2:
          offset = 17;
          continue;
        case 3:
          offset = 72;
          continue;
        case 4:
          offset = 86;
          continue;
        case 5: break;
        }
        break;
      } 
    }
    return new String(encodedChars);
  }
}
