package com;

/** 飞行场景图层列表中的元素,不带任何数据。 */
public final class EmptyHolder {
}
