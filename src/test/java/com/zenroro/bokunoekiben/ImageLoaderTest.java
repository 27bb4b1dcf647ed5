/*
 * Tests the image loading path against a local HTTP server that counts its hits. A UrlImageView
 * fetches a picture once, and a second view gets it straight from the ImageCache directory. Two
 * queued Channel requests for one URL cause a single fetch. deleteAll empties the cache. A second
 * test checks that an ad icon opens its page through an outside VIEW intent.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jp.fenvilix.lib.img.Channel;
import jp.fenvilix.lib.img.ImageCache;
import jp.fenvilix.lib.img.Request;
import jp.fenvilix.lib.img.UrlImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    private GameHost host;

    @After
    public void close() {
        if (server != null) {
            server.stop(0);
        }
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void pictureLoadsOnceThenComesFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 RGB PNG built in memory; the handler sends these bytes for every path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon/1.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File cacheDir = activity.getCacheDir();
        // Clearing the cache first makes the first view go to the server, so hits starts at 0.
        ImageCache.deleteAll(cacheDir);

        UrlImageView first = new UrlImageView(activity);
        activity.setContentView(first);
        first.setImageUrl(url);
        // Polls for at most 50 rounds of 100 ms, about five seconds, and idles the main looper
        // each round so that callbacks posted from the loading thread run.
        for (int i = 0; i < 50 && first.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("picture shown", first.getDrawable());
        assertEquals(1, hits.get());

        UrlImageView second = new UrlImageView(activity);
        second.setImageUrl(url);
        // The cached copy must be shown synchronously, with no looper idling, and the server must
        // not be hit again.
        assertNotNull("shown from the cache at once", second.getDrawable());
        assertEquals(1, hits.get());

        // Empties the cache again, so exactly one more server hit is expected for the two requests
        // below.
        ImageCache.deleteAll(cacheDir);
        Channel channel = new Channel(1);
        channel.startWorkers();
        CountDownLatch answered = new CountDownLatch(2);
        channel.putRequest(new Request(url, cacheDir, answered::countDown));
        channel.putRequest(new Request(url, cacheDir, answered::countDown));
        // Both callbacks must fire within ten seconds while hits rises only from 1 to 2, so the
        // second request was served from what the first one stored.
        assertTrue("a request queued behind the same picture is answered from the cache",
                answered.await(10, TimeUnit.SECONDS));
        assertEquals(2, hits.get());

        ImageCache.deleteAll(cacheDir);
        assertEquals(0, cacheDir.listFiles().length);
        assertNull(ImageCache.getImage(cacheDir, url));
    }

    @Test
    public void adIconOpensItsPageOutside() {
        host = GameHost.startFresh();
        assertTrue(host.tap("ad_icon_3"));
        // host.outside records intents that leave the app; the ad icon's must be the first one.
        Intent intent = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(host.activity().getString(R.string.ad_icon_url_base) + "3.html",
                intent.getDataString());
    }
}
