// Stand-in for the Drive client's map of a JSON object read from the server (e.g. a property).
package com.google.b.a.f;

import java.util.HashMap;

public final class a_2 extends HashMap<String, Object> {
}
