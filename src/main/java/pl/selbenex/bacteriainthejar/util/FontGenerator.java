package pl.selbenex.bacteriainthejar.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.tools.bmfont.BitmapFontWriter;

/**
 * Generates bitmap fonts from TrueType files and keeps them in a cache in local storage.
 */
public class FontGenerator {

    private static final String CACHE_DIR = "generated-fonts/";

    public static FileHandle getFontFile(String fileName) {
        return Gdx.files.local(CACHE_DIR + fileName);
    }

    /**
     * Generates the font and writes it to the cache as fontName.fnt with its page images.
     */
    public static BitmapFont generateFontWriteFiles(String fontName, FileHandle fontFile, int fontSize,
                                                    int pageWidth, int pageHeight) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        parameter.packer = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 2, false);
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        // The page textures release their pixmaps when the font disposes them.
        font.setOwnsTexture(true);

        FileHandle fntFile = getFontFile(fontName + ".fnt");
        String[] pageRefs = BitmapFontWriter.writePixmaps(parameter.packer.getPages(), fntFile.parent(), fontName);
        BitmapFontWriter.writeFont(font.getData(), pageRefs, fntFile,
                new BitmapFontWriter.FontInfo(fontName, fontSize), pageWidth, pageHeight);
        return font;
    }
}
