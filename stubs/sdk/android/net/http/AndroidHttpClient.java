/*
 * Replacement written for this project for android.net.http.AndroidHttpClient, which Android dropped after
 * API 22 (the SDK 35 jar has none). It hands each request on to httpclient 4.5; the callers use only
 * newInstance, execute and close.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpClientBuilder builder = HttpClientBuilder.create();
		if (userAgent != null) {
			builder.setUserAgent(userAgent);
		}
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
