/*
 * Replacement written for this project for android.net.http.AndroidHttpClient, which Android dropped after
 * API 22 (the SDK 35 jar has none). It hands each request on to httpclient 4.5; the callers use only
 * newInstance, execute and close.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// plain http only: httpclient's TLS factory does not load beside the org.apache.http classes of android-all
		HttpClientBuilder builder = HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
		if (userAgent != null) {
			builder.setUserAgent(userAgent);
		}
		// Android's class turns redirects off and sets 60-second timeouts; this builder keeps
		// httpclient's defaults, which follow redirects and set no timeouts.
		return new AndroidHttpClient(builder.build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
