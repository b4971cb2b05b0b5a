package com.beldaren.jdlviewer.renderer;

/**
 * The tool tip of the markup entity under the mouse, filled in by the renderer.
 */
public class ToolTipInfo {

    private String title;
    private String author;
    private long timeStamp;
    private String hyperlink;
    private String comment;
    private String reason;

    public ToolTipInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public String getComment() {
        return comment;
    }

    public String getReason() {
        return reason;
    }
}
