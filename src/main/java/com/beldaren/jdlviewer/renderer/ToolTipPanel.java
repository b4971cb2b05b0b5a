package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.StringDecoder;

/**
 * This class is used to display contextual information of 
 * annotations to the user when the user performs a mouseover.
 * Tool tips include the annotation title, author, timestamp, 
 * comment, reason and hyperlink. This class presents the
 * information to the user in an HTML-formatted display.
 * <p>
 * A ToolTipPanel retrieves ToolTipInfo instances from a PrinterHost
 * at the mouse position. <code>setInfoSource</code> must be called in order to apply
 * the PrinterHost to the ToolTipPanel instance.</p>
 * <p>
 * Mouse events received by this panel are passed on to itself, converted
 * to its own coordinates. Application events switch the tool tips on or off
 * depending on the current mouse tool.</p>
 */
public class ToolTipPanel extends JPanel implements MouseListener, MouseMotionListener, AppEventListener {
    private int mouseX;
    private int mouseY;
    private PrinterHost infoSource;
    private String toolTipText;
    private String labelStyle;
    private boolean needsRefresh;

    private boolean active; // Off for some mouse tools
    private ViewerEnvironment env;

    // Cache the last text displayed for comparison to the present text
    private String  lastTitle;
    private String  lastAuthor;
    private long    lastTimeStamp;
    private String  lastHyperlink;
    private String  lastComment;
    private String  lastReason;

    // For formatting of tooltip timestamps
    private SimpleDateFormat dateFormat;

    public ToolTipPanel( ViewerEnvironment env) {
        super();
        setToolTipText(unscramble(StringDecoder.decode("")));

	    this.env = env;
        labelStyle = env.getConfigurationParameter(unscramble(StringDecoder.decode("")));
	    AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.TOOL_EVENT_CATEGORY, this);
	    AppEventDispatcher.getInstance(env).addAppEventListener(AppEvent.DOC_EVENT_CATEGORY, this);
	    active = false;
		// Date format and time zone of the time stamps come from the configuration
		String timeFormat = env.getConfigurationParameter("dateformat");
		String timeZone = env.getConfigurationParameter("timezone");

