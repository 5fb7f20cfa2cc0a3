/*
 * Stand-in for an HTTP client, known here by its shortened name, with its call, response and
 * body; each hands on to OkHttp.
 */
package e;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class u {
	private final OkHttpClient client = new OkHttpClient();

	/** Prepares the call of a request. */
	public b_2 a(x request) {
		return new b_2(client.newCall(request.request));
	}

	/** A call. */
	public static class b_2 {
		private final Call call;

		b_2(Call call) {
			this.call = call;
		}

		/** Runs the call and waits for its response. */
		public c_2 a() throws IOException {
			return new c_2(call.execute());
		}
	}

	/** A response. */
	public static class c_2 {
		private final Response response;

		c_2(Response response) {
			this.response = response;
		}

		/** Its body. */
		public d_2 e() {
			return new d_2(response.body());
		}
	}

	/** A response body. */
	public static class d_2 {
		private final ResponseBody body;

		d_2(ResponseBody body) {
			this.body = body;
		}

		/** Its bytes as a source. */
		public f.e_2 b() {
			return new f.e_2(body.source());
		}
	}
}
