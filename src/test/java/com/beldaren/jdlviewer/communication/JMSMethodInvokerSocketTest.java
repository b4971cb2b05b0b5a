package com.beldaren.jdlviewer.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.beldaren.jdlviewer.app.AbstractViewerEnvironment;
import com.beldaren.jdlviewer.app.ServerParams;
import com.beldaren.jdlviewer.renderer.IntegrationWrapper;
import com.beldaren.jdlviewer.renderer.ViewerDocumentRetriever;
import com.beldaren.jdlviewer.util.BravaServerRemoteShutdown;
import com.beldaren.jdlviewer.util.IGCResourceBundle;
import com.beldaren.jdlviewer.util.Resource;
import com.beldaren.jmyriad.dms.DMSDataAccessor;
import com.beldaren.jmyriad.dms.DocInfo;
import com.beldaren.jmyriad.dms.filesystem.GenericDataAccessor;
import com.beldaren.jmyriad.dms.filesystem.PassThruDataAccessor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's calls to the document server, over real localhost connections to the stand-in
 * (stubs/server/DocumentServerStandIn.java, compiled and started in this JVM).
 */
class JMSMethodInvokerSocketTest {
  static final String TEXT = "page one\fpage two\n";
  static final String NOT_FOUND = "The document was not found on the server."; // the stand-in's resource key

  @TempDir
  static File folder;
  static Class standInClass;
  static Object server;
  static int port;

  /** The least an environment needs: its parameters. */
  static class Environment extends AbstractViewerEnvironment {
    Environment(String connType) {
      paramsFromClient.setProperty("conntype", connType);
      paramsFromClient.setProperty("jmshost", "localhost");
      paramsFromClient.setProperty("jmsport", String.valueOf(port));
      paramsFromClient.setProperty("servletlocation", "/jms");
      paramsFromClient.setProperty("httphost", "localhost");
      paramsFromClient.setProperty("httpport", String.valueOf(port));
      paramsFromClient.setProperty("username", "tester");
      paramsFromClient.setProperty("docsource", "doc.txt");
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
    Files.writeString(new File(folder, "doc.txt").toPath(), TEXT);
    Files.writeString(new File(folder, "secret.txt").toPath(), "secret");
    Files.writeString(new File(folder, "secret.txt.denied").toPath(), "");
    Files.writeString(new File(folder, "server.properties").toPath(), "bannertopleft1=from the server\nserveronly=yes\n");
    File classes = Files.createTempDirectory("standin").toFile();
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-d", classes.getPath(), "stubs/server/DocumentServerStandIn.java"));
    standInClass = new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("DocumentServerStandIn");
    server = startStandIn(folder);
    port = ((Integer) standInClass.getMethod("getPort").invoke(server)).intValue();
  }

  static Object startStandIn(File dir) throws Exception {
    Object standIn = standInClass.getConstructor(File.class, int.class).newInstance(dir, 0);
    standInClass.getMethod("start").invoke(standIn);
    return standIn;
  }

  @AfterAll
  static void stopStandIn() throws Exception {
    standInClass.getMethod("stop").invoke(server);
  }

  static IGCResourceBundle bundle() {
    ListResourceBundle messages = new ListResourceBundle() {
      protected Object[][] getContents() {
        return new Object[][] {{NOT_FOUND, "no such document"}};
      }
    };
    return new IGCResourceBundle(messages, messages);
  }

  static JMSMethodInvoker socket() {
    return new JMSMethodInvokerSocket("localhost", port, "tester", bundle());
  }

  static JMSMethodInvoker servlet() {
    return new JMSMethodInvokerServlet("localhost", port, "/jms?jmshost=localhost&jmsport=" + port, "tester", bundle());
  }

  static Object call(JMSMethodInvoker m, String className, String methodName) throws Exception {
    m.setJMSClassName(className);
    m.setJMSMethodName(methodName);
    return m.invokeMethod();
  }

  static Object echo(JMSMethodInvoker m) throws Exception {
    return call(m, "StandIn", "echo");
  }

  /** The files of an archive as MultiSourceXdlLoader.readArchive reads it: count, sizes, then name and data. */
  static Map unpack(InputStream in) throws Exception {
    DataInputStream din = new DataInputStream(in);
    long[] sizes = new long[(int) din.readLong()];
    for (int i = 0; i < sizes.length; i++)
      sizes[i] = din.readLong();
    Map files = new HashMap();
    for (int i = 0; i < sizes.length; i++)
      files.put(din.readUTF(), new String(din.readNBytes((int) sizes[i])));
    din.close();
    return files;
  }

