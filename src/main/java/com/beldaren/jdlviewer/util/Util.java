package com.beldaren.jdlviewer.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import unnamed.StringDecoder;

public class Util
{
	/**
	 * Examines the contents of the parameter string and returns a resulting
	 * string that is guaranteed to end with a slash, either / or \.
	 * The separator already used in the path is used
	 * to determine which character to use.
	 *
	 * @param path The path to which to tack on a slash.
	 */
	public static String forceEndingSlash(String path)
	{
		String ending = path;

		// first, find out which ending the input path is using, if any
		int pathDelimLoc = path.indexOf('\\');
		if (pathDelimLoc != -1 && !path.endsWith("\\"))
		{
			ending = path + '\\';
		}
		else if (path.indexOf('/') != -1 && !path.endsWith("/"))
		{
			ending = path + '/';
		}

		if (!ending.endsWith("/") && !ending.endsWith("\\"))
		{
			ending = ending + '/'; // flip of a coin
		}

		return ending;
	}


	/**
	 * Replaces slashes, backslashes, colons and question marks with '$'.
	 * Note that there is no automatic way to decode the result to get back the original.
	 */
	public static String encodeIllegalFilesystemCharacters(String s)
	{
		return new String(s).replace('/', '$').replace('\\', '$').replace(':', '$').replace('?', '$');
	}



	/**
	 * Returns the local cache directory below the temp directory, creating it if needed.
	 */
	public static String findLocalCacheDir()
	{
		if (localCacheDir != null) return localCacheDir;

		try {
			// Create a temporary file then get the directory it is in, and delete the file.
			File temp = File.createTempFile("jdlviewer", null, null);
			localCacheDir = temp.getParent();
			temp.delete();
		} catch (Exception e) {
		}

		if (localCacheDir == null){
			// fall back to a default directory
			localCacheDir = "." + File.separatorChar;
		}

		localCacheDir += "/jdlviewer";

		// attempt to make the directory
		File dir = new File(localCacheDir);
		dir.mkdir();

		return localCacheDir;
	}


