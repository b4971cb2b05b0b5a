/*
 * An editable zoom combo box offering fit-to-page, fit-to-width and fixed percentages. A
 * ScaleSelectionListener built with this box handles selections. The box also listens for scroll
 * events, and on each SCROLL_PROPERTY_CHANGED event it shows the bean's current scale as a
 * percentage. The updating flag is true only while that update runs and can be read through
 * isUpdating, so code in the package can tell such a change from a user's choice.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import unnamed.ProductSignature;

public class ScaleComboBox extends JComboBox implements AppEventListener
{
   // when set, incoming app events are ignored
   private boolean suppressEvents;
   private ViewerEnvironment environment;
	private boolean updating;

	public ScaleComboBox(ViewerEnvironment env) 
	{
	   environment = env;
      
      // The same family and plain 10-point size are used again for the list renderer below, so the
      // field and the dropdown match.
      setFont(new Font(decryptString(ProductSignature.decryptString("")), Font.PLAIN, 10));

      // Items are added before the action listener is attached, so the selection JComboBox makes
      // when the first item arrives does not reach ScaleSelectionListener.
      addItem(Resource.getIGCResourceBundle().getString("Page"));
      addItem(Resource.getIGCResourceBundle().getString("Width"));
		addItem(Resource.getIGCResourceBundle().getString("10"));
		addItem(Resource.getIGCResourceBundle().getString("25"));
		addItem(Resource.getIGCResourceBundle().getString("50"));
		addItem(Resource.getIGCResourceBundle().getString("75"));
		addItem(Resource.getIGCResourceBundle().getString("100"));
		addItem(Resource.getIGCResourceBundle().getString("150"));
		addItem(Resource.getIGCResourceBundle().getString("200"));
      addItem(Resource.getIGCResourceBundle().getString("400"));
		addItem(Resource.getIGCResourceBundle().getString("800"));
		addItem(Resource.getIGCResourceBundle().getString("1600"));
      
      addActionListener(new ScaleSelectionListener(this, this));
      // Editable so a percentage can be typed; the ComboEditor set below is what edits the text.
      setEditable(true);

      ImageButtonAction imageButtonAction = new ImageButtonAction(
		env, 
      IGCImages.getInstance().getImageIcon(decryptString(ProductSignature.decryptString(""))),
      IGCImages.getInstance().getImageIcon(decryptString(ProductSignature.decryptString(""))),
      IGCImages.getInstance().getImageIcon(decryptString(ProductSignature.decryptString(""))),
      IGCImages.getInstance().getImageIcon(decryptString(ProductSignature.decryptString(""))));
      // The image button is sized to 19x19 and passed to ArrowButtonComboBoxUI, which uses it in
      // place of the standard arrow.
      JButton arrowButton = imageButtonAction.getImageButton();
      arrowButton.setPreferredSize(new Dimension(19,19));

      setUI(new ArrowButtonComboBoxUI(this, arrowButton, false));

      setPreferredSize(new Dimension(60, 18));

		ToStringCellRenderer renderer = new ToStringCellRenderer();
		renderer.setFont(new Font(decryptString(ProductSignature.decryptString("")), Font.PLAIN, 10));
		setRenderer(renderer);
		setEditor(new ComboEditor());

		setBorder(new LineBorder(Color.gray, 1,/*rounded*/false));
		setToolTipText(Resource.getIGCResourceBundle().getString("Zoom in percent, or fit page or width"));

		AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.SCROLL_EVENT_CATEGORY, this);
	}



   public void appEventOccurred(AppEvent event)
   {
      if (suppressEvents) return;
      
      // setSelectedItem fires the action listener synchronously, so the flag is already true when
      // ScaleSelectionListener runs and is cleared only after it returns.
      updating = true;
      if (event.getEventType(environment) == AppEvent.SCROLL_PROPERTY_CHANGED)
      {
         double currScale = (BravaBeanFactory.getInterface(environment)).getScaleToDevice();
         // The current scale is written to the debug log only when log level 1 is enabled.
         if (ClientLog.getInstance().isLogLevel(1))
            ClientLog.getInstance().debug(decryptString(ProductSignature.decryptString("")) + currScale);
         // The scale is a factor, where 1.0 means 100%; times 1000, rounded, then long-divided by
         // 10 drops the tenths digit: 1.2345 gives 1235, then 123, then "123%".
         setSelectedItem(Long.toString(Math.round(currScale * 1000) / 10) + "%");
      }
      updating = false;
   }
	/**
	 * Package-level static accessors let helper classes such as the selection listener read this
	 * box's private state.
	 */
	static ViewerEnvironment getEnvironment(ScaleComboBox sc) {
		return sc.environment;
	}
	static boolean isUpdating(ScaleComboBox component)
	{
	   return component.updating;
	}

   /**
    * Applying it twice to a string gives back the input, since the XOR at each position undoes
    * itself.
    */
   private static String decryptString(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      // each character is XORed with a key that repeats every five characters
      while (i < chars.length) {
	 switch (i % 5) {
	 case 0:
	    chars[i] ^= 65;
	    break;
	 case 1:
	    chars[i] ^= 19;
	    break;
	 case 2:
	    chars[i] ^= 83;
	    break;
	 case 3:
	    chars[i] ^= 90;
	    break;
	 default:
	    chars[i] ^= 30;
	    break;
	 }
	 i++;
      }
      return new String(chars);
   }

}
