/*
 * Runs TiandituClient against a local HttpServer whose address and key come from system
 * properties. Each test sets the body, and the status if needed, that the handler returns, then
 * calls the client. It checks the decoded query of the request and how the response maps into
 * results or an ApiException.
 */
package com.galvono.baby.utils.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TiandituClientTest {

    private HttpServer server;
    /**
     * The decoded query string of the most recent request, written by the server thread.
     */
    private String lastQuery;
    private int status = 200;
    private String body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw query is decoded so assertions can match JSON text such as "lon":116.37304
            // literally.
            lastQuery = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        System.setProperty("app.tiandituHost", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("app.tiandituKey", "test-key");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("app.tiandituHost");
        System.clearProperty("app.tiandituKey");
    }

    @Test
    public void reverseGeocodeNamesTheNearestPlaceAndKeepsThePoint() throws Exception {
        body = "{\"status\":\"0\",\"msg\":\"ok\",\"result\":{\"formatted_address\":\"北京市西城区大红罗厂街\","
                + "\"addressComponent\":{\"poi\":\"西什库教堂\",\"road\":\"大红罗厂街\",\"city_code\":\"156110000\"}}}";
        TiandituClient.GeocodeResult r = TiandituClient.reverseGeocode(39.92594, 116.37304);
        assertTrue(lastQuery.contains("tk=test-key") && lastQuery.contains("\"lon\":116.37304"));
        assertEquals("西什库教堂", r.address.getSimpleAddress());
        assertEquals("北京市西城区大红罗厂街", r.address.getDetailAddress());
        // The latitude is not in the response body, so it comes from the point passed in.
        assertEquals(39.92594, r.address.getLatitude(), 0);
        assertEquals("大红罗厂街", r.road);
        assertEquals("156110000", r.cityCode);
        assertFalse(r.flag);
    }

    @Test
    public void poisCarryTheirOwnCoordinates() throws Exception {
        // lonlat lists the longitude first: 116.41 is the longitude and 39.91 the latitude.
        body = "{\"status\":{\"infocode\":1000},\"pois\":[{\"name\":\"公园\",\"address\":\"东城区\",\"lonlat\":\"116.41,39.91\"}]}";
        List<TiandituClient.PoiResult> pois = TiandituClient.searchPois("公园", 39.9, 116.4, 1000, 10);
        assertEquals(1, pois.size());
        assertEquals(39.91, pois.get(0).latitude, 0);
        assertEquals(116.41, pois.get(0).address.getLongitude(), 0);
        // The points differ by 0.01 degrees on each axis, roughly 1.1 km north and 0.85 km east,
        // so they are about 1.4 km apart.
        assertTrue(TiandituClient.distanceMeters(39.9, 116.4, 39.91, 116.41) > 1000);
    }

    @Test
    public void rateLimitIsReportedAsThrottled() {
        status = 429;
        body = "{}";
        try {
            TiandituClient.suggest("公园", 39.9, 116.4, 10, "156110000");
            // fail() throws an AssertionError, which the catch below does not take, so the test
            // fails if no exception comes.
            fail();
        } catch (TiandituClient.ApiException e) {
            assertTrue(e.isThrottled());
        }
    }
}
