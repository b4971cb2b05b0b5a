/*
 * Builds and runs a modal editor for the watermark and banner texts kept in the bean's
 * WatermarkBannersData. The constructor builds a tree of group nodes, each holding editable or
 * locked line nodes, and copies the data's texts into those nodes. It then lays out the buttons
 * and blocks in setVisible until the dialog is disposed. Button events reach onButtonClick through
 * the release and Enter-key adapters: OK and Font copy the node texts back into the same data
 * object with readTree, and Clear clears the data and refills the nodes. The node arrays set up by
 * buildTree are shared by fillTree and readTree, so buildTree must run first.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.WatermarkBannersData;
import com.beldaren.jdlviewer.datamodel.WatermarkBannersModel;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;

import unnamed.StringDecoder;

/**
 * Modal dialog of the print dialog in which the user edits the watermarks and
 * banners: the screen banner, the screen watermark, the print watermark and
 * the ten lines of each print banner region, shown as a tree. A line given
 * as a parameter can't be edited. OK applies the changed texts and the
 * banner font to the document; clear empties all lines not given as
 * parameters.
 */
class PreviewHandler extends JDialog {
	// the labels of the banner regions, in the order of WatermarkBannersModel.REGION_NAMES
	private static final String[] REGION_LABELS = {
		"Banner Top Left", "Banner Top Center", "Banner Top Right",
		"Banner Bottom Left", "Banner Bottom Center", "Banner Bottom Right",
		"Banner Left Top", "Banner Left Center", "Banner Left Bottom",
		"Banner Right Top", "Banner Right Center", "Banner Right Bottom"
	};
	private ViewerEnvironment environment;
	private WatermarkBannersData bannersData;
	private String bundleTitle;
	private BannerTree tree;
	private DefaultTreeModel treeModel;
	private BannerTextField treeEditor;
	private EditableTreeNode[][] regionLines;
	private EditableTreeNode screenBannerLine;
	private EditableTreeNode screenWatermarkLine;
	private EditableTreeNode watermarkLine;
	private JButton fontButton;
	private JButton clearButton;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Shows the dialog and returns once the user closed it.
	 */
	PreviewHandler(ViewerEnvironment environment) {
		super(JOptionPane.getFrameForComponent(BravaBeanFactory.getInterface(environment).getBeanContainer()),
				Resource.getIGCResourceBundle().getString("Banners and Watermarks"), true);
		this.environment = environment;
		// The same data object is edited in place and is later handed back to the bean by OK with
		// setWatermarkBannersData.
		this.bannersData = BravaBeanFactory.getInterface(environment).getWatermarkBannersData();
		// shown in place of an empty line
		this.bundleTitle = Resource.getIGCResourceBundle().getString("(empty)");

		// buildTree creates the nodes, treeModel and tree that fillTree writes into, so these two
		// calls can't swap.
		buildTree();
		fillTree();

		fontButton = new JButton(Resource.getIGCResourceBundle().getString("Font..."));
		clearButton = new JButton(Resource.getIGCResourceBundle().getString("Clear All"));
		okButton = new JButton(Resource.getIGCResourceBundle().getString("OK"));
		cancelButton = new JButton(Resource.getIGCResourceBundle().getString("Cancel"));
		// The help button carries its own DialogAction and is left out of the listener loop below,
		// so onButtonClick never receives it.
		JButton helpButton = new JButton(new DialogAction(environment,
				Resource.getIGCResourceBundle().getString(StringDecoder.decode(""))));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(fontButton);
		buttonPanel.add(clearButton);
		// A 10-pixel strut sets Font and Clear apart from OK, Cancel and Help.
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// One adapter of each kind is shared by all four buttons; onButtonClick tells them apart
		// by comparing the source with the button fields.
		ReleaseNotifyAdapter releaseAdapter = new ReleaseNotifyAdapter(this);
		EnterKeyAdapter keyAdapter = new EnterKeyAdapter(this);
		JButton[] buttons = { fontButton, clearButton, okButton, cancelButton };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addMouseListener(releaseAdapter);
			buttons[i].addKeyListener(keyAdapter);
		}

		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(380, 320));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel);

		// Closing the window only disposes it; nothing is read back from the tree on that path.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Centring comes after pack so the position is worked out from the final size.
		DialogPosition.set(environment, this, DialogPosition.CENTER);
		setVisible(true);
	}

	private void buildTree() {
		// The root is hidden by setRootVisible(false) below, so its text never shows; its
		// children, the groups, appear at the top level.
		EditableTreeNode root = new EditableTreeNode(this, StringDecoder.decode(""), false);
		// Each single-line group is created non-editable when its entry was given as a parameter,
		// and readTree then skips that node, so the parameter text is kept.
		screenBannerLine = addLine(addGroup(root, Resource.getIGCResourceBundle().getString("Screen Banner")),
				!bannersData.isSetAsParam(WatermarkBannersData.SCREEN_BANNER_INDEX));
		screenWatermarkLine = addLine(addGroup(root, Resource.getIGCResourceBundle().getString("Screen Watermark")),
				!bannersData.isSetAsParam(WatermarkBannersData.SCREEN_WATERMARK_INDEX));
		watermarkLine = addLine(addGroup(root, Resource.getIGCResourceBundle().getString("Print Watermark")),
				!bannersData.isSetAsParam(WatermarkBannersData.WATERMARK_INDEX));
		// One row per banner region; REGION_LABELS is indexed by the same region number, so it
		// needs at least as many entries as REGION_NAMES or this loop throws
		// ArrayIndexOutOfBoundsException.
		regionLines = new EditableTreeNode[WatermarkBannersModel.REGION_NAMES.length][];
		for (int region = 0; region < regionLines.length; region++) {
			EditableTreeNode group = addGroup(root, Resource.getIGCResourceBundle().getString(REGION_LABELS[region]));
			// The line count is fixed here from the data, and fillTree later reads banners[line]
			// for each node, so getBanners must keep returning arrays at least this long. Example:
			// a region with 10 lines gets nodes 0 to 9, and fillTree reads banners[0] to
			// banners[9].
			int lineCount = bannersData.getBanners(region).length;
			regionLines[region] = new EditableTreeNode[lineCount];
			for (int line = 0; line < lineCount; line++) {
				// Editability of region lines depends only on the region number, so either all
				// lines of a region are editable or none are.
				regionLines[region][line] = addLine(group, !bannersData.isSetAsParam(region));
			}
		}

		treeModel = new DefaultTreeModel(root);
		tree = new BannerTree(this);
		tree.setModel(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setEditable(true);
		// With this set, selecting another node or changing the tree while a line is being edited
		// commits the typed text instead of discarding it.
		tree.setInvokesStopCellEditing(true);
		tree.setCellRenderer(new PlaceholderTreeCellRenderer(this));
		treeEditor = new BannerTextField(this);
		// The editor component is kept in treeEditor so that helper classes can reach it through
		// getTreeEditor.
		tree.setCellEditor(new DefaultCellEditor(treeEditor));
	}

	private EditableTreeNode addGroup(EditableTreeNode root, String name) {
		EditableTreeNode group = new EditableTreeNode(this, name, false);
		root.add(group);
		return group;
	}

	private EditableTreeNode addLine(EditableTreeNode group, boolean editable) {
		EditableTreeNode line = new EditableTreeNode(this, StringDecoder.decode(""), editable);
		group.add(line);
		return line;
	}

	// shows the texts of the banners data in the tree
	private void fillTree() {
		setText(screenBannerLine, bannersData.getScreenBanner());
		setText(screenWatermarkLine, bannersData.getScreenWatermark());
		setText(watermarkLine, bannersData.getWatermark());
		for (int region = 0; region < regionLines.length; region++) {
			String[] banners = bannersData.getBanners(region);
			for (int line = 0; line < regionLines[region].length; line++) {
				setText(regionLines[region][line], banners[line]);
			}
		}
		// setUserObject sends no model events, so the reload is what makes the tree repaint the
		// new texts and resize its rows.
		treeModel.reload();
	}

	private static void setText(EditableTreeNode node, String text) {
		// A null text is replaced by the decoded default, so a line node filled here never holds
		// null.
		node.setUserObject(text == null ? StringDecoder.decode("") : text);
	}

	private static String getText(EditableTreeNode node) {
		Object text = node.getUserObject();
		return text == null ? StringDecoder.decode("") : text.toString();
	}

	// takes the edited texts of the tree into the banners data
	private void readTree() {
		// An open edit lives only in the editor until it is stopped; stopping it first moves the
		// typed text into its node so that it is read below.
		if (tree.isEditing()) {
			tree.stopEditing();
		}
		// Locked lines are skipped, so texts given as parameters are never overwritten from the
		// dialog.
		if (screenBannerLine.isEditable()) {
			bannersData.setScreenBanner(getText(screenBannerLine), false);
		}
		if (screenWatermarkLine.isEditable()) {
			bannersData.setScreenWatermark(getText(screenWatermarkLine), false);
		}
		if (watermarkLine.isEditable()) {
			bannersData.setWatermark(getText(watermarkLine), false);
		}
		for (int region = 0; region < regionLines.length; region++) {
			for (int line = 0; line < regionLines[region].length; line++) {
				if (regionLines[region][line].isEditable()) {
					bannersData.setBanner(getText(regionLines[region][line]), region, line, false);
				}
			}
		}
	}

	/**
	 * Carries out what the button pressed (or released with the mouse, or
	 * given Enter or space) stands for.
	 */
	void onButtonClick(Object source) {
		if (source == okButton) {
			readTree();
			// readTree has updated bannersData in place; handing it back to the bean applies the
			// texts and the font before the dialog closes.
			BravaBeanFactory.getInterface(environment).setWatermarkBannersData(bannersData);
			dispose();
		} else if (source == cancelButton) {
			dispose();
		} else if (source == clearButton) {
			// cancelEditing rather than stopEditing, so the text being typed is dropped instead of
			// being written into a node just before fillTree replaces every text.
			if (tree.isEditing()) {
				tree.cancelEditing();
			}
			bannersData.clear();
			fillTree();
		} else if (source == fontButton) {
			// Reading first keeps the texts typed so far in bannersData, which the font dialog
			// receives.
			readTree();
			new FontChooserDialog(environment, this, bannersData);
		}
	}

	static JComponent getTreeEditor(PreviewHandler handler) {
		return handler.treeEditor;
	}

	static String getBundleTitle(PreviewHandler handler) {
		return handler.bundleTitle;
	}
}
