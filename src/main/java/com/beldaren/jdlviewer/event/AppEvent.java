package com.beldaren.jdlviewer.event;

import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

public class AppEvent {

  public static final int INVALID_EVENT_TYPE = 0x00000000;
  public static final int NULL_EVENT = 0x00000000;

  public static final int APPLICATION_EVENT_CATEGORY = 0x01000000;
/**
 * indicates that the user has closed the viewer
 * the viewer is closed with data == Boolean.TRUE for no post doc initialization tasks
 * or with data == Boolean.FALSE for post doc initialization tasks
 */
  public static final int VIEWER_CLOSED = 0x01000001;

  public static final int DOC_EVENT_CATEGORY = 0x02000000;
  public static final int DOC_IS_IN_FUTURE_FORMAT = 0x0c00001e;
/**
 * data is the percent done downloading the doc
 */
  public static final int DOC_DOWNLOADING_PERCENT_DONE = 0x02000001;
/**
 * data is the percent done parsing the doc
 */
  public static final int DOC_OPENING_PERCENT_DONE = 0x02000002;
/**
 * data contains the number of pages in the doc
 */
  public static final int DOC_PARSED = 0x02000003;
  
/**
 * data contains an array of Point objects with the size of the pages in the doc
 */
  public static final int DOC_LOADED = 0x02000004;

  public static final int POSTDOC_INITIALIZATION_READY = 0x02000007;

  public static final int DOC_CLOSED = 0x02000005;

  public static final int PAGE_EVENT_CATEGORY = 0x04000000;
/**
 * a vector containing the loaded pages is returned with this event
 */
  public static final int PAGE_LOADED = 0x04000001;

  public static final int PAGE_PROPERTY_CHANGED = 0x04000002;

  public static final int SWITCH_PAGE = 0x04000003;

  public static final int SCROLL_EVENT_CATEGORY = 0x05000000;
  public static final int SCROLL_PROPERTY_CHANGED = 0x05000001;

  public static final int TOOL_EVENT_CATEGORY = 0x03000000;
  public static final int MOUSE_TOOL_CHANGED = 0x03000001;

  public static final int VIEW_EVENT_CATEGORY = 0x08000000;
  public static final int VIEW_NEED_REDRAW = 0x08000001;
  public static final int MONOCHROME_MODE_CHANGED = 0x08000002;

  public static final int PRINT_EVENT_CATEGORY = 0x10000000;
/**
 * default margins or paper size will be required for this operation
 */
  public static final int PRINT_SETUP_ERROR = 0x0b000007;

  public static final int SHOW_PRINT_REGION_DIALOG = 0x10000001;

/**
 * data will contain a reference to the PageFormat object
 * used for printing
 */
  public static final int PRINTER_SETUP_UPDATED = 0x10000002;
  public static final int PRINTING_PAGE = 0x10000004;
  public static final int PRINT_JOB_STARTED = 0x10000003;
  public static final int PRINT_JOB_FINISHED = 0x10000005;

  public static final int MISC_EVENT_CATEGORY = 0x0c000000;
  public static final int SHOW_SEARCH_FROM_END = 0x0c00000a;
  public static final int SHOW_SEARCH_FROM_BEGINNING = 0x0c000009;
  public static final int SHOW_NOTHING_FOUND_DIALOG = 0x0c000008;
  public static final int SHOW_HYPERLINK = 0x0c00000c;
  public static final int SHOW_METADATA_DIALOG = 0x0c00000b;
  public static final int CONTROL_KEY_DOWN = 0x0c000006;
  public static final int CONTROL_KEY_UP = 0x0c000007;
  public static final int NOTHING_IS_PASTEABLE = 0x0c000005;
  public static final int SOMETHING_IS_PASTEABLE = 0x0c000004;
  public static final int NOTHING_IS_COPYABLE = 0x0c000003;
  public static final int SOMETHING_IS_COPYABLE = 0x0c000002;

  /**
   * event signifies that a password is required in order to open the document
   * may have optional String data parameter containing an error message
   */
  public static final int SHOW_PASSWORD_DIALOG = 0x0c000016;
  /**
   * the user entered an incorrect password, before attempting to open
   * the doc in another password retry, display an error message to the user
   * and/or give him/her an abort option
   * if there is an optional String data parameter, it should be the text of the error message
   */
  public static final int SHOW_PASSWORD_RETRY_DIALOG = 0x0c000017;
  public static final int SHOW_PASSWORD_MAX_RETRY_DIALOG = 0x0c000018;
/**
 * open requested a redaction password dialog
 * if null is passed back, then the password is considered to be
 * the same as in the URL
 */
  public static final int SHOW_REDACTION_PASSWORD_DIALOG = 0x0c000019;
/**
 * open requested a redaction password retry dialog
 * this event is used for probing to see if redaction
 * is to be handled by the auto-login process
 *
 * if an optional message String is passed back, that message
 * will be used as the message to be displayed
 */
  public static final int SHOW_REDACTION_PASSWORD_RETRY_DIALOG = 0x0c00001a;

