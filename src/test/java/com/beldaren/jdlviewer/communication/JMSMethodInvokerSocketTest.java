/*
 * Tests the client's document server calls over real localhost connections. One server process,
 * started for the whole class by startStandIn, serves a temporary folder on one port for both the
 * socket and the http connection types. Each test builds a fresh Environment with the connection
 * parameters, initialises a GenericDataAccessor with it and calls the client's own classes. Where
 * a state cannot be reached otherwise, the tests set or read private fields by reflection.
 * Archives returned by the retriever are decoded with unpack. The folder and the server are
 * shared, so files written by one test stay visible to the others.
 */
package com.beldaren.jdlviewer.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.beldaren.jdlviewer.app.AbstractViewerEnvironment;
import com.beldaren.jdlviewer.app.ServerParams;
import com.beldaren.jdlviewer.renderer.IntegrationWrapper;
import com.beldaren.jdlviewer.renderer.ViewerDocumentRetriever;
import com.beldaren.jdlviewer.util.BravaServerRemoteShutdown;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jmyriad.dms.DMSDataAccessor;
import com.beldaren.jmyriad.dms.DocInfo;
import com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's calls to the document server, over real localhost connections to the stand-in
 * (stubs/server/DocumentServerStandIn.java, started as the README does).
 */
public class JMSMethodInvokerSocketTest {
  /**
   * Two pages separated by a form feed; the open test expects the archive to return this text
   * unchanged.
   */
  static final String TEXT = "page one\fpage two\n";
  static final String NOT_FOUND = "The document was not found on the server."; // the stand-in's resource key

  @TempDir
  static File folder;
  static Process server;
  static int port;

