/*
 * Stand-in for the document server (the Brava server) that the viewer's JMS method invoker
 * (com.beldaren.jdlviewer.communication.JMSMethodInvokerSocket, JMSMethodInvokerServlet and
 * JMSMethodInvokerSecureServlet) calls: the data accessors, DL retrievers, ServerParams, the CSF
 * publisher and the offline generator ask it for documents, markups and configuration. The real
 * server converted documents and kept markups in a DMS; this one serves a folder on localhost.
 *
 * Start:  java stubs/server/DocumentServerStandIn.java <folder> <port>
 *
 * One port takes everything, one call per connection: a method call as JMSMethodInvokerSocket
 * writes it, the same call as the body of an HTTP POST (any path), and the PING / TERM / KILL
 * messages of util.BravaServerRemoteShutdown (util.PingSocketHandlerConstants).
 *
 * It also answers the HTTP channel of the review applet (com.fennorio.dms.common.CustomPanel): a POST
 * to /review/groups answers the batch of documents to review and print (a serialized Vector of groups,
 * each a Vector of Hashtables, read from review.txt); a POST to /review/printed?key=KEY is the applet
 * reporting that the document of KEY was printed: the key is added to review.log, the answer is "ok".
 * Point the applet's parameters markupgroupsurl and redirecturl at http://localhost:<port>/review/groups
 * and http://localhost:<port>/review/printed.
 *
 * And the review repository of the markup dialogs of CustomDataAccessor (ui.impl.AsiteMarkupDialogs), at
 * /review/markups/DOC (their parameter reviewserverurl; DOC is the document as docsource names it): a POST
 * with role=2 or 3 in the query answers the names of DOC's markups as a serialized ArrayList, for 2 only
 * those whose author is the query's userid; without a role it is the save-as report (the body holds the
 * markup's description and the user, two serialized strings), added to saveas.log; the answer is "0",
 * or "2" when DOC has no markup of that name.
 *
 * What the folder holds:
 *   documents      any file below it, named by its path relative to the folder (or its absolute path);
 *                  a converted document is the document file itself
 *   NAME.denied    beside a document: the server refuses the user permission to that document
 *   markups/       the markups: one folder per document (the name the client gives), one file per
 *                  markup, their authors in the folder's .authors file
 *   uploads/       documents the client sent to be converted
 *   server.properties   the server's configuration parameters (ServerParams), if any
 *   security.xml, csfsetup.xml   served by name; "not found" when the folder has none
 *   review.txt     the review applet's batch, one document a line ("document [user]"); the first line is
 *                  the document the applet was started with
 *   review.log     written here: the keys the review applet reported as printed, one a line
 *   saveas.log     written here: the save-as reports, "document<TAB>description<TAB>user" a line
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.GZIPOutputStream;

public class DocumentServerStandIn {
    // type bytes of the wire format (JMSMethodInvoker)
    static final int BYTE = 1, SHORT = 2, INTEGER = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, BYTEARRAY = 7,
            STRING = 8, BOOLEAN = 9, INPUTSTREAM = 10, EXCEPTION = 11, EOS = 12, JMSEXCEPTION = 13,
            ZIPPED = 14, NOTZIPPED = 15, USER = 16, CLASSNAME = 18, METHODNAME = 19, CLIENTID = 20,
            STRINGARRAY = 21, ARGCOUNT = 22;
    static final int STREAM_END = -268435456; // closes a chunked input stream argument

    // the resource keys of the rejections (IGCResourceBundle shows the key itself when no bundle has it)
    static final String NOT_FOUND = "The document was not found on the server.";
    static final String NO_PERMISSION = "You do not have permission to view this document.";
    static final String NO_MARKUP = "The markup was not found on the server.";
    static final String BAD_NAME = "The name is not valid on the server.";

    // markup list entries: name + AUTHOR + author + (char)14 + DATE + milliseconds (GenericDataAccessor)
    static final String AUTHOR = "%author%", DATE = "%date%";
    static final char SEPARATOR = '\u000e';

    final File root;
    private final ServerSocket serverSocket;
    private final List<Thread> running = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean killed;
    private int nextClientId = 1;

    /** A call the server rejects: a message, or a resource key the client looks up. */
    static class Rejected extends Exception {
        final boolean isKey;
        Rejected(String text, boolean isKey) {
            super(text);
            this.isKey = isKey;
        }
    }

    /** Files sent as one archive, in the layout MultiSourceXdlLoader.readArchive reads. */
    static class Archive {
        final List<String> names = new ArrayList<>();
        final List<File> files = new ArrayList<>();
        void add(String name, File file) {
            names.add(name);
            files.add(file);
        }
    }

    public DocumentServerStandIn(File folder, int port) throws IOException {
        root = folder.getCanonicalFile();
        if (!root.isDirectory())
            throw new IOException("not a folder: " + folder);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/DocumentServerStandIn.java <folder> <port>");
            System.exit(2);
        }
        DocumentServerStandIn server = new DocumentServerStandIn(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("DocumentServerStandIn serving " + server.root + " on localhost:" + server.serverSocket.getLocalPort());
        server.serve();
        System.out.println("DocumentServerStandIn stopped");
        System.exit(0);
    }

    /** Accepts calls until stopped; after TERM, waits for the calls still running. */
    void serve() {
        while (true) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            Thread t = new Thread(() -> handle(socket));
            t.setDaemon(true);
            running.add(t);
            t.start();
        }
        if (!killed) {
            for (Thread t : new ArrayList<>(running)) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private void stop(boolean now) {
        killed = now;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            int first = in.read();
            if (first == CLIENTID) {
                call(new DataInputStream(in), out);
            } else if (first >= 0) {
                byte[] word = {(byte) first, (byte) in.read(), (byte) in.read(), (byte) in.read()};
                String message = new String(word, StandardCharsets.ISO_8859_1);
                if (message.equals("PING")) {
                    out.write(word);
                } else if (message.equals("TERM")) {
                    log("TERM: stopping after the running calls");
                    stop(false);
                } else if (message.equals("KILL")) {
                    log("KILL: stopping");
                    stop(true);
                } else if (message.equals("POST")) {
                    post(in, out);
                }
            }
            out.flush();
        } catch (IOException e) {
            log("connection: " + e);
        } finally {
            running.remove(Thread.currentThread());
        }
    }

    /** An HTTP POST whose body is one call; the reply is the body of the answer. */
    private void post(InputStream in, OutputStream out) throws IOException {
        String target = readLine(in).trim(); // the rest of the request line: path and protocol
        int length = -1;
        for (String header = readLine(in); header.length() > 0; header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(header.substring(colon + 1).trim());
        }
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(
                length < 0 ? new byte[0] : in.readNBytes(length)));
        if (target.startsWith("/review/")) {
            review(target.substring(0, target.indexOf(' ')), body, out);
            return;
        }
        if (body.read() != CLIENTID) {
            out.write("HTTP/1.0 400 Bad Request\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        out.write("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        call(body, out);
    }

    /** The review channels: the body is an object stream (empty but for a save-as report); the answer is one object. */
    private void review(String path, InputStream body, OutputStream out) throws IOException {
        Object answer = null;
        if (path.equals("/review/groups")) {
            Vector<Hashtable<String, Object>> group = new Vector<>();
            File list = new File(root, "review.txt");
            for (String line : list.exists() ? java.nio.file.Files.readAllLines(list.toPath()) : new ArrayList<String>()) {
                String[] words = line.trim().split("\\s+");
                if (words[0].length() == 0)
                    continue;
                Hashtable<String, Object> entry = new Hashtable<>();
                entry.put("docname", words[0]);
                entry.put("hashcode", words[0]);
                entry.put("pagenumber", 1);
                entry.put("markupserver", words[0]); // the key the applet reports once it is printed
                entry.put("username", words.length > 1 ? words[1] : "reviewer");
                entry.put("doctitle", new File(words[0]).getName());
                entry.put("datasource", words[0]);
                entry.put("changemarkstatus", 0);
                group.add(entry);
            }
            Vector<Vector<Hashtable<String, Object>>> groups = new Vector<>();
            groups.add(group);
            answer = groups;
        } else if (path.startsWith("/review/printed?key=")) {
            String key = URLDecoder.decode(path.substring("/review/printed?key=".length()), StandardCharsets.UTF_8);
            synchronized (this) {
                try (Writer log = new OutputStreamWriter(new FileOutputStream(new File(root, "review.log"), true), StandardCharsets.UTF_8)) {
                    log.write(key + "\n");
                }
            }
            answer = "ok";
        } else if (path.startsWith("/review/markups/") && path.indexOf('?') > 0) {
            answer = markupReview(path, body);
        }
        if (answer == null) {
            out.write("HTTP/1.0 404 Not Found\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        log("review " + path + " -> " + answer);
        out.write("HTTP/1.0 200 OK\r\nContent-Type: application/x-java-serialized-object\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(answer);
        objects.flush();
    }

    /** The review repository of AsiteMarkupDialogs: a document's markup names by role, or a save-as report. */
    private Object markupReview(String path, InputStream body) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : path.substring(path.indexOf('?') + 1).split("&"))
            query.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        String doc = URLDecoder.decode(path.substring("/review/markups/".length(), path.indexOf('?')), StandardCharsets.UTF_8);
        String role = query.get("role");
        File folder = new File(new File(root, "markups"), subdirectory(doc, ""));
        if (role != null) {
            Properties authors = authors(folder);
            String[] files = folder.list();
            ArrayList<String> names = new ArrayList<>();
            for (String name : files == null ? new String[0] : files)
                if (!name.startsWith(".") && (role.equals("3") || authors.getProperty(name, "").equals(query.get("userid"))))
                    names.add(name);
            return names;
        }
        String description, user;
        try {
            ObjectInputStream report = new ObjectInputStream(body);
            description = (String) report.readObject();
            user = (String) report.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        synchronized (this) {
            try (Writer log = new OutputStreamWriter(new FileOutputStream(new File(root, "saveas.log"), true), StandardCharsets.UTF_8)) {
                log.write(doc + "\t" + description + "\t" + user + "\n");
            }
        }
        return validName(description) && new File(folder, description).isFile() ? "0" : "2";
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }

    // ---------------------------------------------------------------- the wire format

    /** Reads one call (its CLIENTID byte already read), runs it and writes the reply. */
    private void call(DataInputStream in, OutputStream out) throws IOException {
        int clientId = -1;
        String user = "", className = "", methodName = "";
        List<Object> args = new ArrayList<>();
        Object result = null;
        Rejected rejected = null;
        try {
            clientId = in.readInt();
            user = new String(field(in, USER));
            className = new String(field(in, CLASSNAME));
            methodName = new String(field(in, METHODNAME));
            expect(in, ARGCOUNT);
            int count = in.readInt();
            for (int i = 0; i < count; i++)
                args.add(readArg(in));
            for (int i = 0; i < 4; i++)
                expect(in, EOS);
        } catch (IOException e) {
            rejected = new Rejected("Malformed call: " + e.getMessage(), false);
        }
        if (clientId == -1)
            clientId = newClientId();
        if (rejected == null) {
            try {
                result = dispatch(user, className, methodName, args);
            } catch (Rejected r) {
                rejected = r;
            } catch (RuntimeException | IOException e) {
                rejected = new Rejected(e.toString(), false);
            }
        }
        log(user + " " + className + "." + methodName + "(" + args.size() + " args) -> "
                + (rejected != null ? "rejected: " + rejected.getMessage() : describe(result)));
        writeReply(out, clientId, result, rejected);
    }

    private synchronized int newClientId() {
        return nextClientId++;
    }

    private static void expect(DataInputStream in, int type) throws IOException {
        int b = in.readByte();
        if (b != type)
            throw new IOException("expected type " + type + ", found " + b);
    }

    private static byte[] field(DataInputStream in, int type) throws IOException {
        expect(in, type);
        return readBytes(in);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0)
            throw new IOException("negative length " + length);
        return in.readNBytes(length);
    }

    private static Object readArg(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case BYTE: return in.readByte();
            case SHORT: return in.readShort();
            case INTEGER: return in.readInt();
            case LONG: return in.readLong();
            case FLOAT: return in.readFloat();
            case DOUBLE: return in.readDouble();
            case BYTEARRAY: return readBytes(in);
            case STRING: return in.readUTF();
            case BOOLEAN: return in.readBoolean();
            case STRINGARRAY: {
                String[] strings = new String[in.readInt()];
                for (int i = 0; i < strings.length; i++)
                    strings[i] = in.readUTF();
                return strings;
            }
            case INPUTSTREAM: {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int length = in.readInt(); length != STREAM_END; length = in.readInt()) {
                    if (length < 0)
                        throw new IOException("negative chunk " + length);
                    data.write(in.readNBytes(length));
                }
                return new ByteArrayInputStream(data.toByteArray());
            }
            default:
                throw new IOException("unknown argument type " + type);
        }
    }

    /** Streams (a file, an archive, an input stream) are sent gzip-compressed, the rest plain. */
    private static void writeReply(OutputStream raw, int clientId, Object result, Rejected rejected) throws IOException {
        boolean zip = rejected == null && (result instanceof File || result instanceof Archive || result instanceof InputStream);
        raw.write(zip ? ZIPPED : NOTZIPPED);
        GZIPOutputStream gzip = zip ? new GZIPOutputStream(raw) : null;
        DataOutputStream out = new DataOutputStream(zip ? gzip : raw);
        out.writeInt(clientId);
        if (rejected != null) {
            out.writeByte(rejected.isKey ? JMSEXCEPTION : EXCEPTION);
            byte[] text = rejected.getMessage().getBytes();
            out.writeInt(text.length);
            out.write(text);
        } else if (result instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) result);
        } else if (result instanceof String[]) {
            String[] strings = (String[]) result;
            out.writeByte(STRINGARRAY);
            out.writeInt(strings.length);
            for (String s : strings)
                out.writeUTF(s);
        } else if (result instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) result);
        } else if (result instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt((Integer) result);
        } else if (result instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) result);
        } else if (result instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) result);
        } else if (result instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) result);
        } else if (result instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) result);
        } else if (result instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) result);
        } else if (result instanceof byte[]) {
            out.writeByte(BYTEARRAY);
            out.writeInt(((byte[]) result).length);
            out.write((byte[]) result);
        } else if (result instanceof File) {
            out.writeByte(INPUTSTREAM);
            copy((File) result, out);
        } else if (result instanceof InputStream) {
            out.writeByte(INPUTSTREAM);
            ((InputStream) result).transferTo(out);
        } else if (result instanceof Archive) {
            Archive archive = (Archive) result;
            out.writeByte(INPUTSTREAM);
            out.writeLong(archive.files.size());
            for (File f : archive.files)
                out.writeLong(f.length());
            for (int i = 0; i < archive.files.size(); i++) {
                out.writeUTF(archive.names.get(i));
                copy(archive.files.get(i), out);
            }
        } // null: a void method, nothing follows the client id
        out.flush();
        if (gzip != null)
            gzip.finish();
        raw.flush();
    }

    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            in.transferTo(out);
        }
    }

    // ---------------------------------------------------------------- the operations

    private Object dispatch(String user, String className, String method, List<Object> a) throws Rejected, IOException {
        switch (className + "." + method) {
            // documents: GenericDataAccessor, PassThruDataAccessor, DMSDataAccessor, the DL retrievers,
            // DocumentPublisher, NativeDocumentDownloader, OfflineMarkupGenerator, ServerParams
            case "DocumentServer.getDocInfo": { // (path, testMode[, fileDate]) -> {version, permission, server path}
                File doc = document(str(a, 0));
                return new String[] {version(doc), String.valueOf(permitted(doc)), doc.getPath()};
            }
            case "DocumentServer.retrieveDoc": // (name, version, extension[, cookie]) -> server path
                return readable(document(str(a, 0))).getPath();
            case "DocumentServer.convertDoc": { // (name, version, extension, stream) -> server path of the upload
                File upload = upload(str(a, 0));
                upload.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(upload)) {
                    stream(a, 3).transferTo(out);
                }
                return upload.getPath();
            }
            case "DocumentServer.getDocPath": // (name, version) -> server path
                return document(str(a, 0)).getPath();
            case "DocumentServer.getXDL": { // (name, server path or name, page, version, 0, convertOnClient)
                String path = str(a, 1);
                File doc = readable(document(path == null || path.length() == 0 ? str(a, 0) : path));
                return archive(doc);
            }
            case "DocumentServer.getCompleteDocument": // (name, version) -> archive of the converted document
                return archive(readable(document(str(a, 0))));
            case "DocumentServer.getDLs": { // (name, DL names, version) -> archive of the files beside the document
                File dir = readable(document(str(a, 0))).getParentFile();
                Archive archive = new Archive();
                for (String name : strs(a, 1))
                    archive.add(name, inside(new File(dir, name), NOT_FOUND));
                return archive;
            }
            case "DocumentServer.getDL": // (name, version) -> the file
                return inside(new File(root, str(a, 0)), NOT_FOUND);
            case "DocumentServer.getServerFile": // (file name) -> the file, e.g. security.xml
                return inside(new File(root, str(a, 0)), NOT_FOUND);
            case "DocumentServer.getServerParams": // () -> {"name=value", ...}
                return serverParams();

            // markups: GenericDataAccessor, ServerMarkupList, BaseGenericDMSDataAccessor
            case "MarkupServer.getMarkupList": // (document folder, useNative, markup dir[, checkSubdirs])
                return markupList(folder(markupBase(str(a, 2)), str(a, 0)), a.size() > 3 && bool(a, 3));
            case "MarkupServer.retrieveMarkup": // (native name, false, markup dir, includeContent) -> the markup
                return markup(markupBase(str(a, 2)), str(a, 0), true);
            case "MarkupServer.saveMarkup": // (native name, data, markup dir, simplify)
                saveMarkup(markupBase(str(a, 2)), str(a, 0), bytes(a, 1), user);
                return null;
            case "MarkupServer.getOfflineMarkups": { // (markup dir, native names) -> archive of the markups
                File base = markupBase(str(a, 0));
                Archive archive = new Archive();
                for (String name : strs(a, 1)) {
                    File markup = markup(base, name, true);
                    archive.add(markup.getName(), markup);
                }
                return archive;
            }

            // PassThruDataAccessor: the server works out the markup folder of the document
            case "PassThruServer.getDocVersion": // (name, cookie)
                return version(document(str(a, 0)));
            case "PassThruServer.getMarkupList": { // (doc, includeDefault, checkSubdirs, customDir, markupDir, cookie)
                String subdir = subdirectory(str(a, 0), str(a, 3));
                String[] list = markupList(folder(markupBase(str(a, 4)), subdir), bool(a, 2));
                for (int i = 0; i < list.length; i++)
                    list[i] = subdir + SEPARATOR + list[i];
                return list;
            }
            case "PassThruServer.retrieveMarkup": // (native name, version, markupDir, checkSubdirs, native, custom, cookie)
                return markup(markupBase(str(a, 2)), str(a, 0), true);
            case "PassThruServer.saveMarkup": // (native name, data, checkSubdirs, markupDir, native, cookie)
            case "PassThruServer.saveAsMarkup": // (native name, data, checkSubdirs, markupDir, cookie)
                saveMarkup(markupBase(str(a, 3)), str(a, 0), bytes(a, 1), user);
                return null;
            case "PassThruServer.getIntegrationDescr":
                return "Document server stand-in: " + root;
            case "PassThruServer.getVersionInfo":
                return "DocumentServerStandIn 1.0";
            case "PassThruServer.getDocDisplayName": // (name, title)
                return document(str(a, 0)).getName();
            case "PassThruServer.closeDoc": { // (name): forgets the document's upload, if any
                File upload = upload(str(a, 0));
                if (upload.isFile())
                    upload.delete();
                return null;
            }
            case "PassThruServer.isDuplicateMarkupName": { // (doc, markup name, checkSubdirs, customDir, markupDir, cookie)
                File folder = folder(markupBase(str(a, 4)), subdirectory(str(a, 0), str(a, 3)));
                String[] names = folder.list();
                for (int i = 0; names != null && i < names.length; i++)
                    if (names[i].equalsIgnoreCase(str(a, 1)) && !names[i].startsWith("."))
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
            case "PassThruServer.getMarkupNativeName": // (doc, markup name, customDir)
                return subdirectory(str(a, 0), str(a, 2)) + SEPARATOR + str(a, 1);
            case "PassThruServer.isValidMarkupName": // (doc, markup name, cookie)
                return validName(str(a, 1));
            case "PassThruServer.getMarkupCount": // (doc, customDir, markupDir, cookie)
                return markupList(folder(markupBase(str(a, 2)), subdirectory(str(a, 0), str(a, 1))), false).length;
            default:
                throw new Rejected("The server has no operation " + className + "." + method, false);
        }
    }

    // ---------------------------------------------------------------- documents

    /** The document of that name (relative to the folder, an absolute path or a file: URL) inside the folder. */
    private File document(String name) throws Rejected, IOException {
        if (name == null || name.length() == 0)
            throw new Rejected(NOT_FOUND, true);
        if (name.startsWith("file:")) {
            try {
                name = new File(new URI(name)).getPath();
            } catch (URISyntaxException | IllegalArgumentException e) {
                throw new Rejected(NOT_FOUND, true);
            }
        }
        File file = new File(name);
        return inside(file.isAbsolute() ? file : new File(root, name), NOT_FOUND);
    }

    private File inside(File file, String key) throws Rejected, IOException {
        File canonical = file.getCanonicalFile();
        if (!canonical.getPath().startsWith(root.getPath() + File.separator) || !canonical.isFile())
            throw new Rejected(key, true);
        return canonical;
    }

    private static boolean permitted(File doc) {
        return !new File(doc.getPath() + ".denied").exists();
    }

    private static File readable(File doc) throws Rejected {
        if (!permitted(doc))
            throw new Rejected(NO_PERMISSION, true);
        return doc;
    }

    private static String version(File doc) {
        return String.valueOf(doc.lastModified() / 1000);
    }

    private File upload(String name) {
        return new File(new File(root, "uploads"), name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
    }

    /** A converted document is the document itself: an archive of that one file. */
    private static Archive archive(File doc) {
        Archive archive = new Archive();
        archive.add(doc.getName(), doc);
        return archive;
    }

    private String[] serverParams() throws IOException {
        Properties params = new Properties();
        File file = new File(root, "server.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                params.load(in);
            }
        }
        List<String> list = new ArrayList<>();
        for (String name : new TreeSet<>(params.stringPropertyNames()))
            list.add(name + "=" + params.getProperty(name));
        return list.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- markups

    /** The folder markups are kept in: markups/ or the markup directory the client names. */
    private File markupBase(String markupDirectory) throws Rejected {
        File base = new File(root, markupDirectory == null || markupDirectory.length() == 0 ? "markups" : markupDirectory);
        try {
            base = base.getCanonicalFile();
        } catch (IOException e) {
            throw new Rejected(BAD_NAME, true);
        }
        if (!base.getPath().startsWith(root.getPath() + File.separator))
            throw new Rejected(BAD_NAME, true);
        return base;
    }

    /** The markup folder of a document, as Util.getMarkupSubdirectory names it (none with a custom folder). */
    private static String subdirectory(String doc, String customDirectory) {
        if (customDirectory != null && customDirectory.length() > 0)
            return "";
        StringBuilder dir = new StringBuilder();
        for (int i = 0; i < doc.length(); i++) {
            char c = doc.charAt(i);
            if (c == '/')
                dir.append("%1");
            else if (c == '\\') {
                dir.append("%1");
                if (i + 1 < doc.length() && doc.charAt(i + 1) == '\\')
                    i++;
            } else if (c == '.')
                dir.append("%2");
            else if (c == '%')
                dir.append("%%");
            else if (c == ':')
                dir.append("%3");
            else if (c == '?')
                dir.append("%4");
            else
                dir.append(c);
        }
        return File.separatorChar + dir.toString();
    }

    /** The folder below base that a name separated by (char)14 or / names; each part a plain name. */
    private static File folder(File base, String path) throws Rejected {
        File folder = base;
        for (String part : path.split("[\u000e/\\\\]")) {
            if (part.length() == 0)
                continue;
            if (part.equals(".") || part.equals(".."))
                throw new Rejected(BAD_NAME, true);
            folder = new File(folder, part);
        }
        return folder;
    }

    /** The file of a markup native name: document folder, (char)14, name, and maybe the list entry's suffix. */
    private static File markupFile(File base, String nativeName) throws Rejected {
        int suffix = nativeName.indexOf(AUTHOR);
        if (suffix >= 0)
            nativeName = nativeName.substring(0, suffix);
        int last = Math.max(nativeName.lastIndexOf(SEPARATOR), Math.max(nativeName.lastIndexOf('/'), nativeName.lastIndexOf('\\')));
        String name = nativeName.substring(last + 1);
        if (!validName(name))
            throw new Rejected(BAD_NAME, true);
        return new File(folder(base, nativeName.substring(0, Math.max(last, 0))), name);
    }

    private static boolean validName(String name) {
        if (name == null || name.trim().length() == 0 || name.startsWith("."))
            return false;
        for (char c : "\\/:*?\"<>|\u000e".toCharArray())
            if (name.indexOf(c) >= 0)
                return false;
        return true;
    }

    private static File markup(File base, String nativeName, boolean mustExist) throws Rejected {
        File file = markupFile(base, nativeName);
        if (mustExist && !file.isFile())
            throw new Rejected(NO_MARKUP, true);
        return file;
    }

    /** The list entries of the markups in a folder (and its subfolders): name, author, date. */
    private String[] markupList(File folder, boolean subfolders) throws IOException {
        List<String> list = new ArrayList<>();
        listMarkups(folder, "", subfolders, list);
        Collections.sort(list);
        return list.toArray(new String[0]);
    }

    private void listMarkups(File folder, String prefix, boolean subfolders, List<String> list) throws IOException {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        Properties authors = authors(folder);
        for (File f : files) {
            if (f.getName().startsWith("."))
                continue;
            if (f.isDirectory()) {
                if (subfolders)
                    listMarkups(f, prefix + f.getName() + "/", true, list);
            } else {
                list.add(prefix + f.getName() + AUTHOR + authors.getProperty(f.getName(), "") + SEPARATOR + DATE + f.lastModified());
            }
        }
    }

    private static Properties authors(File folder) throws IOException {
        Properties authors = new Properties();
        File file = new File(folder, ".authors");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                authors.load(in);
            }
        }
        return authors;
    }

    /** Writes the markup; the user who first saved it is its author. */
    private synchronized void saveMarkup(File base, String nativeName, byte[] data, String user) throws Rejected, IOException {
        File file = markup(base, nativeName, false);
        File folder = file.getParentFile();
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        Properties authors = authors(folder);
        if (authors.getProperty(file.getName()) == null) {
            authors.setProperty(file.getName(), user);
            try (OutputStream out = new FileOutputStream(new File(folder, ".authors"))) {
                authors.store(out, null);
            }
        }
    }

    // ---------------------------------------------------------------- arguments

    private static Object arg(List<Object> a, int i) throws Rejected {
        if (i >= a.size())
            throw new Rejected("Missing argument " + (i + 1), false);
        return a.get(i);
    }

    private static String str(List<Object> a, int i) throws Rejected {
        Object o = arg(a, i);
        if (!(o instanceof String))
            throw new Rejected("Argument " + (i + 1) + " is not a string", false);
        return (String) o;
    }

    private static boolean bool(List<Object> a, int i) throws Rejected {
        Object o = arg(a, i);
        if (!(o instanceof Boolean))
            throw new Rejected("Argument " + (i + 1) + " is not a boolean", false);
        return (Boolean) o;
    }

    private static byte[] bytes(List<Object> a, int i) throws Rejected {
        Object o = arg(a, i);
        if (!(o instanceof byte[]))
            throw new Rejected("Argument " + (i + 1) + " is not a byte array", false);
        return (byte[]) o;
    }

    private static String[] strs(List<Object> a, int i) throws Rejected {
        Object o = arg(a, i);
        if (!(o instanceof String[]))
            throw new Rejected("Argument " + (i + 1) + " is not a string array", false);
        return (String[]) o;
    }

    private static InputStream stream(List<Object> a, int i) throws Rejected {
        Object o = arg(a, i);
        if (!(o instanceof InputStream))
            throw new Rejected("Argument " + (i + 1) + " is not a stream", false);
        return (InputStream) o;
    }

    private static String describe(Object result) {
        if (result instanceof String[])
            return ((String[]) result).length + " strings";
        if (result instanceof Archive)
            return "archive " + ((Archive) result).names;
        if (result instanceof File)
            return "file " + ((File) result).getName();
        return String.valueOf(result);
    }

    private static void log(String line) {
        System.out.println(line.replace(SEPARATOR, '|'));
    }
}
