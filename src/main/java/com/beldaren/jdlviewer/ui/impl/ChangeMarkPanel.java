/*
 * Shows a document's change marks in a side panel with three tabbed lists, which present the same
 * marks ordered by title, by author or by date, and a detail area for the current mark. Data
 * arrives through app events: a property-changed event copies each mark's title, author and
 * timestamp from the bean interface into parallel arrays and builds one index array per tab, each
 * mapping a list row to a mark position; a display-current event fills the detail area. Clicking a
 * row, or pressing the previous or next button, turns a visible row back into a mark position and
 * asks the bean interface to execute that mark. The components are built lazily by
 * ensureInitialized, and the tab numbers 0, 1 and 2 used throughout must match the tab order set
 * in buildListPanel.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.datamodel.ChangeMarkInfo;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.IGCImages;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.StringDecoder;

/**
 * The panel is its own listener for app events, button and combo actions and tab changes, so
 * actionPerformed tells its cases apart by comparing the event source with the stored components.
 */
public class ChangeMarkPanel extends JPanel implements AppEventListener, ActionListener, ChangeListener
{

  /**
   * Shared by the lists, the combo box, the detail labels and the comment area, so the list and
   * detail areas share one background.
   */
  private static final Color listBackground = new Color(224,224,237);
  private static final Color selectionColor = new Color(218,192,239);

  /**
   * The help button built in buildButtonPanel; it is kept here but gets no listener from this
   * class.
   */
  private JButton actionButton;
  private JLabel titleLabel;
  private JLabel authorLabel;
  private JLabel dateLabel;
  private JTextArea commentArea;
  /**
   * Opens the current mark's link, which is stored as the button's tool tip text; disabled
   * whenever the current mark has no link.
   */
  private JButton linkButton;

  /**
   * Editable combo box that also keeps a history of typed search strings.
   */
  private JComboBox searchField;
  private JButton searchButton;
  private JTabbedPane tabs;
  private JButton previousButton;
  private JButton nextButton;
  private JButton sortButton;

  /**
   * One list per tab; each shows strings derived from the data arrays in the order given by the
   * matching index array.
   */
  private JList titleList;
  private JList authorList;
  private JList timeList;

  private JPanel toolbarPanel;
  private JButton dismissButton;
  /**
   * Built in initLayout and shared by the lists, the title label and the comment area.
   */
  private Font font;

  private ViewerEnvironment environment;
  /**
   * Parallel arrays indexed by mark position, 0 to count minus 1, filled on a property-changed
   * event and set to null when there are no marks.
   */
  private String[] titles;
  private String[] authors;
  private long[] timestamps;
  /**
   * Map a visible list row to a mark position; a search can shrink one of them to the matches, and
   * null leaves that tab's list empty and its previous and next buttons disabled.
   */
  private int[] titleIndex;
  private int[] authorIndex;
  private int[] timeIndex;
  /**
   * Built from the configured "dateformat" pattern and used for both the date list and the detail
   * date label.
   */
  private SimpleDateFormat dateFormat;

  /**
   * Set once initLayout has run, so the components are built only once.
   */
  private boolean initialized;

  /**
   * Exchanges two entries of an index array; the data arrays themselves are never reordered.
   */
  private void swap(int idx1, int idx2, int[] array)
  {
    int tmp = array[idx1];
    array[idx1] = array[idx2];
    array[idx2] = tmp;
  }

  /**
   * Enables previous and next only for the visible tab, and only when that tab has an index array;
   * any other tab number leaves the buttons as they are.
   */
  private void updateButtonStates()
  {
    switch(tabs.getSelectedIndex())
    {
      case 0:
        previousButton.setEnabled(null != titleIndex);
        nextButton.setEnabled(null != titleIndex);
        break;
      case 1:
        previousButton.setEnabled(null != authorIndex);
        nextButton.setEnabled(null != authorIndex);
        break;
      case 2:
        previousButton.setEnabled(null != timeIndex);
        nextButton.setEnabled(null != timeIndex);
    }
  }

