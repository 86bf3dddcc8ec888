/*
 * Moves a String, Image or Sprite from a start point toward a target set with setTarget, one step
 * per update call, and draws it at the current point. Motion 0 moves in equal linear steps over
 * the given duration. Motion 1 covers about half the remaining distance each call. Alpha also
 * steps toward its target, and a Sprite target has its animation advanced on each update.
 */
package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 该类实现了精灵的移动
public final class MovingSprite {
	private Object target;

	private int targetX, targetY, targetAlpha;

	private int startX, startY, startAlpha;

	private int currentX, currentY, currentAlpha;

	private int duration;

	private byte motion;

	// 最后一个参数未使用
	public MovingSprite(Object target, byte motionType, int x, int y,
			int alpha) {

		// A null target is allowed. paint then draws nothing, while update still moves the
		// position.
		if (target != null) {
			this.target = target;
			if (target instanceof Sprite) {

				((Sprite) target).setAnimation(0, true);
				((Sprite) target).setPlaying(true);
			}
		}

		startX = x;
		startY = y;
		// Alpha always starts at 255, whatever value is passed in.
		startAlpha = 255;

		currentX = startX;
		currentY = startY;
		currentAlpha = 255;

		motion = motionType;
	}

	/**
	 * Until this is called, the targets are 0. duration is kept as given and is never counted
	 * down.
	 */
	public final void setTarget(int x, int y, int alpha, int dur) {

		targetX = x;
		targetY = y;
		targetAlpha = alpha;

		duration = dur;
	}

	public final void paint(Graphics g) {
		if (target == null) {
			return;
		}
		// Resets the clip to a fixed 555 by 555 area from the origin before drawing.
		g.setClip(0, 0, 555, 555);
		if (target instanceof String) {
			// Strings are drawn in colour 255 with anchor 20 (TOP|LEFT).
			g.setColor(255);
			g.drawString((String) target, currentX, currentY, 20);
		} else if (target instanceof Image) {
			g.drawImage((Image) target, currentX, currentY, 20);
		} else if (target instanceof Sprite) {
			((Sprite) target).paint(g, currentX, currentY);
		}
	}

	public final void update() {
		int deltaX = 0;
		int deltaY = 0;
		switch (motion) {
		case 0:
			if (targetX == currentX) {
				deltaX = 0;
			} else if (duration <= 0 || (targetX - startX) / duration == 0) {
				deltaX = targetX > currentX ? 1 : -1;
			} else if (Math.abs(targetX - startX) / duration > Math.abs(targetX - currentX)) {
				deltaX = targetX - currentX;
			} else {
				deltaX = (targetX - startX) / duration;
			}
			if (targetY == currentY) {
				deltaY = 0;
			} else if (duration <= 0 || (targetY - startY) / duration == 0) {
				deltaY = targetY > currentY ? 1 : -1;
			} else if (Math.abs(targetY - startY) / duration > Math.abs(targetY - currentY)) {
				deltaY = targetY - currentY;
			} else {
				deltaY = (targetY - startY) / duration;
			}
			currentX += deltaX;
			currentY += deltaY;
			break;
		case 1:
			if (targetX == currentX) {
				deltaX = 0;
			} else {
				// d - d/2 rounds the half away from zero, e.g. 9 gives 5 and -9 gives -5. A gap of
				// 1 still moves 1, so the target is always reached.
				deltaX = (targetX - currentX) - (targetX - currentX) / 2;
			}
			if (targetY == currentY) {
				deltaY = 0;
			} else {
				deltaY = (targetY - currentY) - (targetY - currentY) / 2;
			}
			currentX += deltaX;
			currentY += deltaY;
			break;
		}
		// deltaX is reused here as the alpha step. With no duration, alpha moves at most 50 per
		// call and lands on the target.
		if (duration <= 0) {
			if (targetAlpha > currentAlpha) {
				if (currentAlpha + 50 < targetAlpha) {
					deltaX = 50;
				} else {
					deltaX = targetAlpha - currentAlpha;
				}
			} else if (currentAlpha - 50 > targetAlpha) {
				deltaX = -50;
			} else {
				deltaX = targetAlpha - currentAlpha;
			}
		} else {
			// With a duration, alpha changes by a fixed step from 255 each call, and this step is
			// not clamped at the target.
			deltaX = (targetAlpha - startAlpha) / duration;
		}
		currentAlpha += deltaX;
		if (target instanceof Sprite) {
			((Sprite) target).update();
		}
	}
}
