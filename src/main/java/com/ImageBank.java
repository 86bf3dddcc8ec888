package com;

import javax.microedition.lcdui.Image;

public final class ImageBank {
	int frame;
	int baseValue;
	int limit;
	int tick;
	long lastTime;
	int interval;
	private Gfx gfx;
	Image[] images;
	Image image;
	byte offset;

	public ImageBank(int start, int limit, int idx) {

		offset = -5;
		this.limit = limit;
		interval = 2000;
		tick = 0;
		baseValue = limit;
		frame = 0;
		lastTime = 0;
		gfx = new Gfx();
	}
}
