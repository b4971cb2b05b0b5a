/*
 * Declares rights as single-bit flags meant to be combined in one int mask, distinct result codes
 * 0 to 7, a password check that returns an int and a yes/no rights query.
 */
package com.beldaren.jdlviewer.datamodel;

public interface RightsModel
{
	public static final int SCF_2D_DR_ENABLE_PRINTING = 0x00000001;

	public static final int SCF_2D_DR_ENABLE_MARKUP_VIEW = 0x00000002;

	public static final int SCF_2D_DR_ENABLE_MEASUREMENT = 0x00000004;

	public static final int SCF_2D_DR_ENABLE_COPY_TEXT = 0x00000008;

	public static final int SCF_2D_DR_ENABLE_LAYERS = 0x00000010;

	public static final int SCF_2D_DR_ENABLE_BANNER_EDITING = 0x00000020;

	public static final int SCF_2D_DR_ENABLE_REPUBLISHING = 0x00000040;

	public static final int SCF_2D_DR_ENABLE_MARKUP_EDIT = 0x00000080;

	/**
	 * Bit 0x200 is declared before 0x100, and 0x800 after 0x1000, so the flag order in the source
	 * is not bit order.
	 */
	public static final int SCF_2D_DR_DOWNLOAD_ORIGINAL = 0x00000200;

	public static final int SCF_2D_DR_ENABLE_HYPERLINKS = 0x00000100;

	public static final int SCF_2D_DR_DATE_EXPIRED = 0x00000400;

	public static final int SCF_2D_DR_BURN_IN_MARKUPS = 0x00001000;

	public static final int SCF_2D_DR_PASSWORD_PROTECTED = 0x00000800;

	public static final int SCF_2D_DR_SAVEAS = 0x00002000;

	/**
	 * Covers the low sixteen bits: every named flag plus the unnamed 0x4000 and 0x8000; e.g.
	 * printing with measurement alone is 0x1 | 0x4 = 0x5.
	 */
	public static final int SCF_2D_DR_ALL_RIGHTS = 0x0000FFFF;

	public static final int SR_SUCCESS = 0;

	public static final int SR_INCORRECT_PASSWORD = 1;

	public static final int SR_FILE_EXPIRED = 2;

	public static final int SR_INVALID_FILE = 3;

	public static final int SR_3D_SCF = 4;

	public static final int SR_START_DATE_LATER = 5;

	public static final int SR_REDACTION_PASSWORD = 6;

	public static final int SR_YOU_CHEATED = 7;

	int tryPassword(String fileNameToOpen, String password) throws Exception;

	boolean mayI(int option);
}
