/*
 * Starts a local HTTP server on a free port and checks what the engine receives. The server
 * answers /short with "zombie", /missing with 404, and any other path with 40000 bytes of "z".
 * Downloads run on their own threads, so the test draws frames, with short sleeps, until four
 * download results have reached the engine or 500 frames have passed.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Downloads from a small HTTP server on this machine, handed to the engine on the render thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Host
{
	private HttpServer server;
	
	@Before
	public void startServer() throws Exception
	{
		Host.createSurface(activity);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/short") ? "zombie" : "z".repeat(40000)).getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
	
	@After
	public void stopServer()
	{
		server.stop(0);
	}
	
	private String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
	
	@Test
	public void bodiesReachTheEngineAsSlicesAndFailuresAsFailed() throws Exception
	{
		// Binding and closing a socket gives a port where nothing listens, so that download fails
		// to connect.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		DownloadManager downloads = (DownloadManager) NativeGateway.getDownloadManager();
		// Handles count from 1 in the order the downloads start.
		assertEquals(1, downloads.download(url("/short")));
		assertEquals(2, downloads.download(url("/long")));
		assertEquals(3, downloads.download(url("/missing")));
		assertEquals(4, downloads.download("http://127.0.0.1:" + closedPort + "/"));
		String engine = "";
		// Splitting on the marker gives five pieces once four results have appeared.
		for (int frame = 0; frame < 500 && engine.split("engine: download").length < 5; frame++)
		{
			Thread.sleep(10);
			Host.drawFrames(activity, 1);
			engine += Host.output();
		}
		assertTrue(engine.contains("engine: downloadCompleted(1, [6], zombie)"));
		Matcher sizes = Pattern.compile("downloadCompleted\\(2, \\[([0-9, ]+)\\], zzz").matcher(engine);
		assertTrue(sizes.find());
		// The long body arrives in more than one slice, and the slice sizes add up to the 40000
		// bytes sent.
		assertEquals(40000, Arrays.stream(sizes.group(1).split(", ")).mapToInt(Integer::parseInt).sum());
		assertTrue(engine.contains("engine: downloadFailed(3)"));
		assertTrue(engine.contains("engine: downloadFailed(4)"));
		// Every handle is released once its result has been handed over.
		assertTrue(downloads.mDownloads.getValues().isEmpty());
	}
	
	@Test
	public void idAllocatorCountsFromOneAndJoinsReleasedNeighbours()
	{
		IdAllocator ids = new IdAllocator();
		for (int id = 1; id <= 5; id++)
			assertEquals(id, ids.allocateId("value " + id));
		assertEquals("value 3", ids.getValue(3));
		for (int id : new int[] { 4, 2, 3 })
			ids.release(id);
		assertNull(ids.getValue(3));
		// After 4, 2 and 3 are released, the free ranges are 6 up to MAX_VALUE and 2 to 4, the
		// released ids joined into one range.
		assertEquals("[Pair{6 2147483647}, Pair{2 4}]", ReflectionHelpers.getField(ids, "m_idRanges").toString());
		ids.release(5);
		ids.release(1);
		// released neighbours join; 1 joins them to the current range, which wraps past MAX_VALUE
		assertEquals("[Pair{6 5}]", ReflectionHelpers.getField(ids, "m_idRanges").toString());
		// Allocation continues from the current range at 6, not from the freed ids.
		assertEquals(6, ids.allocateId("next"));
	}
}
