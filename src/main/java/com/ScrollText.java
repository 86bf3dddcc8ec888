/*
 * Loads a text resource into per-line headers and wrapped text blocks, and tracks the reading
 * position across pages. The file is read twice: once to count lines, so the arrays can be sized,
 * and once to fill them. Each line may begin with comma-separated integers ended by a colon, which
 * are stored as that line's header. advancePage moves to the next line block and resets the reveal
 * and scroll state.
 */
package com;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

// 该类实现了文本的滚屏功能
public final class ScrollText {
	private Gfx gfx = new Gfx(); // 绘图管理对象
	int[][] headers; // 每行冒号前的数值，下标3为交替标记
	String[][] pages; // 每行折行后的文本块
	int lineIndex;
	int charIndex;
	int pageOffset;
	int pageIndex;
	int scrollY;
	int scrolling;
	boolean finished;
	boolean reachedEnd;
	int lineSpacing = 2;
	int width;
	int height;
	int x;
	int y;
	Font font;
	int visibleRows;

	public ScrollText(String path, Font font, int x, int y, int width,
			int height, int lineSpacing) {

		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.font = font;
		// Fixed at 22 regardless of the height passed in.
		this.visibleRows = 22;
		this.lineSpacing = lineSpacing;
		loadText(path, font, width);
	}

	// 统计文本行数（换行符个数加一）
	private int countLines(String path) {
		int lineCount = 0;
		try {
			InputStream input = getClass().getResourceAsStream(path);
			input.read(); // 跳过两个字节的文件标记
			input.read();
			int low = 0;
			char character;
			while ((low = input.read()) >= 0) {
				// Characters are 16-bit with the low byte first, so each loop reads two bytes.
				character = (char) ((input.read() << 8) | low);
				if (character == '\n') {
					++lineCount;
				}
			}
			input.close();
			System.gc();
		} catch (IOException err) {
			err.printStackTrace();
		}
		// The last line has no trailing newline, so the count is the number of newlines plus one;
		// an empty file still gives 1.
		lineCount += 1;
		return lineCount;
	}

	// 加载文本文件，解析每行冒号前的数值并把文本折行保存
	private void loadText(String path, Font font, int width) {
		try {
			int col = 0;
			// linesLeft counts down as lines finish, so pages.length - linesLeft is the index of
			// the line being read.
			int linesLeft = countLines(path);
			pages = new String[linesLeft][];
			headers = new int[pages.length][4];
			int beginIndex = 0;

			InputStream input = getClass().getResourceAsStream(path);
			input.read(); // 跳过两个字节的文件标记
			input.read();

			int low = 0;
			char ch;
			StringBuffer buf = new StringBuffer();
			String str;
			while ((low = input.read()) >= 0) {
				ch = (char) ((input.read() << 8) | low);
				// The text gathered since the last colon or newline is parsed as the header. For
				// example, "3,100,200" stores 3, 100 and 200 in slots 0 to 2 of this line.
				if (ch == ':') {
					str = buf.toString();
					beginIndex = 0;
					col = 0;
					for (int j = 0; j < str.length(); j++) // "0,100,200"
					{
						if (str.charAt(j) == ',') {
							headers[pages.length - linesLeft][col++] = Integer
									.parseInt(str.substring(beginIndex, j));
							beginIndex = j + 1;
						}
					}
					// The part after the last comma fills the next slot, so a header can hold at
					// most three numbers.
					headers[pages.length - linesLeft][col] = Integer.parseInt(str
							.substring(beginIndex, str.length()));
					if (pages.length - linesLeft == 0) {
						headers[pages.length - linesLeft][3] = 0;
					} else {
						// Slot 3 flips between 0 and 1 whenever the first number changes from the
						// previous line. For example, a previous line with 2 and flag 0 followed
						// by this line with 3 gives flag 1, and a following 3 keeps 1.
						if (headers[pages.length - linesLeft][0] != headers[pages.length
								- linesLeft - 1][0]) {
							headers[pages.length - linesLeft][3] = 1 - ((headers[pages.length
									- linesLeft - 1][3]));
						} else {
							headers[pages.length - linesLeft][3] = headers[pages.length
									- linesLeft - 1][3];
						}
					}
					buf.delete(0, buf.length());

				} else if (ch == '\n') {
					str = buf.toString();
					// Drops the character just before the newline, appends "|", and wraps the
					// result to the given width.
					pages[pages.length - linesLeft] = (Gfx.wrapText(str
							.substring(0, str.length() - 1) + "|", font, width));
					--linesLeft;
					buf.delete(0, buf.length());

				} else {
					buf.append(ch);
				}
			}
			str = buf.toString();
			// The final line is kept whole, because it has no newline and no character before one
			// to drop.
			pages[pages.length - linesLeft] = (Gfx.wrapText(str.substring(0,
					str.length())
					+ "|", font, width));
			buf.delete(0, buf.length());
			input.close();
			System.gc();
		} catch (IOException err) {
			err.printStackTrace();
		}
	}

	// 切换到下一页；已是最后一页时置 reachedEnd
	public final void advancePage() {
		// The per-line cursors, the finished flag and the scroll state are cleared only when a
		// next line exists.
		if (pageIndex < pages.length - 1) {
			pageIndex++;
			lineIndex = 0;
			charIndex = 0;
			pageOffset = 0;
			finished = false;
			scrollY = 0;
			scrolling = 0;
			reachedEnd = false;
		} else {
			reachedEnd = true;
			return;
		}

	}
}
