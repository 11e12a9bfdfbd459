/*
 * Static helpers for a game that measures angles on a 256-step circle, using trig tables scaled by
 * 4096. angleOf turns a vector into such an angle through searchAtan. getSinModify and
 * getCosModify go the other way by folding an angle into the first quarter and reading sinTable or
 * cosTable. The digit drawers expect a strip bitmap of 15-pixel glyphs, digits first and then '-'
 * as glyph 10. drawText and wrapText both branch on GameContext.fontMode, so wrapping measures
 * with the font that will draw. containsPoint reads rectangles as x, y, width, height, while
 * rectsOverlap and moveRect read them as two corners x0, y0, x1, y1.
 */
package com.c.g;

import com.android.draw.GameBitmap;
import com.android.draw.GameView;
import com.android.draw.Painter;
import com.android.assets.AssetOpener;
import com.game.GameContext;
import com.engine.font.ImageFont;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class GameUtils {

	/**
	 * atanTable maps index k, an angle in 256ths of a turn from 0 to 32 (45 degrees), to the
	 * tangent of that angle times 4096, so 4095 at index 32 is about 1.0. sinTable and cosTable
	 * cover indices 0 to 64, a quarter turn, with 4096 standing for 1.0.
	 */
	private static final short atanTable[] = {
        0, 100, 201, 302, 403, 505
        , 607, 710, 814, 919, 1025, 1133
        , 1242, 1353, 1465, 1580, 1696, 1815
        , 1937, 2061, 2189, 2320, 2455, 2593
        , 2736, 2884, 3037, 3196, 3361, 3533
        , 3712, 3899, 4095
    }, sinTable[] = {
        0, 100, 200, 301, 401, 501
        , 601, 700, 799, 897, 995, 1092
        , 1189, 1284, 1379, 1474, 1567, 1659
        , 1751, 1841, 1930, 2018, 2105, 2191
        , 2275, 2358, 2439, 2519, 2598, 2675
        , 2750, 2824, 2896, 2966, 3034, 3101
        , 3166, 3229, 3289, 3348, 3405, 3460
        , 3513, 3563, 3612, 3658, 3702, 3744
        , 3784, 3821, 3856, 3889, 3919, 3947
        , 3973, 3996, 4017, 4035, 4051, 4065
        , 4076, 4084, 4091, 4094, 4096
    }, cosTable[] = {
        4096, 4094, 4091, 4084, 4076, 4065
        , 4051, 4035, 4017, 3996, 3973, 3947
        , 3919, 3889, 3856, 3821, 3784, 3744
        , 3702, 3658, 3612, 3563, 3513, 3460
        , 3405, 3348, 3289, 3229, 3166, 3101
        , 3034, 2966, 2896, 2824, 2750, 2675
        , 2598, 2519, 2439, 2358, 2275, 2191
        , 2105, 2018, 1930, 1841, 1751, 1659
        , 1567, 1474, 1379, 1284, 1189, 1092
        , 995, 897, 799, 700, 601, 501
        , 401, 301, 200, 100, 0
    };

    /**
     * randomInt and randomBool draw from clock_rand, while randomRange draws from rand.
     */
    public static final Random clock_rand = new Random();
	static Random rand = new Random();


	// Angle of the vector (aX, aY) on a 256-step circle.
	public static final int angleOf(int aX, int aY) {
		int angle;

	    // The zero vector has no direction, so it yields 0 and never reaches the division below.
	    if (aX == 0 && aY == 0) {
	        angle = 0;
	    } else {
	        int absX, absY;

	        absX = aX >= 0 ? aX : -aX;
	        absY = aY >= 0 ? aY : -aY;

	        // Dividing by the larger magnitude keeps the ratio within 0 to 4096, which is the
	        // table's range. Steeper vectors use the complement 64 minus the result. For (10, 10)
	        // the ratio is 4096, which gives index 32.
	        if (absX >= absY) {
	            angle = searchAtan((absY << 12) / absX);
	        } else {
	            angle = 64 - searchAtan((absX << 12) / absY);
	        }

	        // Folds the first-quadrant angle into the vector's quadrant. (1, -1) gives 256 - 32 =
	        // 224, and (-10, 0) gives 128 - 0 = 128.
	        if (aX >= 0) {
	            if (aY >= 0) {
	                // 0-63
	            } else {
	                // 256-192
	                angle = 256 - angle;
	            }
	        } else {
	            if (aY >= 0) {
	                // 128-64
	                angle = 128 - angle;
	            } else {
	                // 128-192
	                angle = 128 + angle;
	            }
	        }
	    }

	    return angle;
	}

	
	public static final GameBitmap loadImage(String filename, boolean nomipmap) {
		GameBitmap image = null;
		// Any load failure is swallowed and the method returns null, so callers must check the
		// result.
		try {
			if(nomipmap){
				image = GameBitmap.fromAsset("awf/" + filename + ".png");
			}else{
				image = GameBitmap.fromAsset(filename + ".png");
			}
		} catch (Exception ignored) {
		}
		return image;
	}

	public static final int randomInt(int aMax) {
		// A zero bound returns 0 instead of dividing by zero.
		return aMax == 0 ? 0 : Math.abs(clock_rand.nextInt()) % aMax;
	}

	// Reads count bytes big-endian; 1 and 2 byte values are sign-extended.
	public static final int readBytesAsInt(byte[] data, int offset, int count) {
		// After this decrement count is the last index, so data[offset] becomes the most
		// significant byte. Masking with 0xFF << shift drops each byte's own sign bits. With
		// {0x01, 0xFF} and count 2 the value is 0x1FF = 511, while {0xFF, 0xFE} becomes 0xFFFE and
		// is cast to -2.
		count--;
		int value = 0;
		for (int s = count; s >= 0; s--) {
			final int shift = (count - (s)) << 3;
			value |= (((data[s + offset] << (shift))) & (0xFF << shift));
		}
		switch (count) {
		case 0:
			value = (byte) value;
			break;
		case 1:
			value = (short) value;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Draws right to left, putting character j at x + 15*j + 1 inside a clip one glyph wide. The
	 * strip is shifted left by 15 times the glyph index, so only that glyph shows through the
	 * clip. y is the vertical middle of bounds.
	 */
	public static final void drawNumberRow(Painter g, GameBitmap number, String text, short[] bounds) {
		int i, j, clipx;
		int w = 15;
		final int x = bounds[0];
		final int y = bounds[1] + (bounds[3] / 2);
		for (j = text.length()-1; j >= 0; j--) {
			switch (text.charAt(j)) {
			case '-':
				i = 10;
				break;
			default:
				i = text.charAt(j) - '0';
				break;
			}
			clipx = x + (w * j) + 1;
	
			g.pushClip(clipx, bounds[1], w, bounds[3]);
			g.drawBitmapAligned(number, clipx - (w * i), y + 3, 6);
		}
		// Resets the clip to a fixed 480 by 800 area once drawing is done.
		g.pushClip(0, 0, 480, 800);
	}

	public static final void fillScreen(Painter g, int c) {
		g.fillScreen(c);
	}

	/**
	 * 取得两个值之间的随机数
	 */
	public static int randomRange(int min, int max) {
		// Both ends are inclusive: min 3 and max 5 give a remainder modulo 3, plus 3, which lands
		// in 3 to 5.
		return Math.abs(rand.nextInt()) % (max - min + 1) + min;
	}

	// 将value按照数组的方式，与values中的数字逐个进行匹配。
	public static boolean containsInt(int value, int[] values) {
		boolean contains = false;
		// Stops at the first match, and an empty array gives false.
		for (int i = 0; i < values.length; i++) {
			if (value == values[i]) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public static final int getSinModify(int aValue, int aAngle) {
		// Angles must lie in 0 to 256, because they are folded to an index from 0 to 64. For 200
		// the fold gives 56, sinTable[56] is 4017, and aValue 100 gives (4017*100)>>12 = 98. That
		// result is negated to -98 because the angle is past 128.
		int angle = aAngle >= 128 ? 256 - aAngle : aAngle;
		angle = angle > 64 ? 128 - angle : angle;
		int v = (sinTable[angle] * aValue) >> 12;
		return (aAngle > 128) ? -v : v;
	}

	public static final int getCosModify(int aValue, int aAngle) {
		// Folds the angle the same way as getSinModify, but negates it strictly between 64 and
		// 192. Angle 100 folds to 28, cosTable[28] is 3361, and aValue 100 gives 82, returned as
		// -82.
		int angle = aAngle >= 128 ? 256 - aAngle : aAngle;
		angle = angle > 64 ? 128 - angle : angle;
		int v = (cosTable[angle] * aValue) >> 12;
		return (aAngle > 64 && aAngle < 192) ? -v : v;
	}

	public static final boolean isInsideRect(int px, int py, int x0, int y0,int x1, int y1){
		boolean ret = false;
		// The corners may come in either order, and points on the edges count as inside.
		if(((x0>x1)?(px<=x0 && px>=x1):(px>=x0 && px<=x1)) && ((y0>y1)?(py<=y0 && py>=y1):(py>=y0 && py<=y1))){
			ret = true;
		}
		return ret;
	}
	public static DataInputStream openStream(String path) {
		DataInputStream in;
		// On IOException this prints the error and returns null. openAsset below throws instead.
		try {
			in = new DataInputStream(AssetOpener.openAsset(path));
		} catch (IOException e) {
			System.out.println("读取文件出错");
			e.printStackTrace();
			in = null;
		}
		return in;
	}

	public static DataInputStream openAsset(String filename) throws IOException {
		return new DataInputStream(GameView.resources.getAssets().open(filename));
	}

	
	public static final void drawNumberAligned(Painter g, GameBitmap number, String text, short[] bounds) {
		int i, j, nx, ny;
		final int w = 15, h = 15;
		// nx is the horizontal centre of bounds, and ny centres the strip's height inside bounds.
		nx = bounds[0] + (bounds[2]/2);
		ny = bounds[1] + (bounds[3] - number.getHeight()) / 2;
		for (j = 0; j < text.length(); j++) {
			switch (text.charAt(j)) {
			case '-':
				i = 10;
				break;
			default:
				i = text.charAt(j) - '0';
				break;
			}
			// Each length shifts the row left by a hand-tuned amount near half its width, for
			// example 15 for two characters. Lengths of 0 or above 13 draw nothing. For "42" the
			// '4' is clipped at nx - 15 and the strip is drawn at nx - 15 - 60.
			switch (text.length()) {
			case 1:
				g.pushClip(nx - 7, ny, w, h);
				g.drawBitmapAligned(number, nx -7 - (w * i), ny, 20);
				break;
			case 2:
				g.pushClip(nx + (-15 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -15 - (w * i) + ((w) * j), ny, 20);
				break;
			case 3:
				g.pushClip(nx + (-21 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -21 - (w * i) + ((w) * j), ny, 20);
				break;
			case 4:
				g.pushClip(nx + (-30 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -30 - (w * i) + ((w) * j), ny, 20);
				break;
			case 5:
				g.pushClip(nx + (-35 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -35 - (w * i) + ((w) * j), ny, 20);
				break;
			case 6:
				g.pushClip(nx + (-45 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -45 - (w * i) + ((w) * j), ny, 20);
				break;
			case 7:
				g.pushClip(nx + (-49 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -49 - (w * i) + ((w) * j), ny, 20);
				break;
			case 8:
				g.pushClip(nx + (-60 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -60 - (w * i) + ((w) * j), ny, 20);
				break;
			case 9:
				g.pushClip(nx + (-63 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -63 - (w * i) + ((w) * j), ny, 20);
				break;
			case 10:
				g.pushClip(nx + (-75 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -75 - (w * i) + ((w) * j), ny, 20);
				break;
			case 11:
				g.pushClip(nx + (-77 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -77 - (w * i) + ((w) * j), ny, 20);
				break;
			case 12:
				g.pushClip(nx + (-90 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -90 - (w * i) + ((w) * j), ny, 20);
				break;
			case 13:
				g.pushClip(nx + (-91 + 15 * (j)), ny, w, h);
				g.drawBitmapAligned(number, nx -91 - (w * i) + ((w) * j), ny, 20);
				break;
			}
			
		}
		
		g.pushClip(0, 0, 480, 800);
	}

	public static final boolean randomBool() {
		// Returns true when the random value's magnitude is odd.
		return (Math.abs(clock_rand.nextInt()) % 2) == 1;
	}

	public static Vector registry = new Vector(1);
	
	/**
	 * fontMode 2 draws in white with currentImageFont and then restores the previous ImageFont
	 * colour. fontMode 0 draws in white with bannerFont. Other modes draw nothing.
	 */
	public static void drawText(Painter g, String text, int x, int y) {
		switch (GameContext.fontMode) {
		case 2:
			// The ImageFont colour is read and set through the class, so the old colour is
			// restored so that other text keeps its colour.
			int savedColor = ImageFont.getColor();
	        ImageFont.setColor(0xffffff);
	        GameContext.currentImageFont.drawString(g, text, x, y);
	        ImageFont.setColor(savedColor);
			break;
		case 0:
			g.setTextStyle(GameContext.bannerFont);
			g.setColor(0x00FFFFFF);
			g.drawText(text, x, y, 20);
			break;
		}
	}

	/**
	 * A '|' forces a line break and is not kept, so two bars in a row produce an empty line. Empty
	 * text returns null.
	 */
	public static String[] wrapText(String text, int width) {
		Vector v = new Vector(10, 5);
		StringBuffer content = new StringBuffer();
		int length = text.length(), i;
		char c = 0;
		int charWidth, lineWidth;
		for (i = 0; i < length; i++) {
			c = text.charAt(i);
			if (c == '|') {
				v.addElement(content.toString());
				content.delete(0, content.length());
				continue;
			} else {
				switch (GameContext.fontMode) {
				case 0:
					lineWidth = GameContext.bannerFont.measureString(content.toString());
					charWidth = GameContext.bannerFont.measureChar(c);
					break;
				case 2:
					lineWidth = GameContext.currentImageFont.stringWidth(content.toString());
					// In mode 2 every character counts as the same width, whatever c is.
					charWidth = GameContext.currentImageFont.charWidth();
					break;
				case 1:
					lineWidth = GameContext.bannerFont.measureString(content.toString());
					charWidth = GameContext.bannerFont.measureChar(c);
					break;
				default:
					lineWidth = GameContext.bannerFont.measureString(content.toString());
					charWidth = GameContext.bannerFont.measureChar(c);
					break;
				}
				// The current line is measured before c is added, and if c would make it wider
				// than width, the line is stored and c starts the next one.
				if ((lineWidth + charWidth) > width) {
					v.addElement(content.toString());
					content.delete(0, content.length());
				}
				content.append(c);
			}
		}
		// Keeps the last unfinished line.
		if (i == length && content.length() > 0) {
			v.addElement(content.toString());
		}
		int l = v.size();
		if (l > 0) {
			String[] s = new String[l];
			for (int i1 = 0; i1 < l; i1++) {
				s[i1] = (String) v.elementAt(i1);
			}
			return s;
		}
		return null;
	}

	private static int counter = 0;
	private static String text = "";

	
	public static boolean containsPoint(short[] r, int x, int y) {
		// Edges are inclusive, so r = {10, 10, 5, 5} contains x = 15.
		if (r[0] <= x && r[0] + r[2] >= x && r[1] <= y && r[1] + r[3] >= y) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean rectsOverlap(short[] first, short[] second) {
		if (first != null && second != null) {
			// Two rectangles that are each a single point (x0 == x1 and y0 == y1) never overlap.
			if (first[0] != first[2] || second[0] != second[2] || first[1] != first[3] || second[1] != second[3]) {
			} else {
				return false;
			}
			// Assumes x0 <= x1 and y0 <= y1 for both. Rectangles that only share an edge count as
			// overlapping.
			if (first[0] > second[2] || second[0] > first[2] || first[1] > second[3] || second[1] > first[3]) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	
	public static void moveRect(short[] r, int dx, int dy) {
		// Moves both corners by the same amount, so the size is kept, and a null rectangle is
		// ignored.
		if (r != null) {
			r[0] += dx;
			r[1] += dy;
			r[2] += dx;
			r[3] += dy;
		}
	}

	// Binary search in the arctangent table for the entry closest to n.
	private static final int searchAtan(int n) {
		// n runs from 0 to 4096. Five halvings narrow begin and end to neighbouring entries: n = 0
		// ends with begin 0 and end 1 and returns 0, and n = 4096 returns 32.
		int center = 16, offset = 16, begin = 0, end = 32;
		while (offset > 0) {
			offset = offset >> 1;
			if (atanTable[center] <= n) {
				begin = center;
				center += offset;
			} else {
				end = center;
				center -= offset;
			}
		}
		if ((atanTable[end] - n) < (n - atanTable[begin]))
			return end;
		else
			return begin;
	}
}
