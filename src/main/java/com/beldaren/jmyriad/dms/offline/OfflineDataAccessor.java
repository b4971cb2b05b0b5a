/*
 * Serves markup files for a document opened from the local file system, keeping them in a
 * "markups" folder and a "readonlymarkups" folder beside the document. init derives the document
 * path from the docsource parameter and creates both folders. Most other methods rebuild that path
 * and the folders on demand when closeDoc or an early call has left them null. Listing, counting,
 * duplicate checks and saving work on the writable folder, and the read-only folder joins listings
 * only when recursive is true. Markup IDs handed out are absolute file paths, which retrieveMarkup
 * opens directly.
 */
package com.beldaren.jmyriad.dms.offline;

import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ExcludeExtensionFilenameFilter;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.Util;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import com.beldaren.jmyriad.dms.BaseGenericDMSDataAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.StringDecoder;

public class OfflineDataAccessor extends BaseGenericDMSDataAccessor {
    private String offlineMarkupDirectory;
    /**
     * Document path with any "file:/" prefix and extension removed; the markup folders are derived
     * from its parent.
     */
    private String nativeDocName;
    private String markupSubdirectory;
    /**
     * Sibling "readonlymarkups" folder, listed only by recursive retrieveMarkupList; closeDoc
     * leaves it set.
     */
    private String readOnlyOfflineMarkupDirectory;

    public OfflineDataAccessor() {
            }

    public String getDocVersion(String docName) throws Exception {
        ClientLog.getInstance().debug(xorDecode(StringDecoder.decode("")));
        return xorDecode(StringDecoder.decode(""));
    }

    public String getIntegrationDescr() {
        return Resource.getIGCResourceBundle().getString(xorDecode(StringDecoder.decode("")));
    }

    /**
     * Opening documents from this accessor is not supported; the call always logs and throws.
     */
    public String retrieveDoc(String docName, String version) throws Exception {
        ClientLog.getInstance().error(xorDecode(StringDecoder.decode("")));
        throw new Exception(Resource.getIGCResourceBundle().getString("The document can only be opened from a local file here."));
    }

    /**
     * Returns absolute paths, writable markups first and then read-only ones; files ending in
     * "dxf" are filtered out of both folders.
     */
    public String[] retrieveMarkupList(String docName,
                                       boolean recursive) throws Exception {
        if (nativeDocName == null) {
            nativeDocName = stripLocalNativeDocName(docName);
        }
        // The read-only folder is checked too because the recursive branch below needs it.
        if (offlineMarkupDirectory == null || readOnlyOfflineMarkupDirectory == null) {
            createOfflineMarkupDirectories();
        }

        File dir = new File(offlineMarkupDirectory);
        File[] files = null;
        if (dir.exists()) {
            files = dir.listFiles(new ExcludeExtensionFilenameFilter(
                    "dxf"));
        }

        File[] readonlyFiles = null;
        if (recursive){
            File readonlyDir = new File(readOnlyOfflineMarkupDirectory);
            if (readonlyDir.exists()){
                readonlyFiles = readonlyDir.listFiles(
                    new ExcludeExtensionFilenameFilter(
                    "dxf")
                    );
            }

        }

        // files will be null if markup directory doesn't exist yet
        int fileCount = 0;
        // Example: 3 writable and 2 read-only files with recursive true give an array of 5, and
        // the read-only paths land at indexes 3 and 4.
        if (recursive) {
            fileCount = ((files != null) ? files.length : 0)
                    + ((readonlyFiles != null) ? readonlyFiles.length : 0);
        }
        else {
            fileCount = (files != null) ? files.length : 0;
        }
        String[] markups = new String[fileCount];
        int i = 0;
        if (files != null) {
            for (i = 0; i < files.length; i++) {
                markups[i] = files[i].getAbsolutePath();
            }
        }
        if (recursive && (readonlyFiles != null)) {
            for (i = 0; i < readonlyFiles.length; i++) {
                // The offset falls back to 0 when the writable folder did not exist, so read-only
                // entries then start the array.
                markups[(files != null) ? (files.length + i) : i] = readonlyFiles[i].getAbsolutePath();
            }
        }
        return markups;
    }

