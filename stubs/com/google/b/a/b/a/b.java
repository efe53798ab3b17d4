// Stand-in for the Drive client's batch: requests queued on it run together in a().
package com.google.b.a.b.a;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class b {
  private final List<Callable<?>> requests = new ArrayList<Callable<?>>();
  private final List<a> callbacks = new ArrayList<a>();

  /** Queues a request. */
  public void a(Callable<?> request, a callback) {
    requests.add(request);
    callbacks.add(callback);
  }

  /** Runs the queued requests in order, telling each callback its result. */
  public void a() throws IOException {
    for (int n = 0; n < requests.size(); n++) {
      Object response;
      try {
        response = requests.get(n).call();
      } catch (com.google.b.a.b.c.d e) {
        callbacks.get(n).a(new com.google.b.a.b.c.a(e.getMessage()));
        continue;
      } catch (IOException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException(e);
      }
      callbacks.get(n).a(response, new com.google.b.a.c.l());
    }
    requests.clear();
    callbacks.clear();
  }
}
