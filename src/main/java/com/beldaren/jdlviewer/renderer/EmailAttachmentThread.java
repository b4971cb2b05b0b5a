/*
 * Attaches a file to an email on a background thread that starts as soon as the object is
 * constructed. The constructor stores every argument and then creates and starts the runner
 * thread. run marks the shared BusyFlag not idle, asks the DocumentViewModel to attach the file
 * for the given address and subject, marks the flag idle again and then calls the
 * CompletionCallback, logging at debug level 1 before and after.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;
import unnamed.StringDecoder;

/**
 * Worker thread used to attach documents to emails.
 */
public class EmailAttachmentThread
extends WorkerThread {
    private ViewerEnvironment environment;
    private CompletionCallback completionCallback;
    private DocumentViewModel attacher;
    private BusyFlag stateHolder;
    private String emailAddress;
    private String emailSubject;
    private String filePath;

    public void run() {
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(Thread.currentThread() + EmailAttachmentThread.xorDecodeThreadName(StringDecoder.decode("")));
        }
        // The flag is not idle only while the attachment runs; with no try/finally here, an
        // exception from attachFileToEmail leaves it not idle and skips onComplete.
        this.stateHolder.setIdle(false);
        this.attacher.attachFileToEmail(this.emailAddress, this.emailSubject, this.filePath);
        this.stateHolder.setIdle(true);
        this.completionCallback.onComplete();
        if (ClientLog.getInstance().isLogLevel(1)) {
            ClientLog.getInstance().debug(Thread.currentThread() + EmailAttachmentThread.xorDecodeThreadName(StringDecoder.decode("")));
        }
    }

    public EmailAttachmentThread(ViewerEnvironment viewerEnvironment, CompletionCallback completionCallback, DocumentViewModel attacher, BusyFlag busyFlag, String emailAddress, String emailSubject, String filePath) {
        this.environment = viewerEnvironment;
        this.completionCallback = completionCallback;
        this.attacher = attacher;
        this.stateHolder = busyFlag;
        this.emailAddress = emailAddress;
        this.emailSubject = emailSubject;
        this.filePath = filePath;
        // Starting the thread last means run always sees every field assigned; moving these lines
        // earlier would let run read unset fields.
        this.runner = new Thread(this, EmailAttachmentThread.xorDecodeThreadName(StringDecoder.decode("")));
        this.runner.start();
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String xorDecodeThreadName(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with a key picked by its index mod 5, e.g. index 7 gives 7 % 5 =
        // 2 and key 34; XOR undoes itself, so passing the result through again returns the input,
        // and empty input returns empty.
        while (index != length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char)(key ^ chars[index]);
            index++;
        }
        return new String(chars);
    }
}