		dateFormat = new SimpleDateFormat(timeFormat);
		if (timeZone.length() > 0) {
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		}
     }

    /**
     * Passes a mouse drag event on to this panel,
     * converted to its coordinates.
     * @param e The mouse drag event to be handled.
     */
     public void mouseDragged( MouseEvent e) {
    	 dispatchEvent(toComponentEvent(e));
    }

    /**
     * Use to activate or deactivate the tool tip panel 
     * based on the current mouse tool.
     * @param mouseTool The current mouse tool.
     */
    public void applyMouseTool( int mouseTool) {
	    switch(mouseTool) {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 30:
            active = false;
            break;
        default:
            active = true;
            break;
        }
    }

    /**
     * Invoked to handle Application events. Application events are used
     * in the Viewer to communicate between components.
     * The tool tips are switched on or off according to the mouse tool
     * given by the event or by the viewer bean.
     * @param appEvent An application event.
     */
    public void appEventOccurred( AppEvent appEvent) {
    	int eventType = appEvent.getEventType(env);
	    switch(eventType) {
	    case AppEvent.DOC_LOADED:
	    	applyMouseTool(BravaBeanFactory.getInterface(env).getMouseTool());
	        break;
	    case AppEvent.MOUSE_TOOL_CHANGED:
	    	applyMouseTool((Integer)appEvent.getData());
	    	break;
        }
    }

    /**
     * Sets the infoSource object for this instance of the
     * ToolTipPanel. Must be called before using this object in order to 
     * provide content to ToolTipPanel.
     * @param source An object to serve as the information source.
     */
     void setInfoSource(PrinterHost source) {
    	infoSource = source;
    }

    /**
     * Passes a mouse entered event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse entered event.
     */
     public void mouseEntered( MouseEvent e) {

         dispatchEvent(toComponentEvent(e));
    }

    /**
     * Passes a mouse exited event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse exited event.
     */
     public void mouseExited( MouseEvent e) {
         dispatchEvent(toComponentEvent(e));
    }

    /**
     * Passes a mouse moved event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse moved event.
     */
     public void mouseMoved( MouseEvent e) {
    	 dispatchEvent(toComponentEvent(e));
    }

    /**
     * Passes a mouse pressed event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse pressed event.
     */
     public void mousePressed( MouseEvent e) {
         dispatchEvent(toComponentEvent(e));
    }

    /**
     * Passes a mouse released event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse released event.
     */
     public void mouseReleased( MouseEvent e) {
         dispatchEvent(toComponentEvent(e));
    }

    /**
     * Passes a mouse clicked event on to this panel,
     * converted to its coordinates.
     * @param e
     *      Event representing the mouse clicked event.
     */
     public void mouseClicked( MouseEvent e) {
         dispatchEvent(toComponentEvent(e));
    }

    /**
     * Returns the location for the tooltip panel.
     * Provides the location of the tool tip on the document page.
     * @param e
     *      Event representing the current mouse event.
     * @return the location of the tool tip as a Point.
     */

    public Point getToolTipLocation( MouseEvent e) {
        Point location;

        // Keep the previous location while the tool tip text is unchanged
         if (!needsRefresh) {
             mouseX = e.getX();
             mouseY = e.getY();
         }

        if (toolTipText == null) {
            location = new Point(-1000, 0);
        } else {
            location = new Point(mouseX + 10, mouseY - 20);
        }
        return location;
    }

    /**
     * Determines if the provided pair of Strings are the 
     * same. Null and empty Strings count as the same text.
     * @param first
     *      First string to be compared.
     * @param second
     *      Second string to be compared.
     * @return true if the String arguments are equivalent; otherwise, false is returned.
     */
    private boolean sameText(String first, String second) {
        boolean result = false;

        if ((first == null || first.length() == 0) &&
             (second == null || second.length() == 0)) {
            result = true; // No text or empty strings serve as the same text
        }

        if (first != null && second != null) {
            result = first.equals(second);
        }
        return result;
    }

    private MouseEvent toComponentEvent( MouseEvent e) {
        return SwingUtilities.convertMouseEvent((Component) e.getSource(), e, this);
    }

    private static String escapeHtml( String text) {
        StringBuffer buff = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                buff.append("&lt;");
                break;
            case '>':
                buff.append("&gt;");
                break;
            case '&':
                buff.append("&amp;");
                break;
            case '"':
                buff.append("&quot;");
                break;
            case '\'':
                buff.append("&#39;");
                break;
            default:
                buff.append(c);
                break;
            }
        }
        return buff.toString();
    }

    private String toHtml( String text) {
        StringBuffer buff;

        // Replaces line feeds, spaces after more than 40 chars on a line and
        // angle brackets; cuts the text off after more than five line breaks

             buff = new StringBuffer();
        int charCount = 0;
        int charPos = 0;
        int wrapCount = 0;

        buff.append(text);
        while (charPos < buff.length()) {
            // LF
            if (buff.charAt(charPos) == '\n') {
                buff.replace(charPos, charPos+1,
                             "<br>");
                charPos += 4;
                wrapCount++;
                charCount = 0;
            } else if (buff.charAt(charPos) == ' ' && charCount > 40) {
                // SPACE on a long line
                buff.replace(charPos, charPos+1,
                             "<br>");
                charPos += 4;
                wrapCount++;
                charCount = 0;
            } else if (buff.charAt(charPos) == '<') {
                buff.replace(charPos, charPos+1,
                             "&#60;");
                charPos += 5;
                charCount++;
            } else if (buff.charAt(charPos) == '>') {
                buff.replace(charPos, charPos+1,
                             "&#62;");
                charPos += 5;
                charCount++;
            } else {
                // PASS THE CHAR
                charPos++;
                charCount++;
            }

            // Truncate the tooltip when there are too many wrap lines
            if (wrapCount > 5 && charPos < buff.length()) {
                buff.setLength(charPos);
                buff.append("...");
                break;
            }
        }
        return new String(buff);
    }

    /**
     * Obtains the current tooltip text.
     * @return
     *      The tooltip text as a String.
     */
    public String getToolTipText( MouseEvent event) {
    	String title, author, hyperlink, comment, reason;
    	long timeStamp;
    	ToolTipInfo ttInfo;
    	boolean emptyToolTip = false;

        if (!active) {
            toolTipText = null;
        } else {
            ttInfo = infoSource.getInfoAt(event.getX(), event.getY());
            if (ttInfo != null) {
                // Get the latest values of the strings in the tool tip info
                title = ttInfo.getTitle();
                author = ttInfo.getAuthor();
                timeStamp = ttInfo.getTimeStamp();
                hyperlink = ttInfo.getHyperlink();
                comment = ttInfo.getComment();
                reason = ttInfo.getReason();

                // Set refresh status to decide whether to reassemble the tooltiptext
                // (a text that was dropped or empty is reassembled)
                if (toolTipText != null &&
                    sameText(lastTitle, title) &&
                    sameText(lastAuthor, author) &&
                    lastTimeStamp == timeStamp  &&
                    sameText(lastHyperlink, hyperlink) &&
                    sameText(lastComment, comment) &&
                    sameText(lastReason, reason)) {
                    needsRefresh = true;    // Tool tip text is unchanged
                } else {
                    needsRefresh = false;   // Tool tip text has changed
                    emptyToolTip = true;
                    // Reassemble the new text bites for the tooltip
                    toolTipText = new StringBuffer()

                        .append("<html><div style=\"")
                        .append(labelStyle)
                        .append("\">")
                        .toString();

                    if (title != null && title.length() > 0) {
                        emptyToolTip = false;
                        toolTipText = new StringBuffer().append(toolTipText).append("<div><b>")
                        .append(toHtml(title)).append("</b></div>")
                        .toString();
                    }
                    if (author != null && author.length() > 0) {
                        emptyToolTip = false;
                        toolTipText = new StringBuffer().append(toolTipText).append("<div>")
                            .append(Resource.getIGCResourceBundle().getString("Author"))
                            .append(": ")
                            .append(escapeHtml(author))
                            .append("</div>")
                            .toString();
                        // TIMESTAMP
                        toolTipText = new StringBuffer().append(toolTipText)
                            .append("<div>")
                            .append(Resource.getIGCResourceBundle().getString("Date"))
                            .append(": ")
                            .append(dateFormat.format(new Date(timeStamp)))
                            .append("</div>")
                            .toString();
                    }
                    if (comment != null && comment.length() > 0) {
                        emptyToolTip = false;
                        toolTipText = new StringBuffer().append(toolTipText).append("<div>")
                            .append(toHtml(comment))
                            .append("</div>")
                            .toString();
                    }
                    if (reason != null && reason.length() > 0) {
                        emptyToolTip = false;
                        toolTipText = new StringBuffer().append(toolTipText).append("<div>")
                            .append(toHtml(reason))
                            .append("</div>")
                            .toString();
                    }
                    if (hyperlink != null && hyperlink.length() > 0) {
                        emptyToolTip = false;
                        toolTipText = new StringBuffer().append(toolTipText).append("<div>")
                            .append(escapeHtml(hyperlink))
                            .append("</div>")
                            .toString();
                    }

                    toolTipText = new StringBuffer().append(toolTipText).append("</div></html>")
                            .toString();

                    // A tool tip without any content is not shown
                    if (emptyToolTip) {
                        toolTipText = null;
                    }
                }
                // Cache the current strings for comparison on next pass-thru
                lastTitle = title;
                lastAuthor = author;
                lastTimeStamp = timeStamp;
                lastHyperlink = hyperlink;
                lastComment = comment;
                lastReason = reason;
            } else {
                if (toolTipText != null) {
                // The toolTipText did have some text, but then the mouse moved off the tooltip zone
                    needsRefresh = false;
                    lastTitle = null;
                    lastAuthor = null;
                    lastTimeStamp = 0;
                    lastHyperlink = null;
                    lastComment = null;
                    lastReason = null;
                    toolTipText = null;
                } else {
                // No tool tip before and none now
                    needsRefresh = true;
                }
            }
        }
        return toolTipText;
    }

    private static String unscramble(String input) {
        char[] work = input.toCharArray();

        int cyclicKey = 0;
        int pos = 0;
        for (; pos != work.length; ++pos) {
            switch (cyclicKey) {
                case 0:
                    work[pos] = (char) (work[pos] ^ 0x57);
                    cyclicKey = 1;
                    break;
                case 1:
                    work[pos] = (char) (work[pos] ^ 0x61);
                    cyclicKey = 2;
                    break;
                case 2:
                    work[pos] = (char) (work[pos] ^ 0x18);
                    cyclicKey = 3;
                    break;
                case 3:
                    work[pos] = (char) (work[pos] ^ 0x43);
                    cyclicKey = 4;
                    break;
                case 4:
                    work[pos] = (char) (work[pos] ^ 0x3c);
                    cyclicKey = 0;
                    break;
            }
        }

        return new String(work);
    }
}
