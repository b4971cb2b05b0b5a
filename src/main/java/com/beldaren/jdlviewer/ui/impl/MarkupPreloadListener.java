/*
 * Waits for page and document events and then applies markup settings from the viewer
 * configuration. On PAGE_LOADED it may enable the markup change owner and send a term hit. On
 * POSTDOC_INITIALIZATION_READY it preloads review markup and markup for the bean's current user.
 * Every parameter name is made by decryptString from a StringDecoder result, and each action runs
 * only when its parameter is set or true.
 */
package com.beldaren.jdlviewer.ui.impl;

import com.beldaren.jdlviewer.bean.BravaBeanFactory;
import com.beldaren.jdlviewer.event.AppEvent;
import com.beldaren.jdlviewer.event.AppEventDispatcher;
import com.beldaren.jdlviewer.event.AppEventListener;
import com.beldaren.jdlviewer.util.ClientLog;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

import unnamed.StringDecoder;

/**
 * Handle and process application events whilst markups are being waiting to be
 * loaded and preloaded.
 * 
 * 
 */
public class MarkupPreloadListener implements AppEventListener	{
 
  protected ViewerEnvironment environment;

  public MarkupPreloadListener(ViewerEnvironment venv) {
    environment = venv;
    // The listener registers for two categories, so appEventOccurred receives both page and
    // document events and tells them apart by type.
    AppEventDispatcher.getInstance(venv).addAppEventListener(
            AppEvent.PAGE_EVENT_CATEGORY, this);
    AppEventDispatcher.getInstance(venv).addAppEventListener(
            AppEvent.DOC_EVENT_CATEGORY, this);
  }

  /**
   * Enable the markup owner if it is set to true in the configurations.
   */
  private void enableMarkupOwnerIfSet() {
    // The owner is enabled only when the named parameter reads as true, not merely when it is
    // present.
    if (environment.isParamTrue(decryptString(
            StringDecoder.decodeString("")))) {

      BravaBeanFactory.getInterface(environment).enableMarkupChangeOwner();

    }
  }

  /**
   * Returns the configuration parameter with the given name.
   * 
   * @param paramName
   * @return the parameter value
   */
  private String getConfigParam(String paramName) {
    return environment.getConfigurationParameter(paramName);
  }

  /**
   * Logs and sends a term hit if its parameter is set.
   */
  private void logAndHitTerm() {
    // The named parameter only needs to be set. The value sent to termHit is then read from a
    // separately named configuration parameter.
    if (environment.isParamSet(decryptString(
            StringDecoder.decodeString("")))) {

      ClientLog.getInstance().debug(decryptString(
              StringDecoder.decodeString("")));

      BravaBeanFactory.getInterface(environment).termHit(
              getConfigParam(decryptString(StringDecoder
                      .decodeString(""))));
    }
  }

  /**
   * Decodes a string by XOR-ing its characters with a repeating
   * five-value key.
   */
  private static String decryptString(String encryptedString) {
    // This uses the same cycling XOR scheme as in the dialog handler, but with keys 2, 49, 122,
    // 113 and 13, so the sixth character uses 2 again. Empty input comes back empty.
    int tmpInt = 2;
    int index = 0;
    int keyIndex = 0;
    char encryptedChar;

    char[] tmpStringArray = encryptedString.toCharArray();    
    boolean keepRunning = tmpStringArray.length != 0;
    while (keepRunning) {
      encryptedChar = tmpStringArray[index];
      encryptedChar = (char) (tmpInt ^ encryptedChar);
      tmpStringArray[index] = encryptedChar;
      ++index;
      ++keyIndex;
      if (index == tmpStringArray.length) {
        keepRunning = false;
      }

      switch (keyIndex) {
      case 1:
        tmpInt = 49;
        break;
      case 2:
        tmpInt = 122;
        break;
      case 3:
        tmpInt = 113;
        break;
      case 4:
        tmpInt = 13;
        break;
      case 5:
        keyIndex = 0;
        tmpInt = 2;
        break;
      default:
        break;
      }
    }
    return new String(tmpStringArray);
  }

  /**
   * Handles the events this listener is registered for.
   */
  public void appEventOccurred(AppEvent e) {
      // The flag decides whether PAGE_LOADED stops at the break or falls through to the preload
      // calls.
      boolean flag = ImageButtonAction.guardFlag;
      switch (e.getEventType(environment)) {
      case AppEvent.PAGE_LOADED:
          enableMarkupOwnerIfSet();
          logAndHitTerm();
          if (!flag) {
              break;
          }
      // Review markup is preloaded before ordinary markup, and each checks its own parameter.
      case AppEvent.POSTDOC_INITIALIZATION_READY:
          preloadReviewMarkupIfSet();
          preloadMarkupIfSet();
          break;
      default:
      }
  }

    private void preloadReviewMarkupIfSet() {
        if (environment
            .isParamSet(decryptString(StringDecoder
                    .decodeString("")))) {
            // Review markup takes a String array of values from the configuration, together with
            // the bean's username.
            BravaBeanFactory.getInterface(environment).preloadReviewMarkup(
                    getConfigStrArray(decryptString(
                            StringDecoder.decodeString(""))),
                    BravaBeanFactory.getInterface(environment).getUsername());
        }
    }

  private void preloadMarkupIfSet() {
    if (environment
      .isParamSet(decryptString(StringDecoder
              .decodeString("")))) {
            // Ordinary markup takes a single String value from the configuration, unlike the array
            // used for review markup.
            BravaBeanFactory.getInterface(environment).preloadMarkup(
                    getConfigParam(decryptString(
                            StringDecoder.decodeString(""))),
                    BravaBeanFactory.getInterface(environment).getUsername());
    }
  }
  
    private String[] getConfigStrArray(String paramName) {
    return environment.getConfigurationParameterStrArray(paramName);
  }
 }
