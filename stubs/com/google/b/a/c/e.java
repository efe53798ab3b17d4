// Stand-in for the Drive client's upload content: a local file.
package com.google.b.a.c;

import java.io.File;

public final class e {
  private final File file;

  public e(String type, File file) {
    this.file = file;
  }

  public File a() {
    return file;
  }
}
