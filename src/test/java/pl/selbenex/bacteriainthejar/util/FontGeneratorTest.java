/*
 * Checks that building the game's fonts writes them as .fnt files and records the window size in
 * preferences. It then checks that those files are reused while the size stays the same, and
 * rebuilt when the size changes or a file is gone. Each step builds a new AssetFonts and inspects
 * the files, their modification times and the stored size.
 */
package pl.selbenex.bacteriainthejar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import org.junit.After;
import org.junit.Test;

import pl.selbenex.bacteriainthejar.Headless;
import pl.selbenex.bacteriainthejar.game.Assets;

public class FontGeneratorTest {

    @After
    public void restoreWindow() {
        // Puts the window back to 480 by 800, since the test resizes it and its first checks
        // expect that size.
        Headless.setWindowSize(480, 800);
    }

    @Test
    public void fontsAreGeneratedOnceAndLoadedFromTheCacheWhileTheWindowKeepsItsSize() {
        Headless.startGame(mock(IPlatformStuff.class));
        Preferences fontPrefs = Gdx.app.getPreferences("org.jrenner.superior.font");
        // Clearing the font folder and the stored size makes the first build start with no cache,
        // so it must generate.
        FontGenerator.getFontFile("").deleteDirectory();
        fontPrefs.clear();

        // first start: generated and written
        Assets.AssetFonts generated = Assets.instance.new AssetFonts();
        FileHandle small = FontGenerator.getFontFile("impact-small.fnt");
        FileHandle large = FontGenerator.getFontFile("impact-large.fnt");
        assertTrue(small.exists() && large.exists());
        assertEquals(480, fontPrefs.getInteger("display-width"));
        assertEquals(800, fontPrefs.getInteger("display-height"));

        // same size: the cached files are read, not written again, and give the same font
        small.file().setLastModified(1000);
        Assets.AssetFonts cached = Assets.instance.new AssetFonts();
        assertEquals(1000, small.lastModified());
        assertSameFont(generated.impactSmall, cached.impactSmall);
        assertSameFont(generated.impactBig, cached.impactBig);

        // another size: generated again
        Headless.setWindowSize(600, 1000);
        Assets.instance.new AssetFonts();
        assertNotEquals(1000, small.lastModified());
        assertEquals(600, fontPrefs.getInteger("display-width"));

        // a cache that can't be read is generated again
        large.delete();
        Assets.instance.new AssetFonts();
        assertTrue(large.exists());
    }

    private static void assertSameFont(BitmapFont expected, BitmapFont actual) {
        // Line height is compared within half a pixel, while the W advance and g height must match
        // exactly.
        assertEquals(expected.getLineHeight(), actual.getLineHeight(), 0.5f);
        assertEquals(expected.getData().getGlyph('W').xadvance, actual.getData().getGlyph('W').xadvance);
        assertEquals(expected.getData().getGlyph('g').height, actual.getData().getGlyph('g').height);
    }
}
