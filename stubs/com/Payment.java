package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * 替身：运营商短信计费与成就积分上传 SDK（游戏中的 Payment / Billing / ScoreUploader / Achievements）。
 * 此处没有计费与服务器：什么都没买过，每次购买都被拒绝，不发放任何物品，积分不上传。
 * 只有测试自己调用 setPaid 才能让某个计费点付费成功。
 */
public final class Payment {
    public static Payment instance = new Payment();

    // 测试设为可付费的计费点
    private final Vector paid = new Vector();
    // 已付费成功的计费点
    private final Vector bought = new Vector();

    /** 仅供测试：让该计费点的购买成功。 */
    public void setPaid(String item) {
        paid.addElement(item);
    }

    /** 该计费点是否已购买。 */
    public boolean isBought(String item, int price) {
        return bought.contains(item);
    }

    /** 发送计费短信；返回是否付费成功。 */
    public boolean purchase(MIDlet midlet, Canvas canvas, String text, String product, String item, String count, int price, boolean silent) {
        if (!paid.contains(item)) {
            return false;
        }
        bought.addElement(item);
        return true;
    }

    /** 发放计费点对应的物品。 */
    public void grant(String item, int n) {
    }

    /** 上传成就积分；返回是否上传成功。 */
    public boolean uploadScore(MIDlet midlet, Canvas canvas, String text, String product, String points, String title) {
        return false;
    }
}
