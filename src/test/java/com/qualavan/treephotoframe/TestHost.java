package com.qualavan.treephotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * What the host gives the app in the start and the tests: the media provider stand-in, and the
 * promoted-apps feed of stubs/feed served on loopback, with AppConstantSever.AD_MAIN pointing at it.
 */
public class TestHost {
    /**
     * Static so the server outlives each test; only the first start() creates it, and later calls
     * reuse its port.
     */
    private static HttpServer server;

    public static void start() throws IOException {
        // Runs on every call, outside the null check, because Robolectric does not carry
        // registered providers from one test to the next.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (server == null) {
            // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            final String host = "127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // The path is resolved against the working directory; a missing file makes
                // readAllBytes throw out of the handler before any headers are sent.
                byte[] body = Files.readAllBytes(Paths.get("stubs/feed", path));
                if (path.endsWith(".xml")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
                }
                // The length is taken after the replacement, which changes the byte count.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        AppConstantSever.AD_MAIN = "http://127.0.0.1:" + server.getAddress().getPort() + "/homeads.xml";
    }

    /** Writes the red, green and blue photos that the pickers list; returns the blue one. */
    public static File photos() throws IOException {
        photo("Pictures/red.jpg", Color.RED);
        photo("Pictures/green.jpg", Color.GREEN);
        return photo("Pictures/blue.png", Color.BLUE);
    }

    /** Writes a photo of one colour with a white band at this path under external storage. */
    public static File photo(String name, Color color) throws IOException {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // y / 40 == 2 holds for rows 80 to 119, giving a white band across the middle
                // fifth of the 200-row image.
                image.setRGB(x, y, y / 40 == 2 ? 0xFFFFFF : color.getRGB());
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Any name not ending in .png is written as lossy JPEG, so colours read back can differ
        // slightly; the tests' 0xF0F0F0 masks allow for that.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    public static Intent nextIntent() {
        // Each call consumes one started intent and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that the app started last, as the host starts it, checked for its type. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextIntent();
        // Fails the test if the app started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup() has already run create, start and resume; idling the main looper then runs the
        // work the activity posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
