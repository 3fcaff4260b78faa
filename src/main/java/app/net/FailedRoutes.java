/*
 * An insertion-ordered set of routes, so each route is stored only once.
 */
package app.net;

import java.util.LinkedHashSet;

public final class FailedRoutes {
  public final LinkedHashSet routes = new LinkedHashSet<>();
}
