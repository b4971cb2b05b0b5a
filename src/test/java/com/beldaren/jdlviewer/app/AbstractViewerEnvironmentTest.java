/*
 * Checks the order in which a viewer environment looks up a configuration parameter. A document's
 * parameters win over the server's, the server's win over the client's, and the client's win over
 * the shared defaults. A name found in none of these gives an empty string. The server layer and
 * the shared defaults are static, so each test's values are cleared afterwards.
 */
package com.beldaren.jdlviewer.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beldaren.jdlviewer.datamodel.WatermarkBannersModel;

import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AbstractViewerEnvironmentTest {

  /** The least an environment needs: the client's parameters as given at start. */
  static class Environment extends AbstractViewerEnvironment {
    Environment(Properties clientParams) {
      paramsFromClient = getPropertiesWithLowerCaseKeys(clientParams);
    }

    protected URL calcDefaultSuportFilesURL() {
      return null;
    }

    protected String calcDocumentBase() {
      return "";
    }

    public String getCodeBase() {
      return "";
    }

    public void loadRendererDll() {
    }

    public void showDocument(String dest) {
    }

    public void showDocument(URL dest, String targetFrame) {
    }
  }

  private static Properties props(String key, String value) {
    Properties properties = new Properties();
    properties.setProperty(key, value);
    return properties;
  }

  @AfterEach
  void forgetServerAndDefaults() throws Exception {
    // Loading an empty set empties the server layer, which every environment shares, and removing
    // testdefault clears the shared defaults, so later tests see neither value.
    ServerParams.loadProperties(new Environment(new Properties()), new Properties());
    DefaultParamsAndValues.getInstance().remove("testdefault");
  }

  @Test
  void looksUpDocumentThenServerThenClientThenDefaults() throws Exception {
    String banner = WatermarkBannersModel.REGION_NAMES[0] + "1";
    DefaultParamsAndValues.getInstance().setProperty("testdefault", "default");
    Environment env = new Environment(props(banner, "client"));

    // A name set only in the shared defaults is found there; a name set nowhere gives an empty
    // string rather than null.
    assertEquals("default", env.getConfigurationParameter("testdefault"));
    assertEquals("", env.getConfigurationParameter("nosuchparameter"));
    assertEquals("client", env.getConfigurationParameter(banner));

    // Once the server layer holds the same key, its value replaces the client's in the lookup.
    ServerParams.loadProperties(env, props(banner, "server"));
    assertEquals("server", env.getConfigurationParameter(banner));

    // Parameters set for the open document take precedence over both the server's and the client's
    // values.
    env.setParamsForOpenDoc(props(banner, "document"));
    assertEquals("document", env.getConfigurationParameter(banner));
  }
}
