/*
 * Holds the state for a sliding image display: digit images, an icon, a count and horizontal
 * movement and timing fields. The constructor places x at the screen width, targets x 0, sets a
 * 2000 interval and a spacing of -5, and zeroes the count and last-hit time.
 */
package com;

import javax.microedition.lcdui.Image;

public final class ImageBank {
	int count;
	int x;
	int screenWidth;
	int targetX;
	long lastHitTime;
	int interval;
	private Gfx gfx;
	Image[] digitImages;
	Image icon;
	byte spacing;

	public ImageBank(int start, int screenWidth, int duration) {

		spacing = -5;
		this.screenWidth = screenWidth;
		interval = 2000;
		targetX = 0;
		x = screenWidth;
		count = 0;
		lastHitTime = 0;
		gfx = new Gfx();
	}
}
