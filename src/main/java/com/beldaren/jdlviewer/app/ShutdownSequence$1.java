/*
 * Final shutdown step run after markup cleanup. It marks the viewer bean closed, then nullifies
 * the GUI interface, then clears all keyed singletons for the environment. Each step has its own
 * try block, so a failure is logged at info level and the later steps still run.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.bean.ChainedOperation;
import com.beldaren.jdlviewer.ui.GUIFactory;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

class ShutdownSequence$1 extends ChainedOperation {
    /**
     * Gives access to the owning sequence's environment through ShutdownSequence.getEnvironment.
     */
    private final ShutdownSequence sequence;

    ShutdownSequence$1(ShutdownSequence sequence, ViewerEnvironment environment) {
        super(environment);
        this.sequence = sequence;
    }

    protected void doIt() {
        try {
            ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
            // Done first so the bean reports itself closed before its GUI and singletons are
            // released.
            BravaBeanFactory.getInterface(ShutdownSequence.getEnvironment(sequence)).setClosed();
        } catch(Exception e) {
            ClientLog.getInstance().info(e.getMessage());
        }

        try {
           ClientLog.getInstance().debug(decodeString(StringDecoder
                  .decode("")));
           GUIFactory.nullifyInterface(ShutdownSequence.getEnvironment(sequence));
        } catch(Exception e) {
           ClientLog.getInstance().info(e.getMessage());
        }

        try {
           ClientLog.getInstance().debug(decodeString(StringDecoder
                  .decode("")));
           // Clearing the per-environment singletons comes last because the earlier steps still
           // look objects up through this environment.
           NullableSingletonMap.nullifyAllKeyedObjects(ShutdownSequence.getEnvironment(sequence));
        } catch(Exception e) {
           ClientLog.getInstance().info(e.getMessage());
        }
        ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
        ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")));
    }
    /**
     * Uses the same five-value cycling XOR as the other classes, with a different key sequence;
     * each character is changed on its own, so the length is kept.
     */
    private static String decodeString(String data) {
        char[] chars = data.toCharArray();
        int length = chars.length;
        int i = 0;
        int k = 0;
        int s = 33;
        while (length != i) {
            chars[i] ^= s;
            i++;
            k++;
            if (length == i) return new String(chars);
            switch (k) {
                case 1:
                    s = 27;
                    break;
                case 2:
                    s = 111;
                    break;
                case 3:
                    s = 74;
                    break;
                case 4:
                    s = 107;
                    break;
                default:
                    k = 0;
                    s = 33;
                    break;
            }
        }
        return new String(chars);
    }
}
