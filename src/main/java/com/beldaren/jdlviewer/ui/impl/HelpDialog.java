/*
 * Builds a non-modal About dialog with two tabs and a Close button. The first tab shows an HTML
 * about page above a version label. The second tab is a table listing every JVM system property,
 * followed by each key of the default configuration parameters with its value from the
 * environment. The about page is resolved from the local help path when the offline parameter is
 * true, and from the environment's help URL otherwise. Link clicks in the page are passed to the
 * environment's showDocument, and Close only hides the dialog.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.app.DefaultParamsAndValues;
import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;

import unnamed.ProductSignature;

public class HelpDialog extends JDialog implements HyperlinkListener, ActionListener
{
   private JTabbedPane tabbedPane;
   private JEditorPane helpPane;
   private JTable propertiesTable;
   private JButton closeButton;
	private ViewerEnvironment environment;

   public HelpDialog(ViewerEnvironment env)
   {
      // The owner frame is taken from the bean container; the final false makes the dialog
      // non-modal, so the viewer stays usable while it is open.
      super(JOptionPane.getFrameForComponent((BravaBeanFactory.getInterface(env)).getBeanContainer()), Resource.getIGCResourceBundle().getString("About"), false);
      environment = env;

      JPanel helpHtmlPanel = new JPanel();

      // Without setOpaque(true) the black background set below would not be painted, and the white
      // text would be drawn on whatever lies behind it.
      JLabel branding = new JLabel(Resource.getIGCResourceBundle().getString("Version ") +
				   Resource.getIGCResourceBundle().getString("ProductVersion") + " ",
				   JLabel.RIGHT);
      branding.setVerticalAlignment(JLabel.BOTTOM);
      branding.setBackground(Color.black);
      branding.setForeground(Color.white);
      branding.setOpaque(true);

      helpPane = new JEditorPane();
      helpPane.setMargin(new Insets(0,0,0,0));

      helpHtmlPanel.setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(0,0,0,0);
      helpHtmlPanel.add(helpPane, gridBagConstraints);
      // Row 0 keeps default weights, so the page takes its preferred size; the label in row 1 gets
      // weighty 1 and BOTH fill, so it soaks up all remaining height.
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      helpHtmlPanel.add(branding, gridBagConstraints);

     URL helpValueUrl;

		if (env.isParamTrue("offline"))
      {
	 // In offline mode the about page is expected in the same directory as the local help file,
	 // and the joined path is turned into a file URL with forward slashes.
	 File efFile = new File(env.getLocalHelpPath());
	 String helpUrl = efFile.getParent() + "/" + Resource.getIGCResourceBundle().getString("about.html");
	 helpValueUrl = Util.isURLAndReachable(Util.urlWithFileProtocol(Util.urlCompliantSlashes(helpUrl)));
      } else {
			 helpValueUrl = env.getHelpURL(Resource.getIGCResourceBundle().getString("about.html"));
      }

      // Loading is skipped when no URL came back, and any exception from setPage is only printed,
      // so the About tab then shows an empty pane.
      if (helpValueUrl != null) {
	 try
	 {
	    helpPane.setPage(helpValueUrl);
	 }
	 catch (Exception e)
	 {
	    e.printStackTrace();
	 }
      }

      helpPane.addHyperlinkListener(this);
      // JEditorPane fires hyperlink events only while it is not editable, so this setting is what
      // makes the listener added above work.
      helpPane.setEditable(false);

      // Properties

      DefaultTableModel tableData = new NonEditableTableModel(this);
      tableData.addColumn(Resource.getIGCResourceBundle().getString("Property"));
      tableData.addColumn(Resource.getIGCResourceBundle().getString("Value"));

      // System properties

      Properties systemProperties = System.getProperties();
      // System properties come first; a key that also appears among the configuration parameters
      // is listed twice, once in each section.
      Enumeration props = systemProperties.propertyNames();
      while (props.hasMoreElements()) {
	 String propertyKey = (String)props.nextElement();
	 String propertyValue = System.getProperty(propertyKey);
	 tableData.addRow(new String[] {propertyKey, propertyValue});
      }


      // Configuration parameters

	 props = DefaultParamsAndValues.getInstance().propertyNames();
      while (props.hasMoreElements()) {
	 String propertyKey = (String)props.nextElement();
	 String propertyValue = env.getConfigurationParameter(propertyKey);
					tableData.addRow(new String[] {propertyKey, propertyValue});
      }

      propertiesTable = new JTable(tableData);

      tabbedPane = new JTabbedPane();

      tabbedPane.addTab(Resource.getIGCResourceBundle().getString("About"), helpHtmlPanel);
      tabbedPane.addTab(Resource.getIGCResourceBundle().getString("Properties"), new JScrollPane(propertiesTable));

      getContentPane().add(tabbedPane, "Center");

      closeButton = new JButton(Resource.getIGCResourceBundle().getString("Close"));
      closeButton.addActionListener(this);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.fill = GridBagConstraints.NONE;
      gridBagConstraints1.insets = new Insets(5,5,5,5);
      buttonPanel.add(closeButton,gridBagConstraints1);

      getContentPane().add(buttonPanel, "South");

      // Fixed at 420 by 558 pixels and not resizable; the dialog is positioned after sizing, so
      // its final size is in place when it is placed.
      setSize(new Dimension(420, 558));
      setResizable(false);

      DialogPosition.set(env, this);
   }

   public void hyperlinkUpdate(HyperlinkEvent e)
   {
      // Only clicks are handled; ENTERED and EXITED events, such as hovering over a link, are
      // ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      {
	 URL url = e.getURL();
	 environment.showDocument(url);
      }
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
	    chars[i] ^= 24;
	    break;
	 case 1:
	    chars[i] ^= 66;
	    break;
	 case 2:
	    chars[i] ^= 36;
	    break;
	 case 3:
	    chars[i] ^= 127;
	    break;
	 default:
	    chars[i] ^= 64;
	    break;
	 }
	 i++;
      }
      return new String(chars);
   }

   public void actionPerformed(ActionEvent e)
   {
      // called when close button pressed
      setVisible(false);
   }
}
