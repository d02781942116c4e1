/*
 * Performs blocking HTTP GET and form-encoded POST requests through HttpURLConnection and returns
 * the reply body as a string. Both request methods use the same 8000 ms timeout. They read the
 * body through getResponse only when the status is 200. Any other status, or any exception, leaves
 * the result as the string "404". The connection is disconnected in finally whenever it was
 * opened.
 */
package belrinor.MagicCall;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
	private static final int TIME_OUT = 8000;
	private static final int HTTP_OK = 200;
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes all the bytes at
	 * once with the platform default charset, so a multi-byte character split across two chunks
	 * still decodes whole. An empty stream yields an empty string, and the stream is not closed
	 * here.
	 */
	static String getResponse(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		return new String(bout.toByteArray());
	}

	static String HttpGet(String requrl) {
		String strResultCode = "404";
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(requrl).openConnection();
			connection.setDoInput(true);
			// TIME_OUT bounds the connect step and each read of the reply.
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod(METHOD_GET);
			connection.setRequestProperty("accept", "*/*");
			connection.connect();
			int code = connection.getResponseCode();
			if (code == HTTP_OK) {
				InputStream in = connection.getInputStream();
				strResultCode = getResponse(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return strResultCode;
	}

	static String HttpPost(String requrl, String strparam) {
		String strResultCode = "404";
		HttpURLConnection connection = null;
		// Encoded with the platform default charset, and the byte count, not the character count,
		// goes into Content-Length. A null strparam throws here, outside the try block, so that
		// exception reaches the caller.
		byte[] strData = strparam.getBytes();

		try {
			connection = (HttpURLConnection) new URL(requrl).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(METHOD_POST);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Length",
					String.valueOf(strData.length));
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.connect();
			// The body has to be written, flushed and closed before getResponseCode, because that
			// call sends the request and waits for the reply.
			DataOutputStream dataOutputStream = new DataOutputStream(
					connection.getOutputStream());
			dataOutputStream.write(strData);
			dataOutputStream.flush();
			dataOutputStream.close();
			int code = connection.getResponseCode();
			if (code == HTTP_OK) {
				InputStream in = connection.getInputStream();
				strResultCode = getResponse(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return strResultCode;
	}
}
