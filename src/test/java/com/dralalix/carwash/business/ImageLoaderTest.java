/*
 * Serves a 30 x 20 two-colour image on loopback for each test, encoded in whatever format the
 * request path's extension names. ImageLoader then loads it into 60 x 60 ImageViews as a plain
 * image, a rounded image, a circle and a GIF. A fifth view gets an app drawable. The test runs the
 * main looper until all five views hold a drawable. It then checks each bitmap's size, and that
 * the GIF gets a GifDrawable.
 */
package com.dralalix.carwash.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dralalix.carwash.business.tools.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ImageLoader's images, as the app shows them: from the network, and one from the app's drawables. A 30 x 20 image, in PNG and in GIF, is served on
 * 127.0.0.1 by the test.
 */
public class ImageLoaderTest extends AppTestCase {

    private HttpServer images;

    @Before
    public void serveImages() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. A backlog of 0 asks for
        // the default.
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The text after the last dot picks the ImageIO format, so "animated.gif" is served as
            // GIF.
            byte[] body = image(path.substring(path.lastIndexOf('.') + 1));
            // The body length is sent ahead as the content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        images.start();
    }

    @After
    public void stopServingImages() {
        // The server stops at once, so the next test starts its own.
        images.stop(0);
    }

    private static byte[] image(String format) throws IOException {
        BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                // The left 15 columns are one colour and the right 15 another.
                image.setRGB(x, y, x < 15 ? 0x3366CC : 0xFFCC00);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return bytes.toByteArray();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/" + name;
    }

    private static ImageView imageView() {
        ImageView view = new ImageView(CWBApp.getAppContext());
        // Fixed 60 x 60 layout params give the loader a target size. The plain image is fitted to
        // it: 60 wide.
        view.setLayoutParams(new ViewGroup.LayoutParams(60, 60));
        return view;
    }

    /** The bitmap shown, also when it is cross-faded in. */
    private static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of a cross-fade is the image being faded in.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return ((GlideBitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void plainRoundCircleAndGifImagesReachTheirViews() {
        ImageView plain = imageView();
        ImageView round = imageView();
        ImageView circle = imageView();
        ImageView animated = imageView();
        ImageView resource = imageView();

        ImageLoader.showImage(plain, url("plain.png"));
        ImageLoader.showRoundImage(round, url("round.png"), 0);
        ImageLoader.showCircleImage(circle, url("circle.png"));
        ImageLoader.showGif(animated, Uri.parse(url("animated.gif")));
        ImageLoader.showImage(resource, R.drawable.wo);
        await(() -> plain.getDrawable() != null && round.getDrawable() != null && circle.getDrawable() != null
                && animated.getDrawable() != null && resource.getDrawable() != null);

        // the plain one is fitted to the view; rounded corners keep the size, the circle is cut from the middle square
        assertEquals(60, bitmap(plain).getWidth());
        // With a radius of 0 the rounded image keeps the source's 30 x 20 size.
        assertEquals(30, bitmap(round).getWidth());
        assertEquals(20, bitmap(round).getHeight());
        // The circle is cut from a square whose side is the shorter edge: min(30, 20) = 20.
        assertEquals(20, bitmap(circle).getWidth());
        assertEquals(20, bitmap(circle).getHeight());
        // The GIF is checked only for its drawable type, not its size.
        assertTrue(animated.getDrawable() instanceof GifDrawable);
    }
}