  @Test
  void decodesEachValueTypeOverTheSocket() throws Exception {
    JMSMethodInvoker m = socket();
    m.setArg((byte) 7);
    assertEquals(Byte.valueOf((byte) 7), echo(m));
    m.setArg((short) 300);
    assertEquals(Short.valueOf((short) 300), echo(m));
    m.setArg(70000);
    assertEquals(Integer.valueOf(70000), echo(m));
    m.setArg(1L << 40);
    assertEquals(Long.valueOf(1L << 40), echo(m));
    m.setArg(1.5f);
    assertEquals(Float.valueOf(1.5f), echo(m));
    m.setArg(2.25);
    assertEquals(Double.valueOf(2.25), echo(m));
    m.setArg(true);
    assertEquals(Boolean.TRUE, echo(m));
    m.setArg("text \u00e9");
    assertEquals("text \u00e9", echo(m));
    m.setArg(new byte[] {1, 2, 3});
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) echo(m));
    m.setArg(new String[] {"a", "b"});
    assertArrayEquals(new String[] {"a", "b"}, (String[]) echo(m));
    byte[] big = new byte[300000]; // more than one chunk of the stream argument; the reply comes gzipped
    for (int i = 0; i < big.length; i++)
      big[i] = (byte) i;
    m.setArg(new ByteArrayInputStream(big));
    assertArrayEquals(big, ((InputStream) echo(m)).readAllBytes());
  }

  @Test
  void errorRepliesCarryAMessageOrAResourceKey() {
    try {
      call(socket(), "StandIn", "nothing");
      fail();
    } catch (Exception message) {
      assertEquals("The server has no operation StandIn.nothing", message.getMessage());
    }
    assertEquals("no such document", documentNotFound(socket()));
  }

  /** The message of the error reply to a call naming a document the server doesn't have. */
  static String documentNotFound(JMSMethodInvoker m) {
    m.setArg("missing.txt");
    m.setArg("1");
    try {
      call(m, "DocumentServer", "getDocPath");
      return null;
    } catch (Exception key) {
      return key.getMessage();
    }
  }

  @Test
  void theServletInvokerPostsTheSameCalls() throws Exception {
    JMSMethodInvoker m = servlet();
    m.setArg(42);
    assertEquals(Integer.valueOf(42), echo(m));
    m.setArg(new ByteArrayInputStream("streamed".getBytes()));
    assertEquals("streamed", new String(((InputStream) echo(m)).readAllBytes()));
    assertEquals("no such document", documentNotFound(m));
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
    Field field = IntegrationWrapper.class.getDeclaredField(name);
    field.setAccessible(true);
    field.set(o, value);
  }

  static Map open(DMSDataAccessor accessor, String connType, String doc) throws Exception {
    Environment env = new Environment(connType);
    accessor.init(env);
    return unpack(new ViewerDocumentRetriever(env).getXDL(doc, 0, wrapper(accessor, env)));
  }

  @Test
  void opensADocumentWithGenericDataAccessor() throws Exception {
    DocInfo info = accessor(new GenericDataAccessor(), "socket").getDocInfo("doc.txt");
    assertTrue(info.hasPermission());
    assertEquals(String.valueOf(new File(folder, "doc.txt").lastModified() / 1000), info.getVersion());
    assertEquals(TEXT, open(new GenericDataAccessor(), "socket", "doc.txt").get("doc.txt"));
  }

  @Test
  void opensADocumentWithPassThruDataAccessorOverHttp() throws Exception {
    assertEquals(TEXT, open(new PassThruDataAccessor(), "http", "doc.txt").get("doc.txt"));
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
      assertEquals(Resource.getIGCResourceBundle().getString(NOT_FOUND), e.getMessage());
    }
  }

  @Test
  void listsOpensSavesAndSavesAsMarkups() throws Exception {
    listsOpensSavesAndSavesAsMarkups(accessor(new GenericDataAccessor(), "socket"));
    listsOpensSavesAndSavesAsMarkups(accessor(new PassThruDataAccessor(), "http"));
  }

  static void listsOpensSavesAndSavesAsMarkups(DMSDataAccessor accessor) throws Exception {
    accessor.getDocInfo("doc.txt"); // the document is open
    // a new markup's native name: the markup folder of the document being viewed and the name
    accessor.saveAsMarkup(accessor.getMarkupNativeName("doc.txt", "review"), "first".getBytes());
    String[] list = accessor.retrieveMarkupList("doc.txt", true);
    assertEquals(1, list.length);
    assertEquals("review", accessor.getMarkupDisplayName(list[0]));
    assertEquals("tester", accessor.getMarkupAuthor(list[0]));
    assertTrue(Math.abs(accessor.getMarkupDate(list[0]) - System.currentTimeMillis()) < 60000);

    accessor.saveMarkup(accessor.getMarkupNativeName("doc.txt", "review"), "second".getBytes(), false);
    assertEquals("second", new String(accessor.retrieveMarkup(list[0], false, true).readAllBytes()));
    assertTrue(accessor.isDuplicateMarkupName("doc.txt", "REVIEW"));
    assertFalse(accessor.isDuplicateMarkupName("doc.txt", "other"));
    assertEquals(1, accessor.getMarkupCount("doc.txt"));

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
      ServerParams.loadProperties(env, new Properties());
    }
  }

  @Test
  void getsTheSecurityXml() throws Exception {
    File xml = new File(folder, "client-security.xml");
    assertTrue(((GenericDataAccessor) accessor(new GenericDataAccessor(), "socket")).getSecurityXML(xml.getPath()));
    assertTrue(Files.readString(xml.toPath()).contains("<security>"));
  }

  @Test
  void remoteShutdownPingsAndStopsTheServer() throws Exception {
    Object other = startStandIn(folder);
    String otherPort = String.valueOf(standInClass.getMethod("getPort").invoke(other));
    assertTrue(BravaServerRemoteShutdown.isBravaServerRunning("localhost", otherPort));
    BravaServerRemoteShutdown.shutDownServerCleanly("localhost", otherPort);
    for (int i = 0; i < 50 && BravaServerRemoteShutdown.isBravaServerRunning("localhost", otherPort); i++)
      Thread.sleep(100);
    assertFalse(BravaServerRemoteShutdown.isBravaServerRunning("localhost", otherPort));
  }
}
