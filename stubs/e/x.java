/*
 * Stand-in for an HTTP client's request, known here by its shortened name; it hands on to
 * OkHttp's Request. The system property site.url, where set (such as http://127.0.0.1:8080),
 * takes the place of the scheme, host and port of every address, so that the app reads its pages
 * from a server on this machine.
 */
package e;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class x {
	final Request request;

	x(Request request) {
		this.request = request;
	}

	/** The request builder. */
	public static class a_2 {
		private final Request.Builder builder = new Request.Builder();

		/** Adds a header. */
		public a_2 b(String name, String value) {
			builder.addHeader(name, value);
			return this;
		}

		/** Sets the address. */
		public a_2 a(String url) {
			HttpUrl address = HttpUrl.get(url);
			String site = System.getProperty("site.url");
			if (site != null) {
				HttpUrl local = HttpUrl.get(site);
				address = address.newBuilder().scheme(local.scheme()).host(local.host())
						.port(local.port()).build();
			}
			builder.url(address);
			return this;
		}

		/** Builds the request. */
		public x a() {
			return new x(builder.build());
		}
	}
}
