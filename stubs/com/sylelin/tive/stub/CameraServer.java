/*
 * STAND-IN for a network camera's web interface: a small HTTP server on 127.0.0.1 (free port) that
 * answers any path (e.g. a snapshot URL) with a real JPEG after Basic authentication with the id and
 * password it was started with (401 + WWW-Authenticate otherwise). While running it is announced to the
 * jniRTSP stand-in (camera discovery, DDVRLS address service). Tests and the start example use it; no fixed address.
 */
package com.sylelin.tive.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import exam.aview.jniRTSP;

public class CameraServer
{
	private HttpServer mServer;
	private String mAuth;
	private byte[] mJpeg;

	/** Starts answering on a free loopback port and returns it. */
	public synchronized int start(String id, String pw) throws IOException {
		stop();
		mAuth = "Basic " + Base64.getEncoder().encodeToString((id + ":" + pw).getBytes(StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int port = mServer.getAddress().getPort();
		// the picture shows the port's last digits, in the colour jniRTSP.frameColor(port % 100)
		mJpeg = jniRTSP.frameJpeg(320, 240, port % 100, port / 100 % 1000);
		mServer.createContext("/", this::handle);
		mServer.start();
		jniRTSP.announceCamera("127.0.0.1", port, id, pw);
		return port;
	}

	public synchronized void stop() {
		if (mServer == null)
			return;
		jniRTSP.withdrawCamera("127.0.0.1", mServer.getAddress().getPort());
		mServer.stop(0);
		mServer = null;
	}

	private void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		byte[] body = mJpeg;
		if (!mAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
			body = "401 Unauthorized".getBytes(StandardCharsets.US_ASCII);
			ex.sendResponseHeaders(401, body.length);
		} else {
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