  public static final int SHOW_DOC_EXPIRED_DIALOG = 0x0c00001b;
  public static final int SHOW_DOC_START_LATER_DIALOG = 0x0c00001c;
  public static final int SHOW_OFFLINE_COMPLETED_DIALOG = 0x0c00001D;
  public static final int SHOW_OFFLINE_MARKUP_DAYS_EXPIRED_DIALOG = 0x0c00001f;

  public static final int SHOW_OFFLINE_MARKUP_DAYS_COUNTDOWN = 0x0c000020;

  public static final int SHOW_SCREEN_BANNER = 0x0c000014;
  public static final int HIDE_SCREEN_BANNER = 0x0c000015;
  /**
   * data should contain the new text of the banner
   */
  public static final int SCREEN_BANNER_CHANGED = 0x0c000013;
  public static final int SHOW_POPUPMENU = 0x0c000012;

  public static final int STATUS_EVENT_CATEGORY = 0x11000000;
  public static final int GUI_READY_STATUS = 0x11000004;
/**
 * data String contains the status text
 */
  public static final int START_STATUS = 0x11000001;
  public static final int PROGRESS_STATUS = 0x11000002;
  public static final int DONE_STATUS = 0x11000003;
  
  /**
   * data = this
   */
  public static final int SHOW_STATUS_ANIMATED = 0x0C00000D;
  /**
   * data = String to display
   */
  public static final int SHOW_STATUS_STATIC = 0x0C00000E;

  public static final int THUMBNAIL_EVENT_CATEGORY = 0x12000000;

  /**
   * Toggle the thumbnail panel
   */
  public static final int TOGGLE_THUMBNAIL_PANEL = 0x12000001;
  /**
   * Adds the thumbnail panel
   */
  public static final int SHOW_THUMBNAIL_PANEL   = 0x12000003;
  /**
   * Closes the thumbnail panel
   */
  public static final int CLOSE_THUMBNAIL_PANEL  = 0x12000002;

  public static final int IMMEDIATE_EVENT_CATEGORY = 0x09000000;
  /**
   * event indicating that the percentage of some operation is done
   * Object data contains the integral percentage
   */
  public static final int OPERATION_PERCENT_DONE = 0x09000001;
  public static final int TEXT_SEARCH_STARTED = 0x0c00000f;
  public static final int TEXT_SEARCH_DONE = 0x0c000010;

  public static final int CHANGEMARK_EVENT_CATEGORY = 0x07000000;
  /**
   * Data should be an array of property ids changed
   */
  public static final int CHANGEMARK_PROPERTY_CHANGED = 0x07000001;
/**
 *  Display/Edit an existing Changemark
 *  Data should be an integer that contains the ID of the ChangeMark
 *  to display. -1 is valid value for ChangeMark creation.
 *  -2 is valid value for ChangeMark creation of an arrow.
 */
  public static final int CHANGEMARK_DISPLAY_CURRENT = 0x07000004;
/**
 * Edit an existing ChangeMark
 * Data should be an integer that contains the ID of the ChangeMark
 * to edit.
 */
  public static final int CHANGEMARK_EDIT_CURRENT = 0x07000002;

  public static final int CHANGEMARK_EDIT_NEW = 0x07000003;

/**
 * Show the ChangeMark palette
 */
  public static final int CHANGEMARK_SHOW_PANEL = 0x07000005;

  public static final int CHANGEMARK_CLOSE_PANEL = 0x07000006;

/**
 * Show a list of ChangeMark defined for this document
 */
  public static final int CHANGEMARK_SHOW_LIST = 0x07000007;
 
  public static final int MEASURE_EVENT_CATEGORY = 0x0E000000;

  /**
   * Tag indicating that the coordinates
   * for one or more of the calibrated
   * measurements have changed
   */
  public static final int UPDATE_MEASUREMENT = 0x0E000002;

  /**
   * Show the calibration dialog box
   */
   public static final int CALIBRATION_SHOW_DIALOG = 0x0E000001;
  public static final int PASSIVENOTIFICATION_CATEGORY = 0x0D000000;

  public static final int DOWNLOAD_PAGE_REQUESTED = 0x0c000011;
/**
 * Event indicating that the rasterfile download has been canceled by the user.
 */
  public static final int RASTERFILE_CANCELED = 0x0C000024;

