/*
 * Runs the launcher into the game. The launcher finishes itself after showing a 320 by 240 picture
 * and writing the pack file, and the game lands on the shop with the starting money. A second test
 * shows that a pack file already there keeps its contents.
 */
package com.zenroro.bokunoekiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LauncherTest extends GameTestBase {
    private static final File PACK_DIR = new File("/data/data/com.zenroro.bokunoekiben/gamedata");
    private static final File PACK_FILE = new File(PACK_DIR, "version.txt");

    @Test
    public void launchReachesTheShopWithItsMoney() throws Exception {
        // Deletes the file before its directory, because File.delete cannot remove a directory
        // that is not empty.
        PACK_FILE.delete();
        PACK_DIR.delete();
        host = GameHost.startFresh();

        assertTrue(host.launcher.get().isFinishing());
        ViewGroup content = host.launcher.get().findViewById(android.R.id.content);
        // The launch picture is the first child of the content view's first child.
        ImageView picture = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals("picture width", 320, shown.getWidth());
        assertEquals("picture height", 240, shown.getHeight());
        assertTrue(PACK_FILE.isFile());
        assertNotNull(host.find("shop_top_background"));
        assertEquals("3,000円", host.text("money_label"));
    }

    @Test
    public void packEntryAlreadyThereIsKept() throws Exception {
        PACK_DIR.mkdirs();
        Files.write(PACK_FILE.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        // Unlike startFresh, these steps reset the game after the pack file is written, then start
        // only the launcher, so the file exists before the launcher runs.
        host = new GameHost();
        GameHost.freshGame();
        host.startLauncher();

        assertEquals("mine", new String(Files.readAllBytes(PACK_FILE.toPath()), StandardCharsets.UTF_8));
    }
}
