package com.beldaren.jdlviewer.datamodel;

/**
 * The information of one change mark, filled in by the renderer.
 */
public class ChangeMarkInfo {

	private String title;
	private String author;
	private long timeStamp;
	private String comment;
	private String link;
	private boolean editable;

	public ChangeMarkInfo()
	{
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * @return the creation time in milliseconds since 1970.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	public String getComment() {
		return comment;
	}

	public String getLink() {
		return link;
	}

	public boolean isEditable() {
		return editable;
	}
}