  public static final int WAIT_FOR_TEXT_INDEX = 0x0C000027;
  public static final int TEXT_INDEX_RETRIEVAL_DONE = 0x0C000028;

  public static final int OFFLINE_DOWNLOAD_STARTED = 0x0C000021;
  public static final int OFFLINE_DOWNLOAD_DONE = 0x0C000022;

 public static final int ENABLE_STATUS_BAR = 0x0C000026;
 public static final int DISABLE_STATUS_BAR = 0x0C000025;
 public static final int OFFLINE_DOWNLOAD_INTERRUPT = 0x0C000023;
 public static final int OFFLINE_DOWNLOAD_ERROR = 0x0B000013;

  public static final int MARKUP_EVENT_CATEGORY = 0x06000000;

  /**
   * Tag to denote that the shown map/overlay properties changed.
   * Data should be null.
   */
  public static final int MARKUP_PROPERTY_CHANGED = 0x06000001;
  /**
   * Tag to denote that the user requested to open the Map tool.
   * Data should be null.
   */
  public static final int MARKUP_SHOW_TOOL = 0x06000002;

  /**
   * Tag to denote that the user requested to save the current map with a new filename.
   * Data should be null.
   */
  public static final int MARKUP_SHOW_SAVEAS_DLG = 0x06000007;
  public static final int MARKUP_SHOW_INVALIDNAME_DLG = 0x06000008;
  /**
   * Tag to denote that the user requested to open a saved map.
   * Data should be null.
   */
  public static final int MARKUP_SHOW_OPEN_DLG = 0x06000006;
  /**
   * Tag to denote that the exit button on the tool was hit.
   * Data should be null.
   */
  public static final int MARKUP_CLOSE_TOOL = 0x06000005;




  /**
   * Tag to denote that the viewer should show its normal (non-enhanced) toolbar.
   * Data should be null.
   */
  public static final int MARKUP_TOOLBAR_REMOVE = 0x06000014;

  /**
   * Tag to denote that a new map has been created from an existing map.
   * Data should be null.
   */
  public static final int MARKUP_CREATED = 0x06000013;

  /**
   * Tag to denote that one or more of the following options changed:
   * zoom, rotate, colorScheme, compressionInfo
   * Data should be Integer object with the following bits set:
   * bit 1 = compressionInfo enablement has changed
   * bit 2 = zoomInfo enablement has changed
   * bit 3 = rotateInfo enablement has changed
   * bit 4 = colorScheme enablement has changed
   * bit 5 = colorMap enablement has changed
   */
  public static final int MARKUP_ENABLED_OPS_CHANGED = 0x06000012;

  /**
   * Tag to denote that the redlining operation has completed
   * viewer should save change marks to new markup
   * Data should be null.
   */
  public static final int MARKUP_OPEN_FOR_REVIEW_COMPLETE = 0x06000011;
  public static final int MARKUP_OPEN_COMPLETE = 0x06000010;

  public static final int MARKUP_SHOW_CLOSE_REVIEW_DLG = 0x0600000c;
  public static final int MARKUP_SHOW_OPEN_REVIEW_DLG = 0x0600000b;
  public static final int MARKUP_SHOW_OPEN_LOCAL_DLG = 0x06000019;
  public static final int MARKUP_OPEN_LOCAL_COMPLETE = 0x0600001a;
  public static final int MARKUP_CANCELED = 0x06000018;

  public static final int MARKUP_SHOW_PROMPT_SAVE_DLG = 0x0600000a;
  public static final int MARKUP_SAVE_AS_COMPLETE = 0x0600000f;

  public static final int MARKUP_SHOW_NOTHING_TO_OPEN_DLG = 0x0600000d;

  public static final int MARKUP_SHOW_DUP_NAME_DLG = 0x06000009;
  /**
   * Tag to denote that the save operation has completed.
   * Data should be null.
   */
  public static final int MARKUP_SAVE_COMPLETE = 0x0600000e;

	public static final int MARKUP_NO_ENTITY_SELECTED  = 0x06000016;
	public static final int MARKUP_ENTITY_SELECTED     = 0x06000017;
	public static final int MARKUP_ELEMENT_CHANGED     = 0x0600001C;
	public static final int MARKUP_TOOL_CHANGED        = 0x0600001D;


	public static final int CSFMARKUP_OPENED   = 0x0600001B;

	public static final int MARKUP_CLEANUP                 = 0x06000015;
	public static final int MARKUP_CREATE_ERROR            = 0xb000005;
	public static final int MARKUP_LOADING_ERROR           = 0xb000002;
	public static final int MARKUP_SAVE_ERROR              = 0xb000003;
	public static final int MARKUP_SAVE_AS_ERROR           = 0xb000004;
	public static final int MARKUP_CLOSE_ERROR             = 0xb000009;

