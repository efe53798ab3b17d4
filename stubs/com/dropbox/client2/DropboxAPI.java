// Stand-in for Dropbox's client2 SDK and its server: the app folder is a local folder (see root()).
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<S extends Session> {
    /** Metadata of a file or folder: its size in bytes, path, rev and the listed contents. */
    public static class Entry {
        public long bytes;
        public String path;
        public String rev;
        public List<Entry> contents;
    }

    /** What a download got: getMetadata() is the file's metadata. */
    public static final class DropboxFileInfo {
        private final Entry entry;

        DropboxFileInfo(Entry entry) {
            this.entry = entry;
        }

        public Entry getMetadata() {
            return entry;
        }
    }

    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S getSession() {
        return session;
    }

    /** The app folder: "dropbox" under the system property cloud.stub.dir (default: java.io.tmpdir/cloud-stub). */
    static File root() {
        String dir = System.getProperty("cloud.stub.dir",
                new File(System.getProperty("java.io.tmpdir"), "cloud-stub").getPath());
        return new File(dir, "dropbox");
    }

    /** Metadata of path, with the folder's contents when list is set. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        return entry(existing(path), list);
    }

    /** Opens the file at path. */
    public InputStream getFileStream(String path, String rev) throws DropboxException {
        try {
            return new FileInputStream(existing(path));
        } catch (FileNotFoundException e) {
            throw new DropboxServerException(404);
        }
    }

    /** Deletes the file or folder at path, with all it holds. */
    public void delete(String path) throws DropboxException {
        remove(existing(path));
    }

    /** Creates a folder; 403 when something is there already. */
    public Entry createFolder(String path) throws DropboxException {
        File folder = file(path);
        if (folder.exists()) {
            throw new DropboxServerException(403);
        }
        folder.mkdirs();
        return entry(folder, false);
    }

    /**
     * Stores a file. Unless parentRev names the rev of the file already at path, an existing file
     * is kept and the new one gets a free name: "a.amr", then "a (1).amr".
     */
    public Entry putFile(String path, InputStream in, long length, String parentRev,
            ProgressListener listener) throws DropboxException {
        File target = file(path);
        if (target.exists() && !(target.isFile() && rev(target).equals(parentRev))) {
            String name = target.getName();
            int dot = name.lastIndexOf('.');
            if (dot <= 0) {
                dot = name.length();
            }
            for (int n = 1; target.exists(); n++) {
                target = new File(target.getParentFile(),
                        name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
        }
        return write(target, in, length, listener);
    }

    /** Stores a file, replacing the one at path. */
    public Entry putFileOverwrite(String path, InputStream in, long length,
            ProgressListener listener) throws DropboxException {
        return write(file(path), in, length, listener);
    }

    /** Copies the file at path into out. */
    public DropboxFileInfo getFile(String path, String rev, OutputStream out,
            ProgressListener listener) throws DropboxException {
        File source = existing(path);
        try {
            InputStream in = new FileInputStream(source);
            try {
                copy(in, out, source.length(), listener);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            throw new DropboxServerException(404);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(entry(source, false));
    }

    /** The local file of a path; 401 while the session holds no token. */
    private File file(String path) throws DropboxServerException {
        if (session.getAccessTokenPair() == null) {
            throw new DropboxServerException(401);
        }
        return new File(root(), path);
    }

    private File existing(String path) throws DropboxServerException {
        File f = file(path);
        if (!f.exists()) {
            throw new DropboxServerException(404);
        }
        return f;
    }

    private static String rev(File f) {
        return Long.toHexString(f.lastModified());
    }

    private static Entry entry(File f, boolean list) {
        Entry e = new Entry();
        e.bytes = f.isFile() ? f.length() : 0;
        e.path = f.getPath().substring(root().getPath().length());
        e.rev = rev(f);
        if (list && f.isDirectory()) {
            e.contents = new ArrayList<Entry>();
            File[] children = f.listFiles();
            Arrays.sort(children);
            for (File child : children) {
                e.contents.add(entry(child, false));
            }
        }
        return e;
    }

    private static Entry write(File target, InputStream in, long length, ProgressListener listener)
            throws DropboxException {
        target.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out, length, listener);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return entry(target, false);
    }

    private static void copy(InputStream in, OutputStream out, long total,
            ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null) {
                listener.onProgress(done, total);
            }
        }
    }

    private static void remove(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        f.delete();
    }
}
