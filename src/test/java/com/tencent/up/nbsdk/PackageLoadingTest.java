/*
 * Runs NBAdapter.openUrl against a local HttpServer and waits for the loader's worker thread
 * through waitForLoader. Load mode "1" downloads the url itself as the package. Load mode "2"
 * first asks the url as a package server, then either downloads the package_url it answers or
 * keeps its h5_url and shows nothing. Each request path is logged in requests, so tests can check
 * which requests were made and in what order.
 */
package com.tencent.up.nbsdk;

import static com.tencent.up.nbsdk.example.GameStart.nbView;
import static com.tencent.up.nbsdk.example.GameStart.waitForLoader;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.up.nb.NBLoader;
import com.tencent.up.nb.ParamManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Loads against a package server on 127.0.0.1 that serves /nb.bundle and answers at /package. */
@RunWith(RobolectricTestRunner.class)
public class PackageLoadingTest extends NBViewTestBase {
    /**
     * The bytes served as the package; after a download, the stored package file must equal them
     * byte for byte.
     */
    private static final byte[] PACKAGE = "page package".getBytes(StandardCharsets.UTF_8);
    /**
     * Written from the server's handler thread while the test thread reads it, hence a thread-safe
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * What /package answers; any test that requests it sets this first, since the handler calls
     * getBytes on it.
     */
    private String answer;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which base then reads back, so tests never
        // clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/nb.bundle", exchange -> reply(exchange, PACKAGE));
        server.createContext("/package", exchange -> reply(exchange, answer.getBytes(StandardCharsets.UTF_8)));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void reply(HttpExchange exchange, byte[] body) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        // Every known path answers 200 with its exact length, so the loader's HTTP_OK check
        // passes; a path with no context, such as /missing.bundle, gets the server's 404.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void loadModeOneShowsTheViewAfterTheDownload() throws Exception {
        // Load mode "1" without debug params shows the view only after the download, and the
        // package file then holds exactly the served bytes.
        NBAdapter.openUrl(base + "/nb.bundle", "{}", "1");
        waitForLoader(activity);
        assertNotNull(nbView(activity));
        assertArrayEquals(PACKAGE, Files.readAllBytes(NBLoader.getInstance(activity).getPackageFile().toPath()));
    }

    @Test
    public void aFailedDownloadShowsNothingAndALaterCallOpens() throws Exception {
        // The 404 fails the download, so no view shows and no package file is left. The open must
        // not stay blocked: the next call, with a good url, shows the view.
        NBAdapter.openUrl(base + "/missing.bundle", "{}", "1");
        waitForLoader(activity);
        assertNull(nbView(activity));
        assertFalse(NBLoader.alreadyHasPackage());

        NBAdapter.openUrl(base + "/nb.bundle", "{}", "1");
        waitForLoader(activity);
        assertNotNull(nbView(activity));
    }

    @Test
    public void loadModeTwoAsksThePackageServerThenDownloads() throws Exception {
        // The query carries appKey, gameId and openId from the params, then system=Android. The
        // package is fetched only after the server answers.
        answer = "{\"use_nb\": true, \"package_url\": \"" + base + "/nb.bundle\"}";
        NBAdapter.openUrl(base + "/package", "{\"appKey\":\"k1\",\"gameId\":\"g1\",\"openId\":\"o1\"}", "2");
        waitForLoader(activity);
        assertNotNull(nbView(activity));
        assertEquals(Arrays.asList("/package?appKey=k1&gameId=g1&openId=o1&system=Android", "/nb.bundle"), requests);
    }

    @Test
    public void anH5AnswerShowsNothingAndTheNextOpenIsNotBlocked() throws Exception {
        answer = "{\"use_nb\": false, \"h5_url\": \"https://h5.example/page\"}";
        // The answer picks H5: only /package?v=2 is requested, nothing is downloaded, no view
        // shows, and ParamManager keeps the h5_url.
        NBAdapter.openUrl(base + "/package?v=2", "{\"appKey\":\"k1\"}", "2");
        waitForLoader(activity);
        assertNull(nbView(activity));
        assertEquals(Arrays.asList("/package?v=2"), requests);
        assertEquals("https://h5.example/page", ParamManager.getH5Url());

        // A later load mode "1" open still shows the view, so the H5 outcome does not leave the
        // open blocked.
        NBAdapter.openUrl(base + "/nb.bundle", "{}", "1");
        waitForLoader(activity);
        assertNotNull(nbView(activity));
    }

    @Test
    public void preloadDownloadsThePackageOnceAndShowsNothing() throws Exception {
        // preloadPackage loads in the background and shows no view. The loop polls every 20 ms,
        // 1500 times at most, so for up to 30 s, until the file exists. A second preload with the
        // package present makes no request.
        EnterManager.preloadPackage(activity, base + "/nb.bundle");
        for (int i = 0; i < 1500 && !NBLoader.alreadyHasPackage(); i++) {
            Thread.sleep(20);
        }
        EnterManager.preloadPackage(activity, base + "/nb.bundle");
        assertEquals(Arrays.asList("/nb.bundle"), requests);
        assertNull(nbView(activity));
    }

    @Test
    public void theViewRunsTheModuleThatWasSet() throws Exception {
        // The module name set before the open is the one the view runs.
        NBAdapter.setModuleName("Mall");
        NBAdapter.openUrl(base + "/nb.bundle", "{}", "1");
        waitForLoader(activity);
        assertEquals("Mall", nbView(activity).getModuleName());
    }
}