  public static final int ERROR_EVENT_CATEGORY           = 0xb000000;

  public static final int FATAL_EVENT_CATEGORY           = 0xa000000;
  public static final int DOC_FATAL_ERROR                = 0xa000001;
  public static final int PAGE_FATAL_ERROR               = 0xa000002;
  
  public static final int PAGE_NUMBER_OUT_OF_RANGE       = 0xb00000a;
  public static final int PAGE_PRINTING_ERROR            = 0xb000006;

  public static final int EVENT_CATEGRORY_MASK = 0xff000000;

/**
 * If someone tries to use code from the viewer that requires a particular environment,
 * and that environment was not set up before the code was used, we throw this error.
 * ALL viewer usage must be tested in order to assure that this error is never thrown.
 */

  public static final int INTEGRATION_MISSING_PARAMETER_ERROR = 0xa000003;

  // An invalid property name was passed
  public static final int INVALID_CONFIG_PARAM_ERROR     = 0xb000001;

  // The url passed to viewer was invalid (malformed or host not specified, etc.)
  public static final int INVALID_URL_ERROR              = 0xb000008;

  // Some other part of the system is retrieving the page
  public static final int RETRIEVING_ERROR               = 0xb00000b;

  public static final int INVALID_DOC_ERROR              = 0xb00000c;

  public static final int OFFLINE_LICENSE_INVALID        = 0xb00000d;

  // Data = String
  public static final int CLOSE_DOC_ERROR                = 0xb000011;

  // Data = percent late
  public static final int WARN_CLOCK_ROLLEDBACK          = 0xb000012;

  // Data = String email server name
  public static final int EMAIL_FAILED_ERROR             = 0xb000010;

  // Data = String MapiInterface class name
  public static final int INVALID_MAPIDLL_ERROR          = 0xb00000f;

  // Data = String MapiInterface class name
  public static final int MAPIDLL_NOT_FOUND_ERROR        = 0xb00000e;
  /**
   * This indicates that the configuration toggle is changing
   */
  public static final int CONFIG_PARAMETER_CHANGED       = 0x02000006;

  public static final int FAILED_TO_COPY_FILE            = 0xb000015;
  public static final int FAILED_TO_CREATE_TEMP_FILE     = 0xb000014;

    /**
   * If the JDL has run off a sneaker net, then it can't process anything
   */
  public static final int BURNIN_FAILED                  = 0xb000017;
  public static final int GENERATE_CSF_FAILED            = 0xb000016;
  public static final int SECURITYXML_DOWNLOAD_FAILED    = 0xb000018;
  public static final int RASTER_FILE_NOT_LOADED         = 0xb00001a;
  
  public static final int REDACT_FILE_NOT_FOUND          = 0xb00001c;
  public static final int REDACT_INVALID_SCRIPT          = 0xb00001b;
  public static final int RASTER_FILE_NOT_FOUND          = 0xb000019;
  Object data;
  int eventType;

  ViewerEnvironment env;

  public Object getData() {
    return data;
  }
  public AppEvent(int eventType, Object data, ViewerEnvironment env) {
    this.eventType = eventType;
    this.data = data;
    this.env = env;
  }
/**
 * Returns a name for a few of the event types, or null for all others.
 */
  public String getEventTypeAsString() {
    String s = null;
    switch(eventType) {
      case AppEvent.VIEWER_CLOSED:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.DOC_LOADED:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.DOC_CLOSED:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.MARKUP_CLOSE_TOOL:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.MARKUP_OPEN_COMPLETE:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.MARKUP_SAVE_COMPLETE:
        s = decryptString(StringDecoder.decode(""));
        break;
      case AppEvent.MARKUP_SAVE_AS_COMPLETE:
        s = decryptString(StringDecoder.decode(""));
        break;
      default:
        break;
    }
    return s;
  }
  public int getEventType(ViewerEnvironment environment) {
    int result = 0;
    if (env == environment)
      result = eventType;
    if (result == 0)
      System.out.println(decryptString(StringDecoder.decode("")));
    return result;
  }
 
  // XORs each character with a key that repeats every five characters
  private static String decryptString(String s) {
    char[] decCh = s.toCharArray();
    int len = decCh.length;
    int i = 0;
    while (i < len) {
      char kc;
      switch (i % 5) {
        case 0:
          kc = 66;
          break;
        case 1:
          kc = 102;
          break;
        case 2:
          kc = 86;
          break;
        case 3:
          kc = 5;
          break;
        default:
          kc = 22;
          break;
      }
      decCh[i] = (char) (decCh[i] ^ kc);
      i++;
    }
    return  new String(decCh);
  }
}
