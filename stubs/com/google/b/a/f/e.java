// Stand-in for the Drive client's stream helpers.
package com.google.b.a.f;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class e {
  /** Copies in to out and closes in. */
  public static void a(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
  }
}
