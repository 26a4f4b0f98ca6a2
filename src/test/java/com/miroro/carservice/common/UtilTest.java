/*
 * Robolectric tests that call the Util helpers with inputs at the edges of what they accept: text
 * conversions, a stream copy, bitmap saves, an image without Content-Length, centring on a Canvas,
 * dialogs with no callback and an image save from an unserved URI. Files go into a TemporaryFolder
 * that JUnit creates before each test and deletes after it.
 */
package com.miroro.carservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void textHelpersReadTheWholeText() {
        assertTrue(Util.checkSpecialCharacter("a!"));
        assertFalse(Util.checkSpecialCharacter("강남 11"));
        assertEquals("3.5", Util.getStringToFloat("3.5", 2));
        // Two decimals at most: 3.14159 keeps 3.14, and 3.5 is not padded to 3.50.
        assertEquals("3.14", Util.getStringToFloat("3.14159", 2));
        // The text is percent-encoded from its bytes in the named charset, two bytes for this
        // syllable in EUC-KR.
        assertEquals("%B0%A1", Util.enCoder("가", "euc-kr"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A two-digit birth year is read as 1985 for 85 and 2005 for 05, and the age is the
        // current year minus that.
        assertEquals(String.valueOf(year - 1985), Util.getBirthToAge("850101", 0));
        assertEquals(String.valueOf(year - 2005), Util.getBirthToAge("050101", 0));
        // With 0 as the second argument both ages come back, but one above the age gives null.
        assertNull(Util.getBirthToAge("050101", year - 2005 + 1));
    }

    @Test
    public void filesAreWrittenWholeOrNotAtAll() throws Exception {
        final String copy = folder.getRoot() + "/copy";
        // a network stream: available() says 0; the copy runs apart so that a copy that never ends fails
        FutureTask<Boolean> saving = new FutureTask<>(() -> Util.saveFile(new FilterInputStream(new ByteArrayInputStream(new byte[20000])) {
            @Override
            public int available() {
                return 0;
            }
        }, copy));
        // A daemon thread keeps a copy that never ends from holding the JVM open, and get with a
        // 10 second timeout then fails the test.
        Thread thread = new Thread(saving);
        thread.setDaemon(true);
        thread.start();
        assertTrue(saving.get(10, TimeUnit.SECONDS));
        assertEquals(20000, new File(copy).length());

        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Util.setResizeBitmapSave(bitmap, 480, 480, folder.getRoot().getPath(), "saved.jpg", true);
        assertTrue(new File(folder.getRoot(), "saved.jpg").length() > 0);
        // The missing folder is not created, so no file appears, and the call still returns
        // normally.
        Util.setResizeBitmapSave(bitmap, 480, 480, folder.getRoot() + "/missing", "saved.jpg", true);
        assertFalse(new File(folder.getRoot(), "missing/saved.jpg").exists());
    }

    @Test
    public void anImageWithoutContentLengthLoads() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);       // chunked: no Content-Length
            OutputStream out = exchange.getResponseBody();
            out.write(png.toByteArray());
            out.close();
        });
        server.start();
        try {
            assertNotNull(Util.getImageFromURL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSmallBitmapIsCentredInItsRect() {
        final int[] at = new int[2];
        // This Canvas only records where drawBitmap was asked to draw.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                at[0] = (int) left;
                at[1] = (int) top;
            }
        };
        // The rect is 40 by 40 at (100, 200), so a 10 by 10 bitmap centred in it starts at 100 +
        // (40 − 10) / 2 = 115 and 200 + 15 = 215.
        Util.drawRectImage(canvas, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new Rect(100, 200, 140, 240));
        assertEquals(115, at[0]);
        assertEquals(215, at[1]);
    }

    @Test
    public void dialogsWithoutACallbackCancelAndAFailedImageSaveGivesNoName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.optionDialog(activity, "소속", null, new String[]{"강남지점"}, 0, null);
        // Cancelling each dialog must not fail without a callback, and idling the main looper runs
        // whatever the cancel posted.
        ShadowDialog.getLatestDialog().cancel();
        Util.dialogOption(activity, "소속", null, new String[]{"강남지점"}, 0, null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picked = new Intent().setData(Uri.parse("content://com.example.nowhere/images/1"));
        // A URI that no provider serves gives an empty name and writes nothing into the folder.
        assertEquals("", Util.imageSave(activity, picked, folder.getRoot() + "/", 7 * 1024 * 1024, 1, 80));
        assertEquals(0, folder.getRoot().list().length);
    }
}
