// Stand-in for the Drive client's HTTP headers of an answer.
package com.google.b.a.c;

import java.util.HashMap;

public final class l extends HashMap<String, Object> {
}
