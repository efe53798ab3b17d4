// Stand-in for the Drive client's service with its server: files kept in a local folder (see root()).
package com.google.b.b.a;

import com.google.b.b.a.a.c;
import com.google.b.b.a.a.i;
import com.google.b.b.a.a.j;
import com.google.b.b.a.a.l;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class a_2 {
  /** One term of a query: 'id' in parents, field='text' or field=word; terms are joined by "and". */
  private static final Pattern TERM = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)' in parents"
      + "|(\\w+)\\s*=\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(\\w+)))\\s*(?:and\\s|$)");

  private final com.google.b.a.b.b.a.b.a.a credential;

  a_2(com.google.b.a.b.b.a.b.a.a credential) {
    this.credential = credential;
  }

  /**
   * The store: "drive" under the system property cloud.stub.dir (default: java.io.tmpdir/cloud-stub).
   * A file's metadata is ID.properties, its content ID.
   */
  static File root() {
    String dir = System.getProperty("cloud.stub.dir",
        new File(System.getProperty("java.io.tmpdir"), "cloud-stub").getPath());
    File root = new File(dir, "drive");
    root.mkdirs();
    return root;
  }

  public Files j() {
    return new Files();
  }

  public Props k() {
    return new Props();
  }

  public Children i() {
    return new Children();
  }

  public com.google.b.a.b.a.b f() {
    return new com.google.b.a.b.a.b();
  }

  public Requests d() {
    return new Requests();
  }

  /** A request to the store, sent by b() or queued on a batch. */
  public abstract class Request<T> implements Callable<T> {
    abstract T run() throws IOException;

    public final T b() throws IOException {
      if (credential.b() == null) {
        throw new com.google.b.a.b.b.a.b.a.e(credential.a());
      }
      // Requests run one at a time across the whole process, since every one locks this class; the
      // Drive service does not serialize its requests like this.
      synchronized (a_2.class) {
        return run();
      }
    }

    @Override
    public final T call() throws IOException {
      return b();
    }

    public final void a(com.google.b.a.b.a.b batch, com.google.b.a.b.a.a callback) {
      batch.a(this, callback);
    }
  }

  /** Lists the files matching the query set by a(String). */
  public final class Query extends Request<i> {
    private String query = "";

    public Query a(String query) {
      this.query = query;
      return this;
    }

    @Override
    i run() throws IOException {
      return new i(find(query));
    }
  }

  public final class Files {
    public Query a() {
      return new Query();
    }

    /** Deletes a file or folder. */
    public Request<Void> a(final String id) {
      return new Request<Void>() {
        @Override
        Void run() throws IOException {
          load(id);
          // Only the folder's own two files go, so its children stay stored and still list this id
          // among their parents, whereas Drive deletes a folder's contents with it.
          stored(id, "").delete();
          stored(id, ".properties").delete();
          return null;
        }
      };
    }

    public Request<c> b(final String id) {
      return new Request<c>() {
        @Override
        c run() throws IOException {
          return toFile(id, load(id));
        }
      };
    }

    /** Creates a file (or folder) without content. */
    public Request<c> a(c body) {
      return a(body, null);
    }

    /** Creates a file with the content. */
    public Request<c> a(final c body, final com.google.b.a.c.e content) {
      return new Request<c>() {
        @Override
        c run() throws IOException {
          String id = UUID.randomUUID().toString();
          Properties metadata = new Properties();
          metadata.setProperty("trashed", "false");
          write(metadata, body);
          if (content != null) {
            OutputStream out = new FileOutputStream(stored(id, ""));
            try {
              com.google.b.a.f.e.a(new FileInputStream(content.a()), out);
            } finally {
              out.close();
            }
          }
          save(id, metadata);
          return toFile(id, metadata);
        }
      };
    }

    /** Changes the fields the body sets. */
    public Request<c> a(final String id, final c body) {
      return new Request<c>() {
        @Override
        c run() throws IOException {
          Properties metadata = load(id);
          write(metadata, body);
          save(id, metadata);
          return toFile(id, metadata);
        }
      };
    }
  }

  public final class Props {
    /** Sets a custom property of a file. */
    public Request<l> a(final String fileId, final l property) {
      return new Request<l>() {
        @Override
        l run() throws IOException {
          Properties metadata = load(fileId);
          metadata.setProperty("property." + property.get("key"),
              String.valueOf(property.get("value")));
          save(fileId, metadata);
          return property;
        }
      };
    }
  }

  public final class Children {
    /** Lists the files in a folder. */
    public Request<com.google.b.b.a.a.a> a(final String folderId) {
      return new Request<com.google.b.b.a.a.a>() {
        @Override
        com.google.b.b.a.a.a run() throws IOException {
          load(folderId);
          // Each child comes back as a full file with its metadata, whereas the Drive service's
          // children list holds references that carry little more than each child's id.
          return new com.google.b.b.a.a.a(find("'" + folderId + "' in parents and trashed=false"));
        }
      };
    }
  }

  /** Plain HTTP requests; the app sends only GETs of download URLs. */
  public static final class Requests {
    /**
     * The method and content are ignored, so every request becomes a plain read of the URL, unlike
     * a real request factory, which sends the method it is given.
     */
    public HttpRequest a(String method, com.google.b.a.c.g url, com.google.b.a.c.e content) {
      return new HttpRequest(url);
    }
  }

  public static final class HttpRequest {
    private final com.google.b.a.c.g url;

    HttpRequest(com.google.b.a.c.g url) {
      this.url = url;
    }

    public HttpResponse p() throws IOException {
      return new HttpResponse(new URL(url.toString()).openStream());
    }
  }

  public static final class HttpResponse {
    private final InputStream content;

    HttpResponse(InputStream content) {
      this.content = content;
    }

    public InputStream h() {
      return content;
    }
  }

  private static File stored(String id, String suffix) {
    return new File(root(), id + suffix);
  }

  private static Properties load(String id) throws IOException {
    File file = stored(id, ".properties");
    if (!file.isFile()) {
      throw new com.google.b.a.b.c.d(404, "File not found: " + id);
    }
    Properties metadata = new Properties();
    InputStream in = new FileInputStream(file);
    try {
      metadata.load(in);
    } finally {
      in.close();
    }
    return metadata;
  }

  private static void save(String id, Properties metadata) throws IOException {
    OutputStream out = new FileOutputStream(stored(id, ".properties"));
    try {
      metadata.store(out, null);
    } finally {
      out.close();
    }
  }

  /** Copies the fields a request body sets into the stored metadata. */
  private static void write(Properties metadata, c body) {
    for (Map.Entry<String, Object> field : body.entrySet()) {
      Object value = field.getValue();
      if (field.getKey().equals("parents")) {
        StringBuilder ids = new StringBuilder();
        for (j parent : body.h()) {
          ids.append(parent.a()).append(',');
        }
        metadata.setProperty("parents", ids.toString());
      } else if (field.getKey().equals("properties")) {
        for (Object property : (List<?>) value) {
          Map<?, ?> map = (Map<?, ?>) property;
          metadata.setProperty("property." + map.get("key"), String.valueOf(map.get("value")));
        }
      } else if (value instanceof String) {
        metadata.setProperty(field.getKey(), (String) value);
      }
    }
  }

  private static c toFile(String id, Properties metadata) {
    c file = new c().d("id", id).d("title", metadata.getProperty("title"))
        .d("mimeType", metadata.getProperty("mimeType"))
        .a(metadata.getProperty("description"));
    List<j> parents = new ArrayList<j>();
    for (String parent : metadata.getProperty("parents", "").split(",")) {
      if (parent.length() > 0) {
        parents.add(new j().a(parent));
      }
    }
    file.a(parents);
    ArrayList<com.google.b.a.f.a_2> properties = new ArrayList<com.google.b.a.f.a_2>();
    for (String name : metadata.stringPropertyNames()) {
      if (name.startsWith("property.")) {
        com.google.b.a.f.a_2 property = new com.google.b.a.f.a_2();
        property.put("key", name.substring("property.".length()));
        property.put("value", metadata.getProperty(name));
        properties.add(property);
      }
    }
    if (!properties.isEmpty()) {
      file.d("properties", properties);
    }
    File content = stored(id, "");
    if (content.isFile()) {
      // The download URL is a file: URI of the local content, opened with no authorization; a
      // missing content file fails in HttpRequest.p() with the stream's own IOException rather
      // than an HTTP error answer.
      file.d("downloadUrl", content.toURI().toString());
    }
    return file;
  }

  /** The stored files that match every term of the query. */
  private static List<c> find(String query) throws IOException {
    List<String[]> terms = new ArrayList<String[]>();
    Matcher m = TERM.matcher(query);
    for (int pos = 0; pos < query.length(); pos = m.end()) {
      m.region(pos, query.length());
      if (!m.lookingAt()) {
        throw new com.google.b.a.b.c.d(400, "Invalid query: " + query);
      }
      if (m.group(1) != null) {
        terms.add(new String[] {null, unescape(m.group(1))});
      } else {
        terms.add(new String[] {m.group(2), m.group(3) != null ? unescape(m.group(3)) : m.group(4)});
      }
    }
    List<c> found = new ArrayList<c>();
    String[] names = root().list();
    Arrays.sort(names);
    for (String name : names) {
      if (!name.endsWith(".properties")) {
        continue;
      }
      String id = name.substring(0, name.length() - ".properties".length());
      Properties metadata = load(id);
      boolean matches = true;
      for (String[] term : terms) {
        matches &= term[0] == null
            ? Arrays.asList(metadata.getProperty("parents", "").split(",")).contains(term[1])
            : term[1].equals(metadata.getProperty(term[0]));
      }
      if (matches) {
        found.add(toFile(id, metadata));
      }
    }
    // All matches come back in one list with no page token, whereas Drive may split a long result
    // into pages.
    return found;
  }

  private static String unescape(String quoted) {
    return quoted.replaceAll("\\\\(.)", "$1");
  }
}