    /**
     * Turns a markup path from retrieveMarkupList into a label, for example "C:\m\Note%author%x1"
     * becomes "Note" before the inherited unencodeName is applied.
     */
    public String getMarkupDisplayName(String markupName) {
        int strt = markupName.lastIndexOf("/");
        int strt2 = markupName.lastIndexOf("\\");
        // Taking the later of the two separators handles both "/" and "\" paths; with neither,
        // start is 0 and the whole string is kept.
        int start = Math.max(strt, strt2) + 1;
        int end = markupName.length();
        markupName = markupName.substring(start, end);
        // strip off the MarkupID (encoded in the filename)
        int markupIdDel = markupName.indexOf(
                "%author%");
        if (markupIdDel >= 0) {
            markupName = markupName.substring(0, markupIdDel);
        }
        markupName = unencodeName(markupName);
        return markupName;
    }

    public boolean isValidMarkupName(String docName, String markupName) throws Exception {
        boolean isValid = false;
        // Rejects any name containing one of the nine characters Windows forbids in file names,
        // since the name becomes a file in the markup folder.
        if (markupName.indexOf("\\") == -1 && markupName.indexOf("/") == -1 &&
                markupName.indexOf(":") == -1 && markupName.indexOf("*") == -1 &&
                markupName.indexOf("?") == -1 && markupName.indexOf("\"") == -1 &&
                markupName.indexOf("<") == -1 && markupName.indexOf(">") == -1 &&
                markupName.indexOf("|") == -1) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * markupId is used as a file path as is, matching the absolute paths from retrieveMarkupList;
     * the caller owns and must close the returned stream.
     */
    public InputStream retrieveMarkup(String markupId, boolean isMsgAttach,
                                      boolean readOnly) throws Exception {

        InputStream stream = null;

        try {
            if (offlineMarkupDirectory == null) {
                createOfflineMarkupDirectories();
            }

            stream = new FileInputStream(markupId);
        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
            throw(e);
        }
        return stream;
    }

    /**
     * Compares against every file in the writable folder, ignoring case, so "Note" and "note"
     * clash; unlike listing, no extension filter is applied.
     */
    public boolean isDuplicateMarkupName(String docName,
                                         String markupName) throws Exception {
        boolean isDup = false;
        if (nativeDocName == null) {
            nativeDocName = stripLocalNativeDocName(docName);
        }
        if (offlineMarkupDirectory == null) {
            createOfflineMarkupDirectories();
        }

        File dir = new File(offlineMarkupDirectory);
        boolean dirExists = dir.exists();
        if (dirExists) {
            File[] markups = dir.listFiles();
            for (int i = 0; i < markups.length; i++) {
                isDup = markups[i].getName().compareToIgnoreCase(markupName) == 0;
                if (isDup) {
                    break;
                }
            }
        }
        return isDup;
    }


    /**
     * Strips any "%author%" suffix, then writes the content under the leaf file name into the
     * writable folder, replacing an existing file of that name.
     */
    public void saveMarkup(String markupName,
                           byte[] content,
                           boolean userCtrlWarnings) throws Exception {
        if (markupName != null && content != null) {
            int idx = markupName.indexOf("%author%");
            if (idx >= 0) {
                markupName = markupName.substring(0, idx);
            }

            // A missing document name is an error here rather than being derived, because
            // saveMarkup has no docName argument to derive it from.
            if (nativeDocName == null) {
                throw new Exception(Resource.getIGCResourceBundle().getString("No document is open: the markup cannot be saved."));
            }
            if (offlineMarkupDirectory == null) {
                createOfflineMarkupDirectories();
            }
            // Only when userCtrlWarnings is false is anything written; with true the call returns
            // without touching the disk.
            if (!userCtrlWarnings) {
                try {
                    FileOutputStream out = new FileOutputStream(offlineMarkupDirectory + java.io.File.separator + Util.getLeafFileName(markupName));
                    out.write(content);
                    out.close();
                } catch (Exception e) {
                    ClientLog.getInstance().error(e.getMessage());
                    throw e;
                }
            }
        }
    }

    public String getMarkupNativeName(
            String markupName, String markupId) {
        // the path in the markup folder, as retrieveMarkupList lists it and retrieveMarkup reads it
        String markupPath = offlineMarkupDirectory +
            File.separator + markupId;
        return markupPath;
    }



    /**
     * Uses the same "dxf" filter as retrieveMarkupList, so the count matches a non-recursive
     * listing.
     */
    public int getMarkupCount(String docName) throws Exception {
        if (nativeDocName == null) {
            nativeDocName = stripLocalNativeDocName(docName);
        }
        if (offlineMarkupDirectory == null) {
            createOfflineMarkupDirectories();
        }
        int mkpCount = 0;
        File dir = new File(offlineMarkupDirectory);
        if (dir.exists()) {
            //only count files not excluded by the extension filter as markups
            mkpCount = dir.list(new ExcludeExtensionFilenameFilter("dxf")).length;
        }
        return mkpCount;
    }

    /**
     * A non-empty configured display name wins; otherwise the stripped document path is used, cut
     * to its leaf name when a second parameter matches a fixed value, ignoring case.
     */
    public String getDocDisplayName(String docName) {
        String displayName = null;
        displayName = env.getConfigurationParameter(xorDecode(StringDecoder.decode("")));
        if (displayName.length() > 0){
            return displayName;
        }

        String nodePath;
        nodePath = stripLocalNativeDocName(docName);
        if (xorDecode(StringDecoder.decode("")).equalsIgnoreCase(
                env.getConfigurationParameter(xorDecode(StringDecoder.decode(""))))) {
            int strt = nodePath.lastIndexOf("/");
            int strt2 = nodePath.lastIndexOf("\\");
            int start = Math.max(strt, strt2) + 1;
            int end = nodePath.length();
            nodePath = nodePath.substring(start, end);
        }
        nodePath = unencodeName(nodePath);
        return nodePath;
    }

    /**
     * Offline mode grants every permission to every user.
     */
    public boolean hasPermission(String docName, String userPrincipal, String permissionName) throws Exception  {
        return true;
    }

    /**
     * Must run before the other methods so that env is set and, when docsource is given, both
     * markup folders exist.
     */
    public void init(ViewerEnvironment env) {
        super.init(env);
        nativeDocName = env.getConfigurationParameter("docsource");
        nativeDocName = stripLocalNativeDocName(nativeDocName);
        customMarkupDirectory = StringDecoder.decode("");
        if (nativeDocName != null) {
            createOfflineMarkupDirectories();
        } else {
            offlineMarkupDirectory = null;
        }
    }

    // strips the local file prefix and anything from the extension delimiter on;
    // returns null for an empty name
    private String stripLocalNativeDocName(String docName) {
        // Example: "file:/C:/docs/plan.dwg" yields "C:/docs/plan", since 6 is the length of
        // "file:/" and the last "." marks the extension; names without the prefix come back
        // unchanged.
        if (docName.length() == 0) {
            return null;
        } else if (docName.startsWith("file:/")) {
            int index = docName.lastIndexOf(".");
            if (index != -1) {
                docName = docName.substring(6, index);
            }
            else {
                docName = docName.substring(6);
            }
            docName = docName.trim();
        }

        return docName;
    }

    // reverses the XOR obfuscation of the string constants, cycling through a five-value key
    private static String xorDecode(String value) {
        char[] chars = value.toCharArray();
        int i = 0;
        while (i != chars.length) {
            // The key repeats every five characters, so the character at index 7 uses key position
            // 7 % 5 = 2, giving 42.
            chars[i] = (char) (xorKeyAt(i) ^ chars[i]);
            i++;
        }
        return new String(chars);
    }

    private static int xorKeyAt(int index) {
        switch (index % 5) {
            case 0:
                return 17;
            case 1:
                return 24;
            case 2:
                return 42;
            case 3:
                return 53;
            default:
                return 126;
        }
    }

    /**
     * Create directories for markups.
     */
    private void createOfflineMarkupDirectories() {
        // Without a document name there is no parent folder to anchor the markups, so both fields
        // stay as they are.
        if (nativeDocName == null) {
            return;
        }
        File docFile = new File(nativeDocName);
        String parentName = docFile.getParent();
        // For "C:/docs/plan" the parent is "C:/docs", giving "C:/docs/markups" and
        // "C:/docs/readonlymarkups".
        offlineMarkupDirectory = parentName + File.separator +
                "markups";
        readOnlyOfflineMarkupDirectory = parentName + File.separator +
                "readonlymarkups";

        try {
            File dir = new File(offlineMarkupDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File dirRO = new File(readOnlyOfflineMarkupDirectory);
            if (!dirRO.exists()) {
                dirRO.mkdirs();
            }

        } catch (Exception e) {
            ClientLog.getInstance().error(e.getMessage());
            e.printStackTrace();
        }
        ClientLog.getInstance().debug(xorDecode(StringDecoder.decode("")) + offlineMarkupDirectory +
                xorDecode(StringDecoder.decode("")) + readOnlyOfflineMarkupDirectory);
    }


    /**
     * Clearing these two fields makes the next call with a docName derive the path and folders
     * again through the lazy checks.
     */
    public void closeDoc(String docName) {
        nativeDocName = null;
        offlineMarkupDirectory = null;
    }
}
