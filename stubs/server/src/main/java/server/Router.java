package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: verb + path pattern -> handler. A pattern segment "{name}" takes one path
 * segment; "{name*}" at the end takes the rest of the path. Where two patterns match, the one with
 * more literal segments wins (GET /lines/all before GET /lines/{code}).
 */
final class Router {
	interface Handler {
		/** Returns the envelope's data: a JsonElement, or null for no data. */
		Object handle(Call call);
	}

	enum Auth {
		/** Anyone; a token that is unknown or expired is ignored (sign-in, token refresh). */
		NONE,
		/** Anyone; the user is known when a valid token came with the call. */
		OPTIONAL,
		/** A signed-in user only. */
		USER
	}

	static final class Route {
		final String verb;
		final String[] parts;
		final Auth auth;
		final Handler handler;
		final int literals;

		Route(String verb, String pattern, Auth auth, Handler handler) {
			this.verb = verb;
			this.parts = pattern.substring(1).split("/");
			this.auth = auth;
			this.handler = handler;
			int n = 0;
			for (String p : parts) {
				if (!p.startsWith("{")) {
					n++;
				}
			}
			this.literals = n;
		}

		Map<String, String> match(String[] segs) {
			Map<String, String> vars = new HashMap<>();
			for (int i = 0; i < parts.length; i++) {
				String p = parts[i];
				if (p.endsWith("*}")) {
					if (i >= segs.length) {
						return null;
					}
					vars.put(p.substring(1, p.length() - 2), String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
					return vars;
				}
				if (i >= segs.length) {
					return null;
				}
				if (p.startsWith("{")) {
					vars.put(p.substring(1, p.length() - 1), segs[i]);
				} else if (!p.equals(segs[i])) {
					return null;
				}
			}
			return segs.length == parts.length ? vars : null;
		}
	}

	static final class Match {
		final Route route;
		final Map<String, String> vars;

		Match(Route route, Map<String, String> vars) {
			this.route = route;
			this.vars = vars;
		}
	}

	private final List<Route> routes = new ArrayList<>();

	void get(String pattern, Auth auth, Handler h) {
		routes.add(new Route("GET", pattern, auth, h));
	}

	void post(String pattern, Auth auth, Handler h) {
		routes.add(new Route("POST", pattern, auth, h));
	}

	void put(String pattern, Auth auth, Handler h) {
		routes.add(new Route("PUT", pattern, auth, h));
	}

	void delete(String pattern, Auth auth, Handler h) {
		routes.add(new Route("DELETE", pattern, auth, h));
	}

	/** The path's segments are already URL-decoded one by one, so "%2F" stays inside its segment. */
	Match find(String verb, String[] segs) {
		Match best = null;
		for (Route r : routes) {
			if (!r.verb.equals(verb)) {
				continue;
			}
			Map<String, String> vars = r.match(segs);
			if (vars != null && (best == null || r.literals > best.route.literals)) {
				best = new Match(r, vars);
			}
		}
		return best;
	}

	/** True when the path is known under another verb. */
	boolean knows(String[] segs) {
		for (Route r : routes) {
			if (r.match(segs) != null) {
				return true;
			}
		}
		return false;
	}
}
