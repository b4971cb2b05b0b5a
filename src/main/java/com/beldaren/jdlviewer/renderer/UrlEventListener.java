/*
 * Turns application events into HTTP requests. appEventOccurred picks a data string by event type,
 * and openUrl joins configured text, the event type name, the encoded data and the encoded
 * baseUrl, adds encoded extra parameters, then opens a stream to the result. Nothing is sent while
 * the configuration parameter checked first is empty. Many literals pass through decodeXor before
 * use.
 */
package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import java.net.URL;
import java.net.URLEncoder;

/**
  * This class provides an event handler for opening URLs on application events.<br> 
  */

public class UrlEventListener implements AppEventListener {

  /**
   * Read once in the constructor and appended, URL-encoded, at the end of every action URL.
   */
  private String baseUrl;
  /**
   * Occurrences of this character in markup paths become backslashes in prefixedPath.
   */
  private static final char separatorChar = 0xE;

  private ViewerEnvironment environment;
  
  public UrlEventListener(ViewerEnvironment env) {
    this.baseUrl = env.getConfigurationParameter(decodeXor(unnamed.a.a("")));
    this.environment = env;
  }

  public void appEventOccurred(AppEvent event) {
    // The configuration is read again on each event, so emptying this parameter stops further
    // requests.
    if (environment.getConfigurationParameter(decodeXor(unnamed.a.a(""))).length() == 0)  return;

    String data = null;
    // Other event types leave data null; openUrl then skips encoding, and StringBuffer.append
    // writes the text null.
    switch (event.getEventType(environment)) {
    case AppEvent.VIEWER_CLOSED :
    case AppEvent.DOC_LOADED :
    case AppEvent.DOC_CLOSED :
      data = (String) event.getData();
      break;
    // Markup events carry a path that gets a configured prefix; prefixedPath returns its default
    // literal instead of null for a null path.
    case AppEvent.MARKUP_CLOSE_TOOL :
    case AppEvent.MARKUP_SAVE_COMPLETE :
    case AppEvent.MARKUP_SAVE_AS_COMPLETE :
    case AppEvent.MARKUP_OPEN_COMPLETE :
    case AppEvent.MARKUP_OPEN_FOR_REVIEW_COMPLETE :
      data = prefixedPath((String) event.getData());
      break;
    }

    if (event.getEventTypeAsString() != null) {
    openUrl(event.getEventTypeAsString(), data);
    }

  }
  
  
  private String prefixedPath(String data) {
    String returnValue = unnamed.a.a("");
    if (data != null) {
      returnValue = new StringBuffer().append(environment.getConfigurationParameter(decodeXor(unnamed.a.a("")))).
        append(data.replace(separatorChar, '\\')).toString();
    }
    return returnValue;
  }
  
  private void openUrl(String eventType, String data) {
    if (data != null) {
      // The one-argument URLEncoder.encode uses the platform default charset.
      data = URLEncoder.encode(data);
    }
    String actionUrl = 
          new StringBuffer(environment.getConfigurationParameter(decodeXor(unnamed.a.a("")))).
          // ... append event type
          append(decodeXor(unnamed.a.a(""))).append(eventType).append(decodeXor(unnamed.a.a(""))).
          // ... append object
          append(data).append(decodeXor(unnamed.a.a(""))).
          append(URLEncoder.encode(baseUrl)).
          toString();
          
          
    String urlParams = environment.getConfigurationParameter(decodeXor(unnamed.a.a("")));
    int urlParamsLength = urlParams.length();
    // Depending on whether the parameters already start with the literal checked here,
    // encodeParams output is appended either directly or after a separator literal.
    if (urlParamsLength > 0) {
      if (urlParams.startsWith(unnamed.a.a("")) ) {
        actionUrl = new StringBuffer(actionUrl).
          append(encodeParams(null, urlParams)).
          toString();
      } else {
        actionUrl = new StringBuffer(actionUrl).
          append(unnamed.a.a("")).
          append(encodeParams(null, urlParams)).
          toString();
      }
    }

    if (ClientLog.getInstance().isLogLevel(1)) {
      ClientLog.getInstance().debug(
        new StringBuffer().append(decodeXor(unnamed.a.a(""))).append(actionUrl).
          toString() );
    }
        
    // The stream is opened only to make the request and is never read; any failure, including a
    // malformed URL, is only logged at level 4.
    try {
      if (actionUrl.length() > 0) {
          new URL(actionUrl).openStream();
      }
    } catch (Exception e) {
      if (ClientLog.getInstance().isLogLevel(4)) {
        ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeXor(unnamed.a.a(""))));
      }
    }
    
  }
  
  /**
   * Encodes a parameter string made of keys and values split by literal separators, recursing on
   * the rest after each pair. A separator found after index 0 replaces paramBuf with a fresh
   * buffer, so the caller's buffer is never written by the recursion.
   */
  private String encodeParams(StringBuffer paramBuf, String params) { 
    int xPos = params.indexOf(unnamed.a.a(""), 0);
    // A separator that is missing or at index 0 returns params unencoded after logging.
    if (xPos > 0) {
        paramBuf = new StringBuffer(URLEncoder.encode(params.substring(0, xPos))).
            append(unnamed.a.a(""));
    } else {
      if (ClientLog.getInstance().isLogLevel(4)) {
        ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeXor(unnamed.a.a(""))));
      }
      return params;
    }
    
    int yPos = params.indexOf(unnamed.a.a(""), xPos);
    // Without a second separator, everything after the first one is encoded as the last value.
    if (yPos <= 0) {
      paramBuf.append(URLEncoder.encode(params.substring(xPos+1)));
    } else {
      paramBuf.append(URLEncoder.encode(params.substring(xPos+1, yPos)));

      // The remainder after yPos is passed to a recursive call only when a further separator is
      // found; otherwise the whole input is returned unencoded.
      int zPos = params.indexOf(unnamed.a.a(""), yPos);
      if (zPos > 0) {
        paramBuf.append(unnamed.a.a("")).
          append(encodeParams(paramBuf, params.substring(yPos+1)));
      } else {
        if (ClientLog.getInstance().isLogLevel(1)) {
          ClientLog.getInstance().error(Resource.getIGCResourceBundle().getString(decodeXor(unnamed.a.a(""))));
        }
        return params;
      }
      
    }
    
    return paramBuf.toString();

    }

  /**
   * XORs each char with a five-character key, restarting at the key's first char after its fifth.
   */
  private static String decodeXor(String str) {
    char [] arr = str.toCharArray();
    for (int i=0, key=0, xor=arr.length; xor != i; ) {
      arr[i] ^= "\u007fD\tHv".charAt(key++);
      if (xor-(++i)==0) break;
      if (key==5) key = 0;}
    return new String(arr);
  }
  
	}
