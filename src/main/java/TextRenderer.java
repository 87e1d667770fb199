import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//**********************************************
/**
 * Draws every text with the phone's fonts: font 0 is plain (menu rows not selected), font 1 is
 * bold (the selected row, headers and every screen text).
 */
public final class TextRenderer {
    /**
     * Index 0 is plain and 1 is bold; currentFont selects one of the two.
     */
    private static final Font fonts[] =
    {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
    };
    /**
     * line height of font 0 and of font 1
     */
    public static final int lineHeights[] =
    {
        fonts[0].getHeight(), fonts[1].getHeight()
    };
    /**
     * selected font, 0 or 1
     */
    public static int currentFont;

    public static void setFont(int font) {
        // font must be 0 or 1, since it indexes both fonts and lineHeights.
        currentFont = font;
    }

    public static int measureWidth(String text) {
        return fonts[currentFont].stringWidth(text);
    }

    /**
     * Draws one line. The callers anchor it with VCENTER, which drawString refuses, so the line
     * is moved up by half its height and drawn from its top.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        // The callers leave the colour of their last fill, so the text sets its own.
        g.setColor(0x301020);
        g.setFont(fonts[currentFont]);
        // TOP replaces VCENTER and the top sits half a line up: with a line height of 16 at y 40,
        // the line is drawn from 32.
        g.drawString(text, x, y - (lineHeights[currentFont] >> 1), (anchor & ~Graphics.VCENTER) | Graphics.TOP);
    }

    /**
     * Wraps the text at spaces into lines no wider than width and stacks them down from y, as
     * many as fit above y + height. With HCENTER each line is centred in the box, else it starts
     * at x.
     */
    public static void drawText(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        Font font = fonts[currentFont];
        int lineHeight = lineHeights[currentFont];
        int bottom = y + height;
        int start = 0;
        // Stops when the text runs out or the next line would pass the bottom; a box lower than
        // one line draws nothing.
        while (start < text.length() && y + lineHeight <= bottom) {
            // The line takes words while they fit; a single word wider than the box stands alone.
            int end = text.indexOf(' ', start);
            if (end < 0) end = text.length();
            while (end < text.length()) {
                int next = text.indexOf(' ', end + 1);
                if (next < 0) next = text.length();
                // The width runs from start to the next space, so it covers every word already
                // taken plus the new one.
                if (font.substringWidth(text, start, next - start) > width) break;
                end = next;
            }
            boolean centred = (anchor & Graphics.HCENTER) != 0;
            // Passing the line's centre gives back its top in the one-line drawText, so lines
            // stack without gaps.
            drawText(g, text.substring(start, end), centred ? x + (width >> 1) : x, y + (lineHeight >> 1),
                    (centred ? Graphics.HCENTER : Graphics.LEFT) | Graphics.VCENTER);
            y += lineHeight;
            // end + 1 skips the space that closed the line; at the text's end it passes the length
            // and the loop stops.
            start = end + 1;
        }
    }
}