  /**
   * Rebuilds the title list from a fresh model on each call, so no stale rows survive a new sort
   * or search.
   */
  private void refreshTitleList()
  {
    DefaultListModel dlm = new DefaultListModel();
    if(null != titles)
    {
      if(null != titleIndex)
      {
        for(int i=0;i<titleIndex.length;i++)
        {
          // A negative entry ends the list early; the index arrays built in this class hold only
          // positions from 0 upward.
          if(titleIndex[i] < 0) break;
          String title = titles[titleIndex[i]];
          // Empty or null titles are shown as a placeholder so the row can still be seen and
          // clicked.
          if(null == title || title.length()==0)
          {
            title = "(no title)";
          }
          dlm.addElement(title);
        }        
      }
      // Null data arrays still get an empty model, clearing any rows from an earlier set of marks.
      titleList.setModel(dlm);
    }
    else
    {
      titleList.setModel(dlm);
    }
    // Called after each rebuild so the navigation buttons follow whether the index exists.
    updateButtonStates();
  }
  /**
   * Works like refreshTitleList but shows the author strings as they are, with no placeholder for
   * empty values.
   */
  private void refreshAuthorList()
  {
    DefaultListModel dlm = new DefaultListModel();
    if(null != authors)
    {
      if(null != authorIndex)
      {
        for(int i=0;i<authorIndex.length;i++)
        {
          if(authorIndex[i] < 0) break;
          dlm.addElement(authors[authorIndex[i]]);
        }
      }
      authorList.setModel(dlm);
    }
    else
    {
      authorList.setModel(dlm);
    }
    updateButtonStates();
  }
  /**
   * Works like refreshTitleList but formats each timestamp, in milliseconds, with the configured
   * date format.
   */
  private void refreshTimeList()
  {
    DefaultListModel dlm = new DefaultListModel();
    if(null != timestamps)
    {
      if(null != timeIndex)
      {
        for(int i=0;i<timeIndex.length;i++)
        {
          if(timeIndex[i] < 0) break;
          long ts = timestamps[timeIndex[i]];
          Date date = new Date(ts);
          dlm.addElement(dateFormat.format(date));
        }
      }
      timeList.setModel(dlm);
    }
    else
    {
      timeList.setModel(dlm);
    }
    updateButtonStates();
  }
  /**
   * Only the visible tab is rebuilt; the other lists are rebuilt when their tab is selected,
   * through stateChanged.
   */
  private void refreshCurrentTab()
  {
    switch(tabs.getSelectedIndex())
    {
      case 0:
      {
        refreshTitleList();
        break;
      }
      case 1:
      {
        refreshAuthorList();
        break;
      }
      case 2:
      {
        refreshTimeList();
        break;
      }
    }
  }
  /**
   * Resets the title index to every mark, dropping any search filter, and sorts it again; with no
   * marks or an empty array nothing changes.
   */
  private void sortByTitle()
  {
    if(titles!=null)
    {
      if(titles.length > 0)
      {
        titleIndex = new int[titles.length];
        for(int i=0;i<titles.length;i++)
        {
          titleIndex[i] = i;
        }
        sortIndexByString(titles, titleIndex);
        refreshTitleList();
      }
    }
  }
  /**
   * Resets the author index to every mark, dropping any search filter, and sorts it again.
   */
  private void sortByAuthor()
  {
    if(authors!=null)
    {
      if(authors.length > 0)
      {
        authorIndex = new int[authors.length];
        for(int i=0;i<authors.length;i++)
        {
          authorIndex[i] = i;
        }
        sortIndexByString(authors, authorIndex);
        refreshAuthorList();
      }
    }
  }
  /**
   * Resets the date index to every mark, dropping any search filter, and sorts it by ascending
   * timestamp.
   */
  private void sortByTime()
  {
    if(timestamps!=null)
    {
      if(timestamps.length > 0)
      {
        timeIndex = new int[timestamps.length];
        for(int i=0;i<timestamps.length;i++)
        {
          timeIndex[i] = i;
        }
        sortIndexByLong(timestamps, timeIndex);
        refreshTimeList();
      }
    }
  }
  /**
   * Fired on tab switches; rebuilding here shows the newly visible tab with its current index.
   */
  public void stateChanged(ChangeEvent ce)
  {
    refreshCurrentTab();
  }
  /**
   * Selects the row in the given list, then translates it through that list's index array into a
   * mark position; an index outside the array leaves the position at -1, so nothing is executed.
   */
  private void selectRow(Object target, int index)
  {
    int datarow = -1;
    if(target == titleList)
    {
      titleList.setSelectedIndex(index);
      if(index >= 0 && index < titleIndex.length)
      {
        datarow = titleIndex[index];
      }
    }
    else if(target == authorList)
    {
      authorList.setSelectedIndex(index);
      if(index >= 0 && index < authorIndex.length)
      {
        datarow = authorIndex[index];
      }
    }
    else if(target == timeList)
    {
      timeList.setSelectedIndex(index);
      if(index >= 0 && index < timeIndex.length)
      {
        datarow = timeIndex[index];
      }
    }
    if(datarow >= 0)
    {
      // Executing the mark goes through the bean interface; the detail area is updated separately
      // when a display-current event arrives.
      BravaBeanFactory.getInterface(environment).executeChangeMark(datarow);
    }
  }
  /**
   * Top bar with the panel title in the centre and a small dismiss button on the east side.
   */
  private JPanel createHeaderPanel()
  {
    JPanel toolbar = new JPanel();
    toolbar.setLayout(new BorderLayout());

    ImageIcon factiveicon = IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")));
    ImageIcon finactiveicon = IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")));
    // The pressed icon gives the borderless button its click feedback.
    dismissButton = new JButton(factiveicon);
    dismissButton.setPressedIcon(finactiveicon);
    dismissButton.setBorderPainted(false);
    dismissButton.setPreferredSize(new Dimension(17,12));
    toolbar.add(dismissButton, "East");

    JLabel title = new JLabel(Resource.getIGCResourceBundle().getString("Change Marks"));
    title.setForeground(Color.black);
    title.setBorder(new EmptyBorder(0,5,0,0));
    toolbar.add(title, "Center");

    toolbar.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));

    return toolbar;

  }
  /**
   * Builds the three lists inside a tabbed pane and a bottom toolbar holding the sort button, the
   * search combo box and the find button.
   */
  private JPanel buildListPanel()
  {
    titleList = new JList();
    authorList = new JList();
    timeList = new JList();

    titleList.setFont(font);
    // Single selection keeps one selected row per list, which previous and next step from.
    titleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    titleList.setBackground(listBackground);
    titleList.setSelectionBackground(selectionColor);

    authorList.setFont(font);
    authorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    authorList.setBackground(listBackground);
    authorList.setSelectionBackground(selectionColor);

    timeList.setFont(font);
    timeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    timeList.setBackground(listBackground);
    timeList.setSelectionBackground(selectionColor);

    tabs = new JTabbedPane();
    tabs.setTabPlacement(JTabbedPane.TOP);

    JScrollPane titleScroll = new JScrollPane(titleList);
    JScrollPane authorScroll = new JScrollPane(authorList);
    JScrollPane timeScroll = new JScrollPane(timeList);

    // Tab order here defines the indexes 0 for title, 1 for author and 2 for date that every
    // switch in this class relies on.
    tabs.add(Resource.getIGCResourceBundle().getString("Title"), titleScroll);
    tabs.add(Resource.getIGCResourceBundle().getString("Author"), authorScroll);
    tabs.add(Resource.getIGCResourceBundle().getString("Date"), timeScroll);

    sortButton = new JButton(Resource.getIGCResourceBundle().getString("Sort"));
    sortButton.setFont(new Font(decryptString(StringDecoder.decode("")),Font.BOLD,10));
    sortButton.setMargin(new Insets(0,0,0,0));

    searchField = new JComboBox();
    searchField.setBackground(listBackground);
    searchField.setEditable(true);

    // The icon button is handed to the custom combo box UI below instead of the default arrow
    // button.
    JButton infoField = new ImageButtonAction(environment,IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))).getImageButton();
    infoField.setPreferredSize(new Dimension(19,19));

    ArrowButtonComboBoxUI arrowButtonUI = new ArrowButtonComboBoxUI(searchField, infoField, false);
    searchField.setUI(arrowButtonUI);

    searchField.setPreferredSize(new Dimension(60,19));

    searchField.setBorder(new LineBorder(Color.darkGray, 1, false));

    searchButton = new ImageButtonAction(environment,Resource.getIGCResourceBundle().getString("Find in titles and comments"),
                                         IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                         IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                         IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                         IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
    ).getImageButton();

    searchButton.setPreferredSize(new Dimension(24,24));

    sortButton.setPreferredSize(new Dimension(50,20));

    sortButton.setBorderPainted(true);
    searchButton.setBorder(new EmptyBorder(0,0,0,0));

    // In the toolbar only the search field takes weightx 1, so it absorbs extra width while the
    // two buttons keep their preferred sizes.
    JPanel toolbar = new JPanel();
    toolbar.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    toolbar.add(sortButton, c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    toolbar.add(searchField, c);
    c.gridx++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    toolbar.add(searchButton, c);

    JPanel listPanel = new JPanel();
    listPanel.setLayout(new BorderLayout());
    listPanel.add(tabs, "Center");
    listPanel.add(toolbar, "South");

    return listPanel;

  }
  /**
   * Builds the row of previous, next and help buttons; the locals are copied to the fields so
   * updateButtonStates and actionPerformed can reach them.
   */
  private JPanel buildButtonPanel()
  {
    JButton previousButton = new ImageButtonAction(environment,Resource.getIGCResourceBundle().getString("Previous change mark"),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
    ).getImageButton();
    this.previousButton = previousButton;
    JButton nextButton = new ImageButtonAction(environment,Resource.getIGCResourceBundle().getString("Next change mark"),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                                IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
    ).getImageButton();
    this.nextButton = nextButton;
    JButton actionButton = new DialogAction(environment,Resource.getIGCResourceBundle().getString("Help"),
                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                           IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode(""))),
                           Resource.getIGCResourceBundle().getString(decryptString(StringDecoder.decode("")))).getImageButton();
    this.actionButton = actionButton;

    previousButton.setPreferredSize(new Dimension(26,26));
    nextButton.setPreferredSize(new Dimension(26,26));
    previousButton.setBackground(null);
    nextButton.setBackground(null);
    
    nextButton.setBorder(new EmptyBorder(0,0,0,0));
    
    previousButton.setContentAreaFilled(false);
    nextButton.setContentAreaFilled(false);
    actionButton.setContentAreaFilled(false);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.insets = new Insets(3,0,3,0);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    // Columns are strut, previous, strut, next, glue and help; the glue with weightx 1 pushes help
    // to the right edge.
    buttonPanel.add(Box.createHorizontalStrut(10),c);
    c.gridx++;
    buttonPanel.add(previousButton, c);
    c.gridx++;
    buttonPanel.add(Box.createHorizontalStrut(10),c);

    c.gridx++;
    buttonPanel.add(nextButton, c);
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(Box.createHorizontalGlue(),c);
    c.gridx++;
    c.weightx = 0;
    buttonPanel.add(actionButton, c);
    return buttonPanel;
  }
  /**
   * Builds the detail area, stacked top to bottom as title, author, scrolled comment and a date
   * row holding the link button.
   */
  private JPanel buildDetailPanel()
  {
    JPanel headerPanel = new JPanel();
    titleLabel = new JLabel(decryptString(StringDecoder.decode("")), JLabel.LEFT);
    titleLabel.setFont(font);
    titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());

    authorLabel = new JLabel(decryptString(StringDecoder.decode("")));
    authorLabel.setBackground(Color.white);
    authorLabel.setOpaque(true);
    authorLabel.setBorder(new LineBorder(Color.lightGray, 1, false));

    dateLabel = new JLabel(decryptString(StringDecoder.decode("")));

    // Read-only and word-wrapped so long comments fit the narrow panel without a horizontal scroll
    // bar.
    commentArea = new JTextArea();
    commentArea.setFont(font);

    commentArea.setEditable(false);
    commentArea.setLineWrap(true);
    commentArea.setWrapStyleWord(true);

    // This resets the white background set on the author label above to the list colour.
    authorLabel.setBackground(listBackground);
    dateLabel.setBackground(listBackground);
    commentArea.setBackground(listBackground);
    commentArea.setSelectionColor(selectionColor);

    JButton linkButton = new ViewerButtonAction(environment
                                                ,IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
                                                ,IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
                                                ,IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
                                                ,IGCImages.getInstance().getImageIcon(decryptString(StringDecoder.decode("")))
                              ).getImageButton();
    linkButton.setBorderPainted(false);
    // Starts disabled; a display-current event enables it only when the mark has a non-empty link.
    linkButton.setEnabled(false);
    linkButton.setBackground(null);
    linkButton.setContentAreaFilled(false);

    this.linkButton = linkButton;

    JPanel datepanel = new JPanel();
    datepanel.setBackground(listBackground);
    datepanel.setPreferredSize(new Dimension(100,25));
    datepanel.setLayout(new BorderLayout());
    datepanel.add(dateLabel, "Center");
    datepanel.add(linkButton, "East");

    headerPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    headerPanel.add(titleLabel, c);
    c.gridy++;
    c.weightx = 0;
    headerPanel.add(authorLabel, c);
    c.gridy++;
    // Only the comment row gets weighty 1, so it takes all extra height while the other rows keep
    // their preferred heights.
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    headerPanel.add(new JScrollPane(commentArea), c);
    c.gridy++;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(datepanel, c);
    return headerPanel;
  }
  /**
   * Builds the font and date format first because the list and detail builders read them, then
   * assembles the panel and wires the listeners last, once every component exists.
   */
  private void initLayout(ViewerEnvironment environment)
  {
    String sfontname = environment.getConfigurationParameter(decryptString(StringDecoder.decode("")));
    Map fontAttributes = new HashMap();
    fontAttributes.put(TextAttribute.FAMILY, sfontname);
    // The font family comes from configuration with a fixed size of 14 points.
    fontAttributes.put(TextAttribute.SIZE, new Float(14.0F));
    font = new Font(fontAttributes);

    String timeformat = BravaBeanFactory.getInterface(environment).getViewerEnvironment().getConfigurationParameter("dateformat");
    String timezone = BravaBeanFactory.getInterface(environment).getViewerEnvironment().getConfigurationParameter("timezone");

    dateFormat = new SimpleDateFormat(timeformat);
    // An empty timezone parameter keeps the formatter's default time zone.
    if(timezone.length() > 0)
    {
      dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
    }

    toolbarPanel = createHeaderPanel();

    JComponent listpanel = buildListPanel();
    JComponent buttonpanel = buildButtonPanel();
    JComponent detailpanel = buildDetailPanel();
    listpanel.setBorder(new LineBorder(Color.lightGray, 1, false));
    detailpanel.setBorder(BorderFactory.createEtchedBorder());

    JPanel rightpanel = new JPanel();
    rightpanel.setLayout(new BorderLayout());
    rightpanel.add(buttonpanel, "North");
    rightpanel.add(detailpanel, "Center");

    // The list area sits on top and the buttons with the details below; continuous layout redraws
    // while the divider is dragged.
    JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, listpanel, rightpanel);

    splitpane.setDividerSize(7);
    this.setLayout(new BorderLayout());
    this.add(splitpane, "Center");
    this.add(toolbarPanel, "North");
    this.setPreferredSize(new Dimension(200,400));

    // Every control reports to this panel, where actionPerformed and stateChanged pick the case by
    // source.
    previousButton.addActionListener(this);
    nextButton.addActionListener(this);
    dismissButton.addActionListener(this);
    sortButton.addActionListener(this);
    tabs.addChangeListener(this);
    searchField.addActionListener(this);
    searchButton.addActionListener(this);
    linkButton.addActionListener(this);

    // One adapter serves all three lists and is given this panel.
    ListReleaseAdapter adapter = new ListReleaseAdapter(this);

    titleList.addMouseListener(adapter);
    authorList.addMouseListener(adapter);
    timeList.addMouseListener(adapter);
  }
  /**
   * Only registers for change-mark events; the components are built later, by ensureInitialized.
   */
  public ChangeMarkPanel(ViewerEnvironment environment)
  {
    this.environment = environment;
    AppEventDispatcher.getInstance(environment).addAppEventListener(AppEvent.CHANGEMARK_EVENT_CATEGORY, this);
  }
  /**
   * Builds the layout on the first call only, and each event handler calls it first so the
   * components exist before they are used.
   */
  public void ensureInitialized()
  {
    if(!initialized)
    {
      initLayout(environment);
      initialized = true;
    }
  }
  /**
   * Handles three change-mark event types: a property change reloads all data, display-current
   * fills the detail area, and edit-current only logs.
   */
  public void appEventOccurred(AppEvent event)
  {
    if(event.getEventType(environment) == AppEvent.CHANGEMARK_PROPERTY_CHANGED)
    {
      ensureInitialized();
      // Mark positions 0 to size minus 1 are the same positions later passed to executeChangeMark.
      int size = BravaBeanFactory.getInterface(environment).getChangeMarkCount();
      if(size == 0) 
      {
        // The index arrays are left as they are here; the refresh methods show an empty list
        // whenever the data arrays are null.
        titles = null;
        authors = null;
        timestamps = null;
      }
      else
      {
        titles = new String[size];
        authors = new String[size];
        timestamps = new long[size];

        titleIndex = new int[size];
        authorIndex = new int[size];
        timeIndex = new int[size];

        // Each index starts as the identity mapping and is then sorted, so every tab lists all
        // marks in its own order.
        for(int idx = 0;idx < size; idx += 1)
        {
          ChangeMarkInfo cmi = BravaBeanFactory.getInterface(environment).getChangeMarkInfo(idx);
          titles[idx] = cmi.getTitle();
          authors[idx] = cmi.getAuthor();
          timestamps[idx] = cmi.getTimeStamp();
          titleIndex[idx] = idx;
          authorIndex[idx] = idx;
          timeIndex[idx] = idx;
        }
        sortIndexByString(titles, titleIndex);
        sortIndexByString(authors, authorIndex);
        sortIndexByLong(timestamps, timeIndex);
      }
      // The detail area is cleared after a reload because the earlier current mark may no longer
      // apply.
      refreshCurrentTab();
      titleLabel.setText(StringDecoder.decode(""));
      authorLabel.setText(StringDecoder.decode(""));
      dateLabel.setText(StringDecoder.decode(""));
      commentArea.setText(StringDecoder.decode(""));
      linkButton.setToolTipText(null);
      linkButton.setEnabled(false);
    }
    else if(event.getEventType(environment) == AppEvent.CHANGEMARK_DISPLAY_CURRENT)
    {
      ensureInitialized();
      boolean isPD = ClientLog.getInstance().isLogLevel(1);
      if(isPD)
      {
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")));
      }
      // The current mark position comes from the bean interface, not from a list selection.
      int dataidx = BravaBeanFactory.getInterface(environment).getCurrentChangeMark();
      ChangeMarkInfo cmi = BravaBeanFactory.getInterface(environment).getChangeMarkInfo(dataidx);
      titleLabel.setText(cmi.getTitle());
      authorLabel.setText(cmi.getAuthor());
      Date date = new Date(cmi.getTimeStamp());
      dateLabel.setText(dateFormat.format(date));
      commentArea.setText(cmi.getComment());
      String link = cmi.getLink();
      // A non-empty link is stored as the tool tip, which actionPerformed later reads back as the
      // address to open.
      if(link != null && link.length() > 0)
      {
        linkButton.setToolTipText(link);
        linkButton.setEnabled(true);
      }
      else
      {
        linkButton.setToolTipText(null);
        linkButton.setEnabled(false);
      }
    }
    else if(event.getEventType(environment) == AppEvent.CHANGEMARK_EDIT_CURRENT)
    {
      // Editing the current mark needs no display change here, so only a debug message is logged.
      if(ClientLog.getInstance().isLogLevel(1))
      {
        ClientLog.getInstance().debug(decryptString(StringDecoder.decode("")));
      }
    }
  }
  /**
   * Dispatches on the event source: previous and next step through the visible list with
   * wraparound, sort restores the full index for the tab, dismiss broadcasts a close event, the
   * link button opens the mark's link, and the search controls filter the visible tab.
   */
  public void actionPerformed(ActionEvent evt)
  {
    Object source = evt.getSource();
    if(source == previousButton)
    {
      int idx1 = 0;
      int len1 = 0;
      switch(tabs.getSelectedIndex())
      {
        case 0:
          idx1 = titleList.getModel().getSize();
          if(idx1 <= 0) break;
          // Adding the size before the modulo keeps the result non-negative; with 5 rows and row 0
          // selected, (0 - 1 + 5) % 5 = 4, so it wraps to the last row.
          len1 = (titleList.getSelectedIndex() -1 + idx1) % idx1;
          selectRow(titleList,len1);
          break;
        case 1:
          idx1 = authorList.getModel().getSize();
          if(idx1 <= 0) break;
          len1 = (authorList.getSelectedIndex() -1 + idx1) % idx1;
          selectRow(authorList,len1);
          break;
        case 2:
          idx1 = timeList.getModel().getSize();
          if(idx1 <= 0) break;
          len1 = (timeList.getSelectedIndex() -1 + idx1) % idx1;
          selectRow(timeList,len1);
          break;
      }
    }
    else if(source == nextButton)
    {
      int idx1 = 0;
      int len1 = 0;
      switch(tabs.getSelectedIndex())
      {
        case 0:
          idx1 = titleList.getModel().getSize();
          if(idx1 <= 0) break;
          // With no selection getSelectedIndex is -1, so (-1 + 1) % 5 = 0 starts at the first row;
          // from the last row 4, (4 + 1) % 5 = 0 wraps around.
          len1 = (titleList.getSelectedIndex() +1) % idx1;
          selectRow(titleList,len1);
          break;
        case 1:
          idx1 = authorList.getModel().getSize();
          if(idx1 <= 0) break;
          len1 = (authorList.getSelectedIndex() +1) % idx1;
          selectRow(authorList,len1);
          break;
        case 2:
          idx1 = timeList.getModel().getSize();
          if(idx1 <= 0) break;
          len1 = (timeList.getSelectedIndex() +1) % idx1;
          selectRow(timeList,len1);
          break;
      }
    }
    else if(source == sortButton)
    {
      switch(tabs.getSelectedIndex())
      {
        case 0:
          sortByTitle();
          break;
        case 1:
          sortByAuthor();
          break;
        case 2:
          sortByTime();
          break;
      }
    }
    else if(source == dismissButton)
    {
      // The panel does not hide itself; closing is left to whatever listens for this broadcast.
      AppEventDispatcher.getInstance(environment).broadcastAppEvent(AppEvent.CHANGEMARK_CLOSE_PANEL,null);
    }
    else if(source == linkButton)
    {
      // The tool tip is null when there is no link, so nothing is opened.
      String link = linkButton.getToolTipText();
      if(link != null)
      {
        try
        {
          URL url = new URL(link);
          environment.showDocument(url);
        }
        catch (Exception el)
        {
          // an unusable link is ignored
        }
      }
    }
    else if(source == searchField || source == searchButton)
    {
      String findstring = null;
      // A non-negative index means an entry from the history was chosen; otherwise the typed text
      // is used and added to the history.
      int selidx = searchField.getSelectedIndex();
      if(selidx >= 0)
      {
        findstring = searchField.getItemAt(selidx).toString();
      }
      else
      {
        findstring = (String) searchField.getSelectedItem();
        if(findstring != null && findstring.length() > 0)
        {
          searchField.addItem(findstring);
        }
      }
      if(findstring == null)
      {
        return;
      }
      int idx1 = findstring.length();
      // An empty search string or no loaded marks ends the search with the lists unchanged.
      if(idx1 <= 0 || titles == null) return;
      int[] foundset = new int[titles.length];
      int count = 0;
      // Matching is a case-sensitive substring test on the title, then the comment; the else-if
      // records each mark once even when both match.
      for(int i=0;i<titles.length;i++)
      {
        ChangeMarkInfo cmi = BravaBeanFactory.getInterface(environment).getChangeMarkInfo(i);
        String instance = cmi.getTitle();
        String comment = cmi.getComment();
        if(instance != null && instance.indexOf(findstring) >= 0)
        {
          foundset[count++] = i;
        }
        else if(comment != null && comment.indexOf(findstring) >= 0)
        {
          foundset[count++] = i;
        }
      }
      // The matches are copied into an array of exactly count entries, so the refresh loop covers
      // only real matches.
      int[] finaloption = null;
      if(count > 0)
      {
        finaloption = new int[count];
        System.arraycopy(foundset, 0, finaloption, 0, count);
      }
      // Only the visible tab's index is replaced by the sorted matches; the other tabs keep their
      // earlier contents until their sort button resets them.
      switch(tabs.getSelectedIndex())
      {
        case 0:
          if(count > 0)
          {
            sortIndexByString(titles, finaloption);
            titleIndex = finaloption;
          }
          else
          {
            // No matches leaves a null index, which empties the list and disables previous and
            // next.
            titleIndex = null;
          }
          refreshTitleList();
          break;
        case 1:
          if(count > 0)
          {
            sortIndexByString(authors, finaloption);
            authorIndex = finaloption;
          }
          else
          {
            authorIndex = null;
          }
          refreshAuthorList();
          break;
        case 2:
          if(count > 0)
          {
            sortIndexByLong(timestamps, finaloption);
            timeIndex = finaloption;
          }
          else
          {
            timeIndex = null;
          }
          refreshTimeList();
          break;
      }
    }
  }
  /**
   * Exchange sort of the index array by the strings it points to: each position takes the smallest
   * remaining value, so keys c, a, b with index 0, 1, 2 become 1, 0, 2 and then 1, 2, 0, giving a,
   * b, c; quadratic in the number of entries.
   */
  private void sortIndexByString(String[] source, int[] destination)
  {
    for(int idx1 = 0, size = destination.length; idx1 < size; idx1+=1)
    {
      for(int idx2 = idx1+1;idx2 < size;idx2+=1)
      {
        String val1 = source[destination[idx1]];
        String val2 = source[destination[idx2]];
        int result = val1.compareTo(val2);
        if(result > 0)
        {
          swap(idx1, idx2, destination);
        }
      }
    }
  }
  /**
   * Same exchange sort ordered by ascending long value; timestamps 30, 10, 20 at positions 0, 1, 2
   * give the index 1, 2, 0.
   */
  private void sortIndexByLong(long[] source, int[] destination)
  {
    for(int idx1 = 0, size = destination.length; idx1 < size; idx1+=1)
    {
      for(int idx2 = idx1+1;idx2 < size;idx2+=1)
      {
        long val1 = source[destination[idx1]];
        long val2 = source[destination[idx2]];
        // Compares explicitly instead of subtracting, so values far apart cannot overflow into the
        // wrong sign.
        int result = val1 < val2 ? -1 : (val1==val2) ? 0 : 1;
        if(result>0)
        {
          swap(idx1, idx2, destination);
        }
      }
    }
  }

  /**
   * Puts a panel built with a null environment into a 300 by 600 frame, without calling
   * ensureInitialized.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new ChangeMarkPanel(null), "Center");
    frame.setSize(300,600);
    frame.show();
  }
  /**
   * Package-level entry point that forwards to the private selectRow, letting other classes in
   * this package select a row and execute its mark.
   */
  static void selectRowFrom(ChangeMarkPanel panel, Object target, int index)
  {
    panel.selectRow(target, index);
  }
// XORs each char with the repeating key 37, 39, 111, 35, 119
private static String decryptString(String str) {char[] strarray=str.toCharArray();for(int i=0,j=0,x=37,l=strarray.length;i!=l;i++,j++){switch(j){case 0: break;case 1: x=39; break;case 2: x=111; break;case 3: x=35; break;case 4: x=119;break;case 5: x=37; j=0; break;}strarray[i]=(char)(strarray[i]^x);}return new String(strarray);}
}
