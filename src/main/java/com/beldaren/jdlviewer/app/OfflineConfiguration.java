/*
 * When the offline parameter is true, sets a startup message and checks how long the stand-alone
 * copy may still be used. checkExpiry reads a day limit and a timestamp from stored bean
 * properties; each is stored as an exact multiple of a fixed number, and any value that is not
 * such a multiple is rejected through exitWithError. If the day limit has passed, the method calls
 * handleFatal. If seven or fewer days remain, it broadcasts the count.
 */
package com.beldaren.jdlviewer.app;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

/*
* Checks the stand-alone configuration and its allowed period of use.
*/

public class OfflineConfiguration {
	private ViewerEnvironment environment;

	private void checkExpiry() {
		boolean state =BravaApplet.abortFlag;
		// This is the stored day limit, held multiplied by 167.
		int u        =BravaBeanFactory.getInterface(environment).
                            getPropertyInt(7, 26);
		// This is the stored timestamp, held multiplied by 31. Because it is parsed from a string,
		// text that is not a number throws NumberFormatException.
		String stamp =BravaBeanFactory.getInterface(environment).
                                            getPropertyString(7, 27);
		// nothing stored (never taken offline) reads as no download time
		long d       =stamp.length() == 0 ? 0 : Long.parseLong(stamp);
		// With abortFlag set, no dates are checked: a nonzero limit goes to exitWithError, and
		// otherwise the method prints the remainder and returns.
		if (state) {
			if (u!=0) {
				exitWithError();
				return;
			}
			System.out.println(Math.IEEEremainder(d, 31.0));
			return;
		}
		if (u<=0 || Math.IEEEremainder(u, 167.0)!=0) {
			exitWithError();
			return;
		}
		// This division is exact because the remainder test passed; for example, a stored value of
		// 5010 gives a limit of 30 days.
		u=u*1/167;
		System.out.println(Math.IEEEremainder(d, 31.0));
		if (d<=0 || Math.IEEEremainder(d, 31.0)!=0) {
			exitWithError();
			return;
		}
		d=d*1/31;
		// elapsed milliseconds converted to days
		int days=(int)((System.currentTimeMillis()-d)*1.1574074074074076e-08);
		// Going past the limit goes to handleFatal, for example 31 days elapsed against a limit of
		// 30. Reaching the limit exactly still passes, and the days count is truncated, so 47
		// hours count as 1 day.
		if (days>u) {
			handleFatal();
			return;
		}
		if (ClientLog.getInstance().isLogLevel(1)) {
			ClientLog.getInstance().debug(decodeString(StringDecoder.decode("")) + u + 
									      decodeString(StringDecoder.decode("")) + (u-days));
		}
		// only announce when at most seven days remain
		if (u-days>7) {
			return;
		}
	    // With a 30-day limit and 25 days elapsed, the event carries "5".
	    AppEventDispatcher.getInstance(environment).
		      broadcastAppEvent(201326624, 
			                    String.valueOf(u-days));
	}
    
    
    public OfflineConfiguration(ViewerEnvironment env) {
        environment = env;
        // The checks run only when the parameter equals true in any letter case, and the defaults
        // table sets it to false.
        if (environment.getConfigurationParameter("offline").equalsIgnoreCase("true")) {
            applyInitialMessage();
			checkExpiry();
        }
    }

	private void applyInitialMessage() {
		BravaBeanFactory.getInterface(environment).
		setPropertyString(7,
						  25,
		Resource.getIGCResourceBundle().
		getString(decodeString(StringDecoder.decode(""))));
	}
	
	/**
	 * With abortFlag set, the process exits with code 1 if a bean exists and 0 if not. Otherwise,
	 * if a bean exists, redlining is turned off, an error is logged and the message event is
	 * broadcast; if no bean exists, an error is logged and the process exits with code 1.
	 */
	private void exitWithError() {
		boolean state=BravaApplet.abortFlag;
		boolean beanCreated=BravaBeanFactory.hasBeanCreated(environment);
		if (state) {
			System.exit(beanCreated ? 1 : 0);
		}
		else if (beanCreated) {
			BravaBeanFactory.getInterface(environment).setRedlineEnabled(false);
			ClientLog.getInstance().
			error(Resource.getIGCResourceBundle().
				  getString(decodeString(StringDecoder.decode(""))));
			if (state) {
				ClientLog.getInstance().
				error(Resource.getIGCResourceBundle().
					  getString(decodeString(StringDecoder.decode(""))));
				System.exit(1);
			}
		}
		else {			
			ClientLog.getInstance().
				error(Resource.getIGCResourceBundle().
					  getString(decodeString(StringDecoder.decode(""))));
			System.exit(1);
		}
		AppEventDispatcher.getInstance(environment).
			broadcastAppEvent(184549389, 
						      Resource.getIGCResourceBundle().getString("This offline copy has no valid licence period: take the document offline again from the viewer connected to the server."));		
    }
    
    /**
     * With abortFlag clear and a bean present, file opening and redlining are turned off and an
     * event is broadcast, and the process keeps running. Without a bean, errors are logged and the
     * process exits with code 1.
     */
    private void handleFatal() {
		boolean state=BravaApplet.abortFlag;
		int exitCode=BravaBeanFactory.hasBeanCreated(environment) ? 1 : 0;
		if (!state) {
			if (exitCode!=0) {
				BravaBeanFactory.getInterface(environment).setFileOpenEnabled(false);
				BravaBeanFactory.getInterface(environment).setRedlineEnabled(false);
				AppEventDispatcher.getInstance(environment).
				broadcastAppEvent(201326623, 
								  null);
				return;
			}
			ClientLog.getInstance().
			error(Resource.getIGCResourceBundle().
				  getString(decodeString(StringDecoder.decode(""))));
			ClientLog.getInstance().
			fatal(Resource.getIGCResourceBundle().
					  getString(decodeString(StringDecoder.decode(""))));
			exitCode=1;
		}
		System.exit(exitCode);
		AppEventDispatcher.getInstance(environment).
			broadcastAppEvent(201326623, 
					          null);
	}

	/**
	 * This is the same five-step XOR as in DefaultParamsAndValues but with its own keys, so the
	 * same input gives a different result here.
	 */
	private static String decodeString(String str) {
		char[] cstr=str.toCharArray();
		int defv=cstr.length;
		int i=0;
		// XOR each character with a key that repeats every five characters
		while (i<defv) {
			int key;
			switch (i%5) {
				case 0: key=4; break;
				case 1: key=96; break;
				case 2: key=67; break;
				case 3: key=16; break;
				default: key=73; break;
			}
			cstr[i]=(char)(key^cstr[i]);
			if (++i>=defv)
				return new String(cstr);
		}
		return new String(cstr);
	}
}
