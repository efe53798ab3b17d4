// Stand-in for the Drive client's file model (a file or folder and its metadata).
package com.google.b.b.a.a;

import java.util.List;

public final class c extends com.google.b.a.d.a {
  /** The description. */
  public String a() {
    return (String) get("description");
  }

  /** The URL the content is read from. */
  public String e() {
    return (String) get("downloadUrl");
  }

  public String g() {
    return (String) get("id");
  }

  @SuppressWarnings("unchecked")
  public List<j> h() {
    return (List<j>) get("parents");
  }

  public String i() {
    return (String) get("title");
  }

  /** Sets the description. */
  public c a(String description) {
    return d("description", description);
  }

  public c b(String mimeType) {
    return d("mimeType", mimeType);
  }

  public c c(String title) {
    return d("title", title);
  }

  public c a(List<j> parents) {
    return d("parents", parents);
  }

  public c a(f indexableText) {
    return d("indexableText", indexableText);
  }

  /** Sets any field, e.g. "properties". */
  public c d(String name, Object value) {
    put(name, value);
    return this;
  }
}
