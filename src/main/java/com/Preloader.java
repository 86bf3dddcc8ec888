package com;

/** 启动时构造的预载器,无需预先载入任何内容。 */
public final class Preloader {
}
