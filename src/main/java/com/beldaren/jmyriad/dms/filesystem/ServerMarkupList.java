/*
 * Fetches and keeps the markup name list for one markup subdirectory from the server's
 * MarkupServer, through an invoker supplied by the caller. The loaded array is held in fileList,
 * and the plain getters and the count read that field without contacting the server. The getter
 * that takes arguments loads only while fileList is null and so acts as a lazy cache, while both
 * load methods always fetch again and replace the array. The invoker is reconfigured with class,
 * method and arguments on every load.
 */
package com.beldaren.jmyriad.dms.filesystem;

import com.beldaren.jdlviewer.communication.JMSMethodInvoker;

import unnamed.StringDecoder;

public class ServerMarkupList
{
    protected String markupSubDirectory;

    static boolean loadedFlag = false;

    private JMSMethodInvoker jmsmi;

    /**
     * Null until a load succeeds; a load that returns null leaves it null.
     */
    String[] fileList = null;

    public ServerMarkupList(String dir, JMSMethodInvoker jmsmi) {
        markupSubDirectory = dir;
        this.jmsmi = jmsmi;
    }

    public String[] getMarkupNameList()
    {
        return fileList;
    }

    /**
     * Sends the subdirectory, native flag, custom directory and subdirectory flag in that order,
     * replacing any earlier list.
     */
    public void loadMarkupNameList(boolean useNative, String customMarkupDirectory, boolean checkSubdirs) throws Exception
    {
        jmsmi.setJMSClassName("MarkupServer");
        jmsmi.setJMSMethodName("getMarkupList");
        jmsmi.setArg(markupSubDirectory);
        jmsmi.setArg(useNative);
        jmsmi.setArg(customMarkupDirectory);
        jmsmi.setArg(checkSubdirs);

        fileList = (String[]) jmsmi.invokeMethod();
    }

    // XORs each character with a key that repeats every five characters
    private static String decryptString(String encrypted)
    {
        char[] array = encrypted.toCharArray();
        int length = array.length;
        int index = 0;
        int keyIndex = 0;
        int key = 28;

        while (length != index)
        {
            array[index] = (char) (key ^ array[index]);
            index++;
            keyIndex++;
            if (length == index)
                return new String(array);

            switch (keyIndex)
            {
                case 1:
                    key = 123;
                    break;

                case 2:
                    key = 65;
                    break;

                case 3:
                    key = 59;
                    break;

                case 4:
                    key = 123;
                    break;

                default:
                    keyIndex = 0;
                    key = 28;
                    break;
            }
        }
        return new String(array);
    }

    /**
     * Fetches only on first use; later calls return the cached array even if the arguments differ.
     * A failure is rethrown as a plain Exception that keeps only the message, not the original
     * type or cause.
     */
    public String[] getMarkupNameList(boolean useNative, String customMarkupDirectory, boolean checkSubdirs) throws Exception
    {
        if (fileList == null) {
            try {
                loadMarkupNameList(useNative, customMarkupDirectory, checkSubdirs);
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
        }

        return fileList;
    }

    /**
     * Same request as the other overload but without the subdirectory flag.
     */
    public void loadMarkupNameList(boolean isCustomMarkup, String customMarkupDirectory) throws Exception
    {
        jmsmi.setJMSClassName("MarkupServer");
        jmsmi.setJMSMethodName("getMarkupList");
        jmsmi.setArg(markupSubDirectory);
        jmsmi.setArg(isCustomMarkup);
        jmsmi.setArg(customMarkupDirectory);

        fileList = (String[]) jmsmi.invokeMethod();
    }

    /**
     * Returns 0 before anything is loaded, so an unloaded list and an empty list give the same
     * count.
     */
    public int getMarkupNameCount()
    {
        if (fileList != null)
            return fileList.length;

        return 0;
    }

    public String[] getDocName()
    {
        return fileList;
    }

}