  /** The least an environment needs: its parameters. */
  static class Environment extends AbstractViewerEnvironment {
    /**
     * jmsport and httpport both point at the one server port, so the same process answers either
     * connection type. The username set here is the author expected on saved markups.
     */
    Environment(String connType) {
      paramsFromClient.setProperty("conntype", connType);
      paramsFromClient.setProperty("jmshost", "localhost");
      paramsFromClient.setProperty("jmsport", String.valueOf(port));
      paramsFromClient.setProperty("servletlocation", "/jms");
      paramsFromClient.setProperty("httphost", "localhost");
      paramsFromClient.setProperty("httpport", String.valueOf(port));
      paramsFromClient.setProperty("username", "tester");
      paramsFromClient.setProperty("docsource", "doc.txt");
      // The server's properties also set this key, so the override test can tell whose value won.
      paramsFromClient.setProperty("bannertopleft1", "from the client");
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

  @BeforeAll
  static void startStandIn() throws Exception {
    // doc.txt has no companion file, while secret.txt gets an empty secret.txt.denied beside it.
    // The permission test expects that document to be refused.
    Files.writeString(new File(folder, "doc.txt").toPath(), TEXT);
    Files.writeString(new File(folder, "secret.txt").toPath(), "secret");
    Files.writeString(new File(folder, "secret.txt.denied").toPath(), "");
    // bannertopleft1 differs from the client's value and serveronly exists only here, so the
    // override test can tell the two sources apart.
    Files.writeString(new File(folder, "server.properties").toPath(), "bannertopleft1=from the server\nserveronly=yes\n");
    port = freePort();
    server = startStandIn(folder, port);
  }

  public static int freePort() throws Exception {
    // Binding to port 0 lets the system pick a free port, and getLocalPort still reports that port
    // after close.
    ServerSocket socket = new ServerSocket(0);
    socket.close();
    return socket.getLocalPort();
  }

  /** The stand-in started as the README says, once it answers the program's ping. */
  public static Process startStandIn(File dir, int port) throws Exception {
    // Runs the server's single source file with this JVM's java launcher, passing the served
    // folder and the port, and appends its output to standin.log in that folder.
    Process standIn = new ProcessBuilder(new String[] {System.getProperty("java.home") + "/bin/java",
        "stubs/server/DocumentServerStandIn.java", dir.getPath(), String.valueOf(port)})
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "standin.log"))).start();
    // Polls the ping up to 100 times at 100 ms, about ten seconds. The process is returned even if
    // it never answered, and later calls then fail.
    for (int i = 0; i < 100 && !BravaServerRemoteShutdown.isBravaServerRunning("localhost", "" + port); i++)
      Thread.sleep(100);
    return standIn;
  }

  @AfterAll
  static void stopStandIn() {
    server.destroy();
  }

  /** The files of an archive as MultiSourceXdlLoader.readArchive reads it: count, sizes, then name and data. */
  static Map unpack(InputStream in) throws Exception {
    DataInputStream din = new DataInputStream(in);
    // The header comes first: a long count, then that many long sizes. After it, each file is a
    // modified-UTF name followed by exactly its size in bytes. For sizes 5 and 3 the header takes
    // 8 + 16 bytes before the first name.
    long[] sizes = new long[(int) din.readLong()];
    for (int i = 0; i < sizes.length; i++)
      sizes[i] = din.readLong();
    Map files = new HashMap();
    for (int i = 0; i < sizes.length; i++)
      files.put(din.readUTF(), new String(din.readNBytes((int) sizes[i])));
    din.close();
    return files;
  }

  // ------------------------------------------------------------------ the jobs, through the client's classes

  static DMSDataAccessor accessor(DMSDataAccessor accessor, String connType) {
    accessor.init(new Environment(connType));
    return accessor;
  }

  /** The wrapper that the DL retrievers ask, around the given accessor. */
  static IntegrationWrapper wrapper(DMSDataAccessor accessor, Environment env) throws Exception {
    IntegrationWrapper wrapper = new IntegrationWrapper() {
    };
    set(wrapper, "env", env);
    set(wrapper, "dataAccessor", accessor);
    return wrapper;
  }

  static void set(Object o, String name, Object value) throws Exception {
    // The field is looked up on IntegrationWrapper itself, because the anonymous subclass declares
    // none; setAccessible opens the private field.
    Field field = IntegrationWrapper.class.getDeclaredField(name);
    field.setAccessible(true);
    field.set(o, value);
  }

  static Map open(DMSDataAccessor accessor, String connType, String doc) throws Exception {
    Environment env = new Environment(connType);
    accessor.init(env);
    // getXDL's result is the archive stream that unpack reads, so the returned map takes a file
    // name to that file's text.
    return unpack(new ViewerDocumentRetriever(env).getXDL(doc, 0, wrapper(accessor, env)));
  }

  @Test
  void opensADocumentWithGenericDataAccessor() throws Exception {
    DocInfo info = accessor(new GenericDataAccessor(), "socket").getDocInfo("doc.txt");
    assertTrue(info.hasPermission());
    // The version is the file's modification time in whole seconds, as text: a time of 12,345 ms
    // would give 12.
    assertEquals(String.valueOf(new File(folder, "doc.txt").lastModified() / 1000), info.getVersion());
    assertEquals(TEXT, open(new GenericDataAccessor(), "socket", "doc.txt").get("doc.txt"));
  }

  @Test
  void permissionRefusedByTheServerStopsTheOpen() throws Exception {
    assertFalse(accessor(new GenericDataAccessor(), "socket").getDocInfo("secret.txt").hasPermission());
    try {
      open(new GenericDataAccessor(), "socket", "secret.txt");
      fail();
    } catch (Exception refused) {
      // IntegrationWrapper.retrieveNativeDocFile refuses before the document is fetched
      assertEquals("You do not have permission to view this document.", refused.getMessage());
    }
  }

  @Test
  void aRejectedCallShowsTheProgramsOwnMessage() {
    try {
      accessor(new GenericDataAccessor(), "socket").getDocInfo("missing.txt");
      fail();
    } catch (Exception e) {
      // The client is expected to show the text its own bundle holds for the server's key, not the
      // key itself.
      assertEquals(Resource.getIGCResourceBundle().getString(NOT_FOUND), e.getMessage());
    }
  }

  @Test
  void callsAnsweredOrRejectedLeaveNoConnectionOpen() throws Exception {
    for (String connType : new String[] {"socket", "http"}) {
      DMSDataAccessor accessor = accessor(new GenericDataAccessor(), connType);
      // Counts this process's open descriptors through /proc/self/fd, so the test needs Linux.
      // Twenty rounds of one answered and one rejected call must add fewer than 10 descriptors, so
      // a leak of one per call, 40 in all, fails.
      int before = new File("/proc/self/fd").list().length;
      for (int i = 0; i < 20; i++) {
        accessor.getDocInfo("doc.txt");
        try {
          accessor.getDocInfo("missing.txt");
          fail();
        } catch (Exception rejected) {
          // the server's exception answer
        }
      }
      assertTrue(new File("/proc/self/fd").list().length - before < 10, connType);
    }
  }

  @Test
  void listsOpensSavesAndSavesAsMarkups() throws Exception {
    DMSDataAccessor accessor = accessor(new GenericDataAccessor(), "socket");
    accessor.getDocInfo("doc.txt"); // the document is open
    // a new markup's native name: the markup folder of the document being viewed and the name
    accessor.saveAsMarkup(accessor.getMarkupNativeName("doc.txt", "review"), "first".getBytes());
    String[] list = accessor.retrieveMarkupList("doc.txt", true);
    assertEquals(1, list.length);
    assertEquals("review", accessor.getMarkupDisplayName(list[0]));
    // The author is the username parameter that Environment sets.
    assertEquals("tester", accessor.getMarkupAuthor(list[0]));
    // The saved date must be within a minute of the test's clock reading.
    assertTrue(Math.abs(accessor.getMarkupDate(list[0]) - System.currentTimeMillis()) < 60000);

    accessor.saveMarkup(accessor.getMarkupNativeName("doc.txt", "review"), "second".getBytes(), false);
    assertEquals("second", new String(accessor.retrieveMarkup(list[0], false, true).readAllBytes()));
    // The check is expected to ignore case, so REVIEW matches the saved review.
    assertTrue(accessor.isDuplicateMarkupName("doc.txt", "REVIEW"));
    assertFalse(accessor.isDuplicateMarkupName("doc.txt", "other"));
    assertEquals(1, accessor.getMarkupCount("doc.txt"));

    // The offline archive is keyed by display name and holds the content of the latest save.
    Map offline = unpack(accessor.retrieveAllWorkofflineMarkups("doc.txt"));
    assertEquals("second", offline.get("review"));
  }

  @Test
  void theServersParametersOverrideTheClients() throws Exception {
    Field loaded = ServerParams.class.getDeclaredField("serverProperties");
    loaded.setAccessible(true);
    loaded.set(null, null); // as at start: nothing loaded from the server yet
    Environment env = new Environment("socket");
    try {
      new GenericDataAccessor().init(env); // with a server configured, its parameters are loaded
      assertEquals("from the server", env.getConfigurationParameter("bannertopleft1"));
      assertEquals("yes", env.getConfigurationParameter("serveronly"));
    } finally {
      // Runs in finally, so ServerParams is handed an empty Properties for this environment even
      // when an assertion above fails.
      ServerParams.loadProperties(env, new Properties());
    }
  }

  @Test
  void getsTheServersSecurityXmlOrNoneWhenItHasNone() throws Exception {
    File xml = new File(folder, "client-security.xml");
    GenericDataAccessor accessor = (GenericDataAccessor) accessor(new GenericDataAccessor(), "socket");
    // The served folder holds no security.xml at first, so false is expected. The file written
    // next stays in the shared folder for the rest of the class.
    assertFalse(accessor.getSecurityXML(xml.getPath()));
    Files.writeString(new File(folder, "security.xml").toPath(), "<security/>");
    assertTrue(accessor.getSecurityXML(xml.getPath()));
    assertEquals("<security/>", Files.readString(xml.toPath()));
  }

  @Test
  void remoteShutdownPingsAndStopsTheServer() throws Exception {
    // A second server on its own port, so shutting it down leaves the class's shared server
    // running.
    String otherPort = String.valueOf(freePort());
    Process other = startStandIn(folder, Integer.parseInt(otherPort));
    assertTrue(BravaServerRemoteShutdown.isBravaServerRunning("localhost", otherPort));
    BravaServerRemoteShutdown.main(new String[] {"host=localhost", "port=" + otherPort});
    BravaServerRemoteShutdown.shutDownServerCleanly("localhost", otherPort);
    // The process must exit within ten seconds of the shutdown calls, and the ping must then go
    // unanswered.
    assertTrue(other.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
    assertFalse(BravaServerRemoteShutdown.isBravaServerRunning("localhost", otherPort));
  }
}
