/*
 * Keeps a download directory holding a properties file that records, for each lower-cased library
 * ID, an installed version and the name of its unpacked directory. download asks getLocalVersion
 * for the stored version, which also loads or creates versionProperties. It then compares that
 * version with the requested one part by part. Only when the request is newer, or the recorded
 * directory has gone, does it fetch the URL into the directory, unzip it, delete the archive,
 * record both values and rewrite the properties file.
 */
package com.beldaren.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import unnamed.StringDecoder;

public class VersionDownload {

	private String downloadDir = null;

	private File versionFile = null;

	private Properties versionProperties = null;

	/**
	 * Fails when the path names an existing file or its directories cannot be created.
	 */
	public VersionDownload(String downloadDir) {
		File file = new File(downloadDir);
		if (file.exists() && !file.isDirectory())
			throw new RuntimeException(downloadDir
					+ " is not a directory.");
		if (!file.exists() && !file.mkdirs())
			throw new RuntimeException("The directory could not be created: "
					+ downloadDir);
		this.downloadDir = downloadDir;
		// If the path ends with either decoded suffix it is left as is; otherwise File.separator
		// is added so that later string concatenations form paths inside the directory.
		if (this.downloadDir.endsWith(StringDecoder.decode("")))
			;
		else if (this.downloadDir.endsWith(StringDecoder.decode("")))
			;
		else
			this.downloadDir = this.downloadDir + File.separator;
		this.versionFile = new File(this.downloadDir
				+ decode(StringDecoder.decode("")));
	}
	
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		
		// XOR with a key that repeats every five characters
		while (length != i)
		{
			int k;
			switch (i % 5) {
				case 1:
					k = 53;
					break;
				case 2:
					k = 15;
					break;
				case 3:
					k = 114;
					break;
				case 4:
					k = 17;
					break;
				default:
					k = 88;
			}
			chars[i] = (char) (k ^ chars[i]);
			i++;
			if (length == i)
			{
				return new String(chars);
			}
		}
		return new String(chars);
	}
	
	/**
	 * Uses a system property with a decoded suffix as the download directory.
	 */
	public VersionDownload() {
		this(System.getProperty(decode(StringDecoder.decode("")))
				+ decode(StringDecoder.decode("")));
	}

	public String download(String appID, String url, String version)
			throws Exception {
		if (appID == null || appID.equals(StringDecoder.decode("")))
			throw new Exception(
					"No library name was given.");
		appID = appID.toLowerCase();
		// An empty or missing version is replaced by a decoded default before it is split.
		if (version == null || version.equals(StringDecoder.decode("")))
			version = (StringDecoder.decode(""));
		boolean newVersion = false;
		// Must run before versionProperties is read below, since this call is what loads or
		// creates it.
		String localVersion[] = getLocalVersion(appID);
		String aVersion[] = version.split(decode(StringDecoder.decode("")));
		String strVersionDir = versionProperties.getProperty(appID
				+ decode(StringDecoder.decode("")));
		// With no recorded directory, or one that still exists, versions are compared; a recorded
		// directory that no longer exists forces a new download.
		if (strVersionDir == null
				|| (new File(downloadDir + strVersionDir).exists()))
			for (int i = 0; i < localVersion.length && i < aVersion.length; i++) {
				// A longer part ranks higher, and parts of equal length are compared as strings,
				// so local parts {"1","10"} against requested {"1","9"} give comp > 0 and return
				// null.
				int comp = localVersion[i].length() - aVersion[i].length();
				if (comp == 0)
					comp = localVersion[i].compareTo(aVersion[i]);
				if (comp > 0)
					return null;
				if (comp < 0) {
					newVersion = true;
					break;
				}
			}

		else
			newVersion = true;
		// When all shared parts match, the download happens only if the request has more parts, as
		// with local {"2"} and requested {"2","1"}.
		if (!newVersion && aVersion.length <= localVersion.length)
			return null;
		// From here on a download happens; a null return above means nothing was fetched.
		String downloadFileName = FileUtil.copyFile(url, downloadDir);
		String unzipFileName = FileUtil.unzip(downloadFileName);
		(new File(downloadFileName)).delete();
		versionProperties.setProperty(appID
				+ decode(StringDecoder.decode("")), version);
		versionProperties.setProperty(appID
				+ decode(StringDecoder.decode("")), unzipFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(versionFile);
			versionProperties.store(fos,
					decode(StringDecoder.decode(""))
							+ appID);
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
				}
		}
		return unzipFileName;
	}

	/**
	 * Loads the properties file only once per instance; a load error is printed and the decoded
	 * default is split instead. Without a version file, versionProperties is set to a new empty
	 * Properties object.
	 */
	private String[] getLocalVersion(String appID) {
		String strVersion = StringDecoder.decode("");
		if (versionFile.exists()) {
			FileInputStream fis = null;
			try {
				if (versionProperties == null) {
					versionProperties = new Properties();
					fis = new FileInputStream(versionFile);
					versionProperties.load(fis);
				}
				strVersion = versionProperties.getProperty(appID
						+ decode(StringDecoder.decode("")),
						StringDecoder.decode(""));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (Exception e) {
					}
			}
		} else {
			versionProperties = new Properties();
		}
		return strVersion
				.split(decode(StringDecoder.decode("")));
	}
}
