/*
 * Particle emitter that shares one Sprite across a list of drops. Each drop is an int array of
 * animation, x, y, horizontal drift, vertical speed and age. tick moves the drops down when
 * falling is true and up otherwise, removes those past the limit, and refills the list. draw
 * positions the shared sprite on each drop in turn and paints only those inside the area. draw
 * stores its offsets in areaX and areaY, so new drops spawn relative to the last draw position.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RainEmitter {
	private Vector drops;
	private Sprite dropSprite;
	private int fallLimit;
	private int areaX;
	private int areaY;
	private int areaW;
	private int areaH;
	private int maxDrops;
	private int swaySpeed;
	private boolean falling;
	private Gfx gfx;

	public RainEmitter(Sprite dropSprite, int dropCount, boolean falling) {
		drops = new Vector();

		swaySpeed = 1;

		gfx = new Gfx();

		this.dropSprite = dropSprite;

		// The drop cap is fixed at 20; the constructor's count argument is not used.
		maxDrops = 20;
		this.falling = falling;
	}

	/**
	 * Only the height is kept; falling drops are removed once their y reaches it.
	 */
	public final void setFallLimit(int mapWidth, int mapHeight) {

		fallLimit = mapHeight;
	}

	public final void setArea(int x, int y, int w, int h) {

		areaX = x;
		areaY = y;
		areaW = w;
		areaH = h;
	}

	public final void draw(Graphics g, int x, int y) {
		if (dropSprite == null) {
			return;
		}
		// Overwrites the area origin, which tick then uses for spawn positions.
		areaX = x;
		areaY = y;
		for (int i = 0; i < drops.size(); i++) {
			int[] drop = (int[]) drops.elementAt(i);
			int frame = drop[0];
			int dropX = drop[1];
			int dropY = drop[2];

			dropSprite.setAnimation(frame, true);
			dropSprite.setPosition(dropX + x, dropY + y);
			// The shared sprite is advanced once for every drop drawn, so its animation runs
			// faster when more drops are present.
			dropSprite.update();

			// Drops whose sprite box leaves 0..areaW or 0..areaH are skipped but kept in the list.
			if (dropSprite.getLeft() < 0 || dropSprite.getTop() < 0
					|| dropSprite.getRight() > areaW
					|| dropSprite.getBottom() > areaH)
				continue;
			dropSprite.paint(g);
		}
	}

	public final void tick() {
		if (dropSprite == null) {
			return;
		}
		for (int i = 0; i < drops.size(); i++) {
			int[] curDrop = (int[]) drops.elementAt(i);
			curDrop[5] += 1;

			// A nonzero drift moves the drop left by that amount every tick. A drift of 0 makes it
			// sway instead.
			if (curDrop[3] != 0) {
				curDrop[1] -= curDrop[3];
			} else {
				// The sway phase advances every two ticks, and the step grows 1x to 4x swaySpeed.
				// Phases 0..3 of every 8 go left and 4..7 go right, e.g. age 6 gives phase 3 and a
				// left step of 4, while age 10 gives phase 5 and a right step of 2.
				int swayPhase = curDrop[5] / 2;
				int sway = swaySpeed * (swayPhase % 4 + 1);
				if (swayPhase % 8 <= 3) {
					curDrop[1] -= sway;
				} else {
					curDrop[1] += sway;
				}
			}

			if (falling) {
				curDrop[2] += curDrop[4];
				if (curDrop[2] >= fallLimit) {

					// After removal the index is stepped back so the loop's increment does not
					// pass over the element that shifted into this slot.
					drops.removeElementAt(i);
					i -= i >= 0 ? 1 : 0;
					if (i < 0) {
						i = 0;
					}
					continue;
				}
			} else {
				curDrop[2] -= curDrop[4];
				if (curDrop[2] < 0) {
					drops.removeElementAt(i);

					i -= i >= 0 ? 1 : 0;
					if (i < 0) {
						i = 0;
					}
					continue;
				}
				// Rising drops move one extra pixel up per tick beyond their speed.
				curDrop[2] -= 1;
			}
		}
		// An empty list is refilled with 20 drops at once. Their vertical starts are scattered
		// over up to 400 pixels so they do not arrive together.
		if (drops.size() == 0) {
			for (int i = 0; i < maxDrops; i++) {
				int frame = Gfx.randomInRange(0,
						dropSprite.getAnimationCount() - 1);
				// x is chosen across the area width, shifted by the negated area origin.
				int dropX = Gfx.randomInRange(-areaX, -areaX
						+ areaW);
				int dropY = -areaY + areaH + Gfx.randomInRange(0,
						maxDrops * 20);
				if (falling) {
					dropY = areaY - Gfx.randomInRange(0,
							maxDrops * 20);
				}
				int dropXOffset = Gfx.randomInRange(-2, 2);
				int dropSpeed = Gfx.randomInRange(1, 3);

				addDrop(frame, dropX, dropY, dropXOffset, dropSpeed);
			}
		} else {
			// Otherwise a single drop is added when randomInRange(0, 100) returns below 10 and the
			// list is under the cap. It starts exactly at the area edge.
			if (Gfx.randomInRange(0, 100) < 10
					&& drops.size() < maxDrops) {
				int frame = Gfx.randomInRange(0,
						dropSprite.getAnimationCount() - 1);
				int dropX = Gfx.randomInRange(-areaX, -areaX
						+ areaW);
				int dropY = -areaY + areaH;
				if (falling) {
					dropY = areaY;
				}
				int dropXOffset = Gfx.randomInRange(-2, 2);
				int dropSpeed = Gfx.randomInRange(1, 3);
				addDrop(frame, dropX, dropY, dropXOffset, dropSpeed);
			}
		}
	}

	private void addDrop(int anim, int x, int y, int xOffset, int fallSpeed) {
		// Layout: [0] animation, [1] x, [2] y, [3] drift, [4] vertical speed, [5] age in ticks.
		int[] drop = new int[6];
		drop[0] = anim;
		drop[1] = x;
		drop[2] = y;
		drop[3] = xOffset;
		drop[4] = fallSpeed;
		drop[5] = 0;
		drops.addElement(drop);
	}
}