	/**
	 * Marks every file in the directory tree as read-only.
	 */
	public static void makeFilesInDirectoryReadOnly(String dirPathName)
	{
		File directory = new File(dirPathName);

		if (!directory.exists()) return;

		File[] children = directory.listFiles();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isFile())
			{
				children[i].setReadOnly();
			}
			else
			{
				makeFilesInDirectoryReadOnly(children[i].toString());
			}
		}
	}


	/**
	 * Returns the base filename, minus the extension, of the file path.
	 */
	public static String getBaseFileName(String filePath)
	{
		String leafName = getLeafFileName(filePath);
		int periodLoc = leafName.lastIndexOf('.');
		if (periodLoc >= 0)
			leafName = leafName.substring(0, periodLoc);

		return leafName;
	}


	public static URL isURL(String url)
	{
		URL uURL = null;

		try
		{
			uURL = new URL(url);
		}
		catch (Exception e)
		{
			if (ClientLog.getInstance().isLogLevel(1))
				ClientLog.getInstance().debug(url + decryptString(StringDecoder.decode("")));
		}

		return uURL;
	}


	/**
	 * Replaces slashes, backslashes, periods, percents, colons and question marks
	 * in the file name so that it can be used as a directory name.
	 * If baseName is not empty, a fixed name is returned instead.
	 * @param fileName name of file whose valid path we are searching for.
	 * @return A string of the valid HTML subdirectory that can be used for this file.
	 */
	public static String getMarkupSubdirectory(String fileName, String baseName)
	{
		if (baseName.length() > 0) return StringDecoder.decode("");

		StringBuffer dirBuf = new StringBuffer();

		for (int i = 0 ; i < fileName.length(); i++)
		{
			if (fileName.charAt(i) == '/'){
				dirBuf.append("%1");
			}else if (fileName.charAt(i) == '\\'){
				dirBuf.append("%1");
				if (i+1 < fileName.length() && fileName.charAt(i+1) == '\\')
					i++;
			}else if (fileName.charAt(i) == '.'){
				dirBuf.append("%2");
			}else if (fileName.charAt(i) == '%'){
				dirBuf.append("%%");
			}else if (fileName.charAt(i) == ':'){
				dirBuf.append("%3");
			}
			else if (fileName.charAt(i) == '?'){
				dirBuf.append("%4");
			} else {
				dirBuf.append(fileName.charAt(i));
			}
		}

		String subdir = File.separatorChar + dirBuf.toString();

		return subdir;
	}


	public static boolean isPerpendicular(float angle)
	{
		angle = Math.abs(angle);
		float mod = angle % 180.0f;
		float diff = 0.1f;

		if (floatsEqual(mod, 90.0f, diff))
			return true;

		return false;
	}


	public static URL isURLAndReachable(String url)
	{
		URL uURL = null;
		try
		{
			uURL = new URL(url);
			if (!isURLReachable(uURL, isDirectory(url)))
			{
				if (ClientLog.getInstance().isLogLevel(1))
					ClientLog.getInstance().debug(url + decryptString(StringDecoder.decode("")));
				uURL = null;
			}
		}
		catch (Exception e)
		{
			if (ClientLog.getInstance().isLogLevel(1))
				ClientLog.getInstance().debug(url + decryptString(StringDecoder.decode("")));
			uURL = null;
		}

		return uURL;
	}



	/**
	 * In order for openConnection and similar methods to work,
	 * we need to use forward slashes, not back slashes.
	 */
	public static String urlCompliantSlashes(String path)
	{
		StringBuffer newPath = new StringBuffer();

		int i = 0;
		while (i < path.length())
		{
			if (path.charAt(i) == '\\')
			{
				newPath.append('/');
			}
			else
			{
				newPath.append(path.charAt(i));
			}
			i++;
		}

		return new String(newPath);
	}


	public static String getLeafFileName(String filePath)
	{
		String fileName = filePath;

		int slashLoc = filePath.lastIndexOf('/');
		if (slashLoc >= 0)
			fileName = filePath.substring(slashLoc + 1);

		int backSlashLoc = fileName.lastIndexOf('\\');
		if (backSlashLoc >= 0)
			fileName = fileName.substring(backSlashLoc + 1);

		int endSymbolLoc = fileName.indexOf("?");
		if (endSymbolLoc != -1)
			fileName = fileName.substring(0, endSymbolLoc);

		return fileName;
	}


	private static boolean isDirectory(String urlStr)
	{
		if (urlStr.endsWith("/") ||
			urlStr.endsWith("\\"))
			return true;
		else
			return false;
	}


	/**
	 * Opens a connection to the URL and throws an IOException if an HTTP
	 * connection does not answer with a response code from 200 to 202.
	 */
	public static URLConnection getURLConnectionCheckReponseCodes(URL urlPath) throws IOException
	{
		URLConnection needsAuth = urlPath.openConnection();
		// the reason for this instance test is that we may be attempting to
		// get a connection to types other than HTTP, in which case we
		// have no response code to test
		if (needsAuth instanceof HttpURLConnection)
		{
			int respCode = ((HttpURLConnection) needsAuth).getResponseCode();
			if (!(respCode >= 200 && respCode <= 202))
			{
				throw new IOException(decryptString(StringDecoder.decode("")) +
									  urlPath + decryptString(StringDecoder.decode("")) +
									  respCode);
			}
		}

		return needsAuth;
	}


	public static boolean isAbsolutePath(String path)
	{
		if (
			path.startsWith("/") ||
			path.startsWith("\\") ||
		(path.indexOf(":") >= 0))
		{
			return true;
		}

		return false;
	}


	/**
	 * Deletes the directory together with all files and subdirectories in it.
	 */
	public static void deleteDirectoryTree(String dirPathName)
	{
		File directory = new File(dirPathName);

		// maybe it is already deleted
		if (!directory.exists()) return;

		File[] children = directory.listFiles();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isFile())
			{
				children[i].delete();
			}
			else
			{
				deleteDirectoryTree(children[i].toString());
			}
		}

		directory.delete();
	}


	public static boolean isURLProtocol(String str)
	{
		if (str.startsWith("http:")		  ||
			str.startsWith("https:") ||
			str.startsWith("file:")
		)
		{
			return true;
		}
		else
			return false;
	}


	public static boolean floatsEqual(float num1, float num2, float diff)
	{
		if (Math.abs(num1 - num2) < diff)
			return true;
		else
			return false;
	}


	/**
	 * Strip the leaf file name from the path.
	 */
	public static String stripLeafOfPath(String filePath)
	{
		String pathOnly = filePath;

		int slashLoc = filePath.lastIndexOf('/');
		if (slashLoc >= 0)
			pathOnly = filePath.substring(0, slashLoc + 1);

		int backSlashLoc = filePath.lastIndexOf('\\');
		if (backSlashLoc >= 0)
			pathOnly = filePath.substring(0, backSlashLoc + 1);

		return pathOnly;
	}


	// XORs the characters with a repeating cycle of five keys
	private static String decryptString(String str)
	{
		char[] chars = str.toCharArray();
		int length = chars.length;
		int prevKey = 125;

		int totalVal = 0;
		for (int i = 0; i < length; i++)
		{
			switch (totalVal)
			{
				case 0: chars[i] = (char)(prevKey ^ chars[i]); prevKey = 56; break;
				case 1: chars[i] = (char)(prevKey ^ chars[i]); prevKey = 67; break;
				case 2: chars[i] = (char)(prevKey ^ chars[i]); prevKey = 0x01; break;
				case 3: chars[i] = (char)(prevKey ^ chars[i]); prevKey = 0x6c; break;
				default: totalVal = -1; chars[i] = (char)(prevKey ^ chars[i]); prevKey = 125;
			}

			totalVal++;
		}

		return new String(chars);
	}


	private static boolean isURLReachable(URL url, boolean isDirectory)
	{
		InputStream istream = null;
		boolean reachable = false;


		try
		{
			URLConnection conn = url.openConnection();

			if (!isDirectory)
			{
				istream = conn.getInputStream();

				if (conn instanceof HttpURLConnection)
				{
					int respCode = ((HttpURLConnection) conn).getResponseCode();
					if (respCode >= 200 && respCode <= 202)
					{
						reachable = true;
					}
				}
				else
				{
					reachable = true;
				}
			}
			else
			{
				reachable = true;
			}
		}
		catch (Exception e)
		{
			reachable = false;

			if (ClientLog.getInstance().isLogLevel(1))
				ClientLog.getInstance().debug(url.toExternalForm() + decryptString(StringDecoder.decode("")));
		}
		finally
		{
			if (istream != null)
			{
				try
				{
					istream.close();
				}
				catch (Exception e2)
				{
					//Do nothing.
				}
			}
		}

		return reachable;

	}



	/**
	 * Encodes any illegal characters found in the passed-in string.  Will
	 * preserve the index order of the string.
	 *
	 * @param path The String to encode.
	 */
	public static String urlSafeChars(String path)
	{
		StringBuffer newPath = new StringBuffer();
		int i=0;
		while(i<path.length()) {
			if (path.charAt(i)=='\\') {
				newPath.append('/');
			}
			else if (path.charAt(i)==' ') {
				newPath.append("%20");
			}
			else if (path.charAt(i)=='%') {
				newPath.append("%25");
			}
			else if (path.charAt(i)=='/') {
				newPath.append(path.charAt(i));
			}
			else if (path.charAt(i)==':') {
				newPath.append(path.charAt(i));
			}
			else if (((path.charAt(i)>='a')&&(path.charAt(i)<='z'))||((path.charAt(i)>='A')&&(path.charAt(i)<='Z'))||((path.charAt(i)>='0')&&(path.charAt(i)<='9'))) {
				newPath.append(path.charAt(i));
			}
			else if ((path.charAt(i)=='.')||(path.charAt(i)=='-')||(path.charAt(i)=='*')||(path.charAt(i)=='_')) {
				newPath.append(path.charAt(i));
			}
			else if (Character.isUnicodeIdentifierPart(path.charAt(i))) {
				newPath.append(path.charAt(i));
			}
			else {
				newPath.append(URLEncoder.encode(path.substring(i, i+1)));
			}
			i++;
		}

		return new String(newPath);
	}


	public static String urlWithFileProtocol(String path)
	{
		if (!isAbsolutePath(path))
			return path;
		else if (!path.startsWith("/") && !path.startsWith("\\")) {
			return "file:/" + path;
   		} else
   			return "file:" + path;
	}


	static String localCacheDir; // local temp file directory

}
