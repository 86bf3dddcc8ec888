/*
 * Loads a two-layer tile map from a compressed resource, draws it, scrolls it around a focus point
 * and answers walkability queries in tile coordinates. load must run before the drawing and query
 * methods. It reads the header to size a read buffer, inflates the LZSS body into base and overlay
 * byte grids, derives the map size in pixels and the tileset's column count, and can render the
 * top-left view into an off-screen buffer. scroll sets offsetX, offsetY, startRow and startCol,
 * which paint uses when no buffer was prepared.
 */
package com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图类,解析地图文件
 * 地图数据以自定义格式存储,包含瓦片和动画信息
 */
public final class TileMap {
    private int viewWidth;           // 视口宽度
    private int viewHeight;          // 视口高度
    /**
     * Pixel size of one square tile; the constructor's shift by 4 assumes it stays 16.
     */
    int tileSize;        // 显示瓦片大小
    private Image tileset;        // 瓦片集图像
    private int tilesPerRow;     // 瓦片集中的瓦片列数
    private boolean preloaded = false;  // 预加载标志
    private Image buffer;         // 瓦片缓冲图像
    private Graphics bufferGraphics;
    /**
     * Base layer indexed [row][col]. A value of 0 is empty, a negative value marks a non-walkable
     * cell, and the absolute value is a 1-based tileset position.
     */
    private byte[][] tileIndexes;
    /**
     * Overlay layer with the same shape; values above the tileset's tile count name animated
     * tiles.
     */
    private byte[][] overlayIndexes;
    private int visibleCols;//可视区的列
    private int visibleRows;
    int mapCols;
    private int mapRows;//地图的行
    /**
     * Pixel offsets added to map positions to get screen positions; scroll writes them and paint
     * reads them.
     */
    int offsetX;//地图的x偏移量
    int offsetY;//地图的y偏移量
    private int startCol;
    private int startRow;
    int pixelWidth;
    int pixelHeight;
    private int animTick;//动画计数
    private boolean animating;//瓦片动画
    /**
     * Distance in tiles that findSurfaceLeft and findSurfaceRight jump across open ground.
     */
    private int lookAhead = 6;  // 表面瓦片查找范围
    /** 构造函数  */
    public TileMap(int w, int h, int useMode) {
        viewWidth = w;
        viewHeight = h;
        tileSize = 16;
        // Columns and rows cover the view plus a partly shown tile at the edges. For w = 170,
        // 170/16 + 1 = 11, and 11*16 = 176 < 186 adds a twelfth column; for w = 176, 12*16 = 192
        // is not below 192, so 12 stay.
        visibleCols = (w / tileSize) + 1;
        if ((visibleCols << 4) < (w + 16)) visibleCols++;
        visibleRows = (h / tileSize) + 1;
        if ((visibleRows << 4) < (h + 16)) visibleRows++;
    }
    //加载瓦片集以及地图信息
    public final void load(String mapPath, Image tileset, boolean preload) {
        preloaded = preload;
        this.tileset = tileset;
        byte[] fileData = null;
        int[] header = new int[9];//文件头
        try {
            InputStream in = getClass().getResourceAsStream(mapPath);
            // The first pass reads only the nine header bytes, and the stream is then reopened to
            // read from the start.
            for (int i = 0; i < header.length; i++) {//getResourceAsStream加载文件
                header[i] = in.read();
            }
            in.close();//读取完JAR包里的文件之后,关闭输入流

            in = getClass().getResourceAsStream(mapPath);
            // The buffer holds two bytes per cell plus ten, so header values 20 and 15 give 610
            // bytes; a longer file is cut at that length.
            fileData = new byte[(header[5] * header[6]) * 2 + 10];
            // 字节数组，头读取的数据
            int count = 0;//流读数组,一次可能读不满
            int read;
            // read may return fewer bytes than asked, so the loop keeps filling until the buffer
            // is full or the stream ends.
            while (count < fileData.length && (read = in.read(fileData, count, fileData.length - count)) > 0) {
                count += read;
            }
            in.close();//关闭
        } catch (Exception ex) {
            // Any failure, including a missing resource whose null stream throws on read, becomes
            // a RuntimeException naming the path.
            throw new RuntimeException("没有读取到地图文件:" + mapPath);
        }//解压缩地图数据
        // In the decoded data, byte 0 is the column count, byte 1 the row count and bytes 2 and 3
        // are skipped. Then each cell takes a base byte and an overlay byte, row by row.
        byte[] rawMap = decompress(fileData);
        int offset = 0;
        offset++;
        int w = rawMap[0];//列数
        offset++;
        int h = rawMap[1];//行数
        offset++;
        // offset now points at the first cell, so cell (0,0) uses bytes 4 and 5 and cell (0,1)
        // uses bytes 6 and 7.
        offset++;//解析地图数据(2字节/瓦片)

        tileIndexes = new byte[h][w]; // 0:基础瓦片, 1:表面瓦片,ROW,COL
        overlayIndexes = new byte[h][w];

        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                tileIndexes[r][c] = rawMap[offset++];
                overlayIndexes[r][c] = rawMap[offset++];
            }
        }
        //加载地图动画资源
        boolean loadSuccess = false;
        animating = false;
        // mapPath must contain an underscore, or substring(0, -1) throws outside the try. A path
        // like /map/m1_a.bin gives the animation file /map/m1_ani.txt.
        String animFile = mapPath.substring(0, mapPath.indexOf("_"));
        try {
            // A missing resource surfaces here as an exception and only prints a message. An
            // IOException inside loadCsvBytes returns null instead and still counts as loaded.
            loadCsvBytes(animFile + "_ani.txt");
            loadSuccess = true;
        } catch (Exception e) {
        }

        if (!loadSuccess) {
            System.out.println("没有读取到地图动画资源文件:" + animFile + "_ani.txt");
        }

        //初始化地图
        mapRows = tileIndexes.length;
        // Width is taken from row 0, so the map needs at least one row.
        mapCols = tileIndexes[0].length;
        pixelWidth = mapCols * tileSize;
        pixelHeight = mapRows * tileSize;

        // For example, a tileset 128 pixels wide gives 8 tiles per row.
        tilesPerRow = tileset.getWidth() / tileSize;//瓦片列
        //缓存
        if (preloaded) {
            // The buffer is one tile larger than the view each way and is drawn once here. scroll
            // never redraws it, so paint always shows this first view.
            buffer = Image.createImage(viewWidth + tileSize, viewHeight + tileSize);
            bufferGraphics = buffer.getGraphics();
            renderTiles();
        } else {
            buffer = null;
            bufferGraphics = null;
        }

    }

    /** 将可视区的地图渲染到缓冲图像 */
    private void renderTiles() {
        //遍历可视区瓦片
        for (int r = 0; r < visibleRows; r++) {
            // The grid must hold at least visibleRows rows and visibleCols columns, because this
            // loop reads cells without bounds checks.
            for (int c = 0; c < visibleCols; c++) {
                // 绘制基础瓦片
                int srcX = getTileOffsetX(tileIndexes, r, c);
                int srcY = getTileOffsetY(tileIndexes, r, c);
                int posX = c * tileSize;
                int posY = r * tileSize;
                // Each tile is drawn by clipping to its cell and placing the whole tileset so the
                // wanted tile lands in the clip; with srcX = 32, the tileset is drawn at posX -
                // 32.
                bufferGraphics.setClip(posX, posY, tileSize, tileSize);
                bufferGraphics.drawImage(tileset, posX - srcX, posY - srcY, 0);

                // 绘制表面瓦片(如果存在)
                if (overlayIndexes[r][c] != 0) {
                    // The overlay reuses the clip set for the base tile, so it lands in the same
                    // cell.
                    srcX = getTileOffsetX(overlayIndexes, r, c);
                    srcY = getTileOffsetY(overlayIndexes, r, c);
                    bufferGraphics.drawImage(tileset, posX - srcX, posY - srcY, 0);
                }
            }
        }
    }

    /** 渲染可见部分,进行绘制(参数offsetX、offsetY不参与计算) */
    public final void paint(Graphics g, int offsetX, int offsetY) {
        // With a preloaded buffer, the parameters and the scroll offsets are ignored and the
        // cached view is drawn at the origin.
        if (preloaded) {
            g.setClip(0, 0, viewWidth, viewHeight);
            g.drawImage(buffer, 0, 0, 0);
            return;
        }//地图预加载后直接绘制缓存

        //如果没有预加载地图，逐块绘制到屏幕上。
        //开始绘制
        for (int r = startRow; r < startRow + visibleRows && r < mapRows; r++) {
            // Only cells from startRow and startCol that fit both the view and the map are
            // visited, and a layer whose index is 0 is skipped.
            for (int c = startCol; c < startCol + visibleCols && c < mapCols; c++) {

                // 绘制基础瓦片
                if (tileset != null
                        && tileIndexes[r][c] != 0) {
                    int srcX = getTileOffsetX(tileIndexes, r, c);
                    int srcY = getTileOffsetY(tileIndexes, r, c);
                    // The field offsets set by scroll are used here. For example, c = 2 with
                    // offsetX = -40 gives 32 - 40 = -8, so the tile is partly off the left edge.
                    int screenX = c * tileSize + this.offsetX;
                    int screenY = r * tileSize + this.offsetY;
                    g.setClip(screenX, screenY, tileSize, tileSize);
                    g.drawImage(tileset, screenX - srcX, screenY - srcY, 0);
                }

                // 绘制表面瓦片(如果存在)
                if (tileset != null
                        && overlayIndexes[r][c] != 0) {
                    int srcX = getTileOffsetX(overlayIndexes, r, c);
                    int srcY = getTileOffsetY(overlayIndexes, r, c);
                    int screenX = c * tileSize + this.offsetX;
                    int screenY = r * tileSize + this.offsetY;
                    g.setClip(screenX, screenY, tileSize, tileSize);
                    g.drawImage(tileset, screenX - srcX, screenY - srcY, 0);
                }

            }// next x
        }// next y
    }



    /** 根据方向和角色位置(focusX,focusY)实现视口滚动,第四个参数不参与计算 */
    public final void scroll(int direction,
                             int focusX, int focusY,
                             int offsetX) {
        // direction:{0:不变，1:上，2:下，3:左，4:右}
        if (direction == 1 //上（1）
                && (focusY + this.offsetY) < (viewHeight >> 1) //角色屏幕位置在半屏以上
                && this.offsetY < 0) {//偏移量小于0
            this.offsetY--;
            // Scrolling up happens only when the focus is above mid-screen and the map is not at
            // its top; the offset then recentres the focus and is clamped to 0. For example, view
            // 208, offsetY -80 and focusY 150 give 104 - 150 = -46.
            this.offsetY = (viewHeight >> 1) - focusY;//半屏高度减去角色位置
            if (this.offsetY >= 0) {
                this.offsetY = 0;//不超出地图上边界
            }
        }
        if (direction == 2 //下（2）
                && (focusY + this.offsetY) > (viewHeight >> 1) //角色屏幕位置在半屏以下
                && this.offsetY > (viewHeight - pixelHeight)) {
            this.offsetY += 1;
            // Scrolling down recentres the same way but clamps at viewHeight - pixelHeight, the
            // most negative offset, which puts the map's bottom edge at the view's bottom.
            this.offsetY = (viewHeight >> 1) - focusY;
            if (this.offsetY <= (viewHeight - pixelHeight)) {
                this.offsetY = viewHeight - pixelHeight;//不超出地图下边界
            }
        }
        // The first visible row comes from the offset, so offsetY = -46 gives 46 / 16 = 2; it is
        // recomputed on every call whatever the direction.
        startRow = (-this.offsetY) / tileSize;
        if (direction == 3 //3:左
                && (focusX + this.offsetX) < (viewWidth >> 1)
                && this.offsetX < 0) {
            this.offsetX--;
            // Horizontal scrolling follows the vertical rules, using viewWidth and pixelWidth.
            this.offsetX = (viewWidth >> 1) - focusX;
            if (this.offsetX >= 0) {
                this.offsetX = 0;
            }
        }
        if (direction == 4 //4：右
                && (focusX + this.offsetX) > (viewWidth >> 1)
                && this.offsetX > (viewWidth - pixelWidth)) {
            this.offsetX += 1;
            this.offsetX = (viewWidth >> 1) - focusX;
            if (this.offsetX <= (viewWidth - pixelWidth)) {
                this.offsetX = viewWidth - pixelWidth;
            }
        }
        // startCol follows offsetX the same way startRow follows offsetY.
        startCol = (-this.offsetX) / tileSize;

    }

    /** 获取瓦片X偏移 */
    private int getTileOffsetX(byte[][] array, int row, int col) {
        // Source offsets come from the absolute index minus one. With 8 tiles per row, index 10 or
        // -10 gives (9 % 8) * 16 = 16 across and (9 / 8) * 16 = 16 down, so a blocked cell still
        // draws its tile.
        return ((Math.abs(array[row][col]) - 1) % tilesPerRow) * tileSize;
    }

    /** 获取瓦片Y偏移 */
    private int getTileOffsetY(byte[][] array, int row, int col) {
        return ((Math.abs(array[row][col]) - 1) / tilesPerRow) * tileSize;
    }

    // ---------- 以下是碰撞检测方法 ----------


    /**
     * 根据地形计算左侧的目标x坐标(瓦片坐标)。
     */
    public final int findSurfaceLeft(int x, int y) {
        // When the cell and the one below are both walkable, the target is lookAhead tiles to the
        // left, so x = 10 gives 4. x = 7 would give 1, which fails the > 1 test and falls through
        // to return 1.
        if (isWalkable(x, y) && isWalkable(x, y + 1)) {
            if ((x - lookAhead) > 1) return x - lookAhead;
        } else if (isWalkable(x, y) && !isWalkable(x, y + 1)) {
            // Otherwise the scan moves left. It returns two tiles right of the first column that
            // is walkable for three cells downward or blocked for three cells upward, with the
            // last cell also checked one column to the right.
            for (int x2 = x; x2 >= 0; x2--) {
                if (isWalkable(x2, y)
                        && isWalkable(x2, y + 1)
                        && isWalkable(x2, y + 2)
                        && isWalkable(x2 + 1, y + 2)) return (x2 + 2);

                if (!isWalkable(x2, y)
                        && !isWalkable(x2, y - 1)
                        && !isWalkable(x2, y - 2)
                        && !isWalkable(x2 + 1, y - 2)) return (x2 + 2);
            }
        }
        // This fallback of 1 is returned when the cell itself is not walkable, the jump would
        // reach column 1, or the scan finds no match.
        return 1;
    }

    /**
     * 根据地形计算右侧的目标x坐标(瓦片坐标)。
     */
    public final int findSurfaceRight(int x, int y) {
        // This mirrors findSurfaceLeft. The jump is taken only while x + lookAhead < mapCols - 2,
        // and the scan returns two tiles left of the matching column.
        if (isWalkable(x, y) && isWalkable(x, y + 1)) {
            if (x + lookAhead < mapCols - 2) return x + lookAhead;
        } else if (isWalkable(x, y) && !isWalkable(x, y + 1)) {
            for (int x2 = x; x2 < mapCols; x2++) {
                if (isWalkable(x2, y)
                        && isWalkable(x2, y + 1)
                        && isWalkable(x2, y + 2)
                        && isWalkable(x2 - 1, y + 2)) return (x2 - 2);

                if (!isWalkable(x2, y)
                        && !isWalkable(x2, y - 1)
                        && !isWalkable(x2, y - 2)
                        && !isWalkable(x2 - 1, y - 2)) return (x2 - 2);
            }
        }
        return mapCols - 2;
    }


    /** 检查瓦片坐标(px,py)处是否可行走 */
    public final boolean isWalkable(int px, int py) {
        //地图上方:水平范围内可走
        if (py < 0) {
            // Above the map, columns 1 to width - 1 count as walkable; column 0 and columns past
            // the edge never do.
            if (px <= 0
                    || px >= tileIndexes[0].length) return false;
        } else if (py >= tileIndexes.length) {
            // Below the map, the same column range is checked against the last row's width.
            int lastRow = tileIndexes.length - 1;
            if (px <= 0 || px >= tileIndexes[lastRow].length) return false;
        } else {
            // Inside the map, a cell is blocked if either layer holds a negative value; because
            // Java bytes are signed, stored values 128 to 255 also read as negative.
            if (px <= 0 || px >= tileIndexes[py].length) return false;
            // 检查基础层和表面层瓦片索引值,负值表示不可行走
            if (tileIndexes[py][px] < 0 || overlayIndexes[py][px] < 0) {
                return false;
            }
        }

        return true;
    }

    // ---------- 动画相关方法 ----------

    /** 获取动画图块 */
    public final int[][] getOverlayTiles() {
        int swap = 0;
        int count = 0;// 动画图块个数
        if (tileset != null) {
            // This is evaluated left to right as ((width / 16) * height) / 16, so a 128 by 64
            // tileset gives 32 tiles. Overlay values above that count mark animated tiles.
            int tileCount = tileset.getWidth() / tileSize
                    * tileset.getHeight() / tileSize;
            // 统计动画图块数量
            for (int r = 0; r < overlayIndexes.length; r++) {
                // A first pass counts the animated cells so the result array can be sized exactly.
                for (int c = 0; c < overlayIndexes[r].length; c++) {
                    if (overlayIndexes[r][c] > tileCount) {
                        count++;
                    }
                }
            }

            // 记录动画图块的序号及其在地图中的列和行
            int[][] entries = new int[count][3];//动画图块总数×3（序号、列、行）
            int curIndex = 0;
            for (int r = 0; r < overlayIndexes.length; r++) {
                for (int c = 0; c < overlayIndexes[r].length; c++) {
                    if (overlayIndexes[r][c] > tileCount) {
                        // Each entry holds a sequence, a column and a row, where sequence = value
                        // - tileCount - 1; value 33 over 32 tiles gives 0.
                        entries[curIndex][0] = overlayIndexes[r][c] - tileCount - 1;
                        entries[curIndex][1] = c;
                        entries[curIndex][2] = r;
                        curIndex++;
                    }
                }
            }

            // 将图块按序号排序(从小到大)
            for (int r = 0; r < entries.length; r++) {
                // This exchange sort orders entries by sequence and swaps all three fields
                // together; equal sequences are not guaranteed to keep scan order.
                for (int c = r + 1; c < entries.length; c++) {
                    if (entries[r][0] > entries[c][0]) {
                        swap = entries[r][0];
                        entries[r][0] = entries[c][0];
                        entries[c][0] = swap;

                        swap = entries[r][1];
                        entries[r][1] = entries[c][1];
                        entries[c][1] = swap;

                        swap = entries[r][2];
                        entries[r][2] = entries[c][2];
                        entries[c][2] = swap;
                    }
                }
            }
            return entries;
        } else {
            // null is returned when no tileset is set.
            return null;
        }
    }

    /**
     * 解压缩LZ77算法压缩的数据
     */
    private byte[] decompress(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The first four bytes are a header and are skipped. If decoding throws, the
            // still-compressed input is returned unchanged.
            bais.read(new byte[4]);
            lzDecode(bais, baos, 0);
            data = baos.toByteArray();
        } catch (Exception e) {
        }

        return data;
    }

    /** 核心解压缩逻辑(LZSS算法),返回输出的字节数,无输出时返回-1 */
    private static int lzDecode(ByteArrayInputStream bais, ByteArrayOutputStream baos, int test) {
        int value;
        int matchLength = 0; // 匹配长度
        int copied = 0;      // 已复制的匹配字节数
        int matchPos = 0;    // 匹配在环形缓冲区中的位置
        // The window is a 4096-byte ring addressed with & 0xfff; writing starts at 4078 and the
        // unwritten bytes start as 0.
        byte buf[] = new byte[4113];
        int count = 0;
        int mode = 0;        // 1:字面字节, 2:正在复制匹配
        int fill = 4078;
        int flags = 0;
        while (true) {

            // While a match is active, bytes are read from the window at matchPos + copied and
            // written back into it as well as to the output. The test copied <= matchLength copies
            // matchLength + 1 bytes.
            if (mode == 2 && copied <= matchLength) {
                byte b1 = buf[(matchPos + copied) & 0xfff];
                buf[fill++] = b1;
                baos.write(b1);
                fill &= 0xfff;
                copied++;
                count++;
                continue;
            }
            // 处理压缩标志位
            if (((flags >>>= 1) & 0x100) == 0) {
                if ((value = bais.read()) == -1) {
                    break;
                }
                // A new control byte is loaded with 0xff00 above it, and each shift consumes one
                // low bit. Bit 8 stays set until all eight flag bits are used, and then the next
                // control byte is read.
                flags = 0xff00 | value;
            }
            // Flag bit 1 means a literal byte, which goes to both the output and the window.
            if ((flags & 1) == 1) {
                if ((value = bais.read()) != -1) {
                    buf[fill++] = (byte) value;
                    fill &= 0xfff;
                    baos.write((byte) value);
                    count++;
                    mode = 1;
                    continue;
                }
            } else {
                int secondByte;
                if ((value = bais.read()) != -1
                        && (secondByte = bais.read()) != -1) {
                    // Flag bit 0 means a two-byte reference. The 12-bit position is the first byte
                    // plus the second byte's high nibble, and the length comes from the low
                    // nibble. Bytes 0x10 and 0x23 give position 0x210 and matchLength 5, so 6
                    // bytes are copied.
                    matchPos = value | ((secondByte & 0xf0) << 4);
                    matchLength = ((secondByte & 0xf) + 2);
                    copied = 0;
                    mode = 2;
                    continue;
                }
            }
            // If the input runs out mid-token, decoding ends with whatever was already written.
            break;
        }

        // -1 signals that nothing was decoded.
        return (count == 0 ? -1 : count);
    }

    /** 加载以逗号分隔的UTF-16LE文本资源为二维字节数组 */
    private byte[][] loadCsvBytes(String resource) {
        InputStream is = null;
        try {
            //检测行数
            is = getClass().getResourceAsStream(resource);
            // The text is UTF-16 little-endian. Two bytes are skipped as a byte order mark, and
            // each character is read as a low byte then a high byte; this first pass only counts
            // newlines.
            is.read();
            is.read();
            char c;
            int low, high, rows = 0;
            while ((low = is.read()) >= 0) {
                c = (char) (((high = is.read()) << 8)
                        | low);
                if (c == '\n') {
                    rows++;
                }
            }
            //检测每行的列数量
            byte numbers[][] = new byte[rows + 1][];
            is.close();
            is = null;
            System.gc();
            is = getClass().getResourceAsStream(resource);
            is.read();
            is.read();
            // The second pass sizes each row to its comma count plus one; the array has an extra
            // row for text after the last newline.
            int cols = 0;
            rows = 0;
            while ((low = is.read()) >= 0) {
                c = (char) (((high = is.read()) << 8)
                        | low);
                if (c == ',') {
                    cols++;
                } else if (c == '\n') {
                    numbers[rows] = new byte[cols + 1];
                    rows++;
                    cols = 0;
                }
            }
            // A file that ends in a newline leaves this final row as a single zero-valued cell.
            numbers[rows] = new byte[cols + 1];
            is.close();
            is = null;
            System.gc();
            //存到字节数组中
            is = getClass().getResourceAsStream(resource);
            is.read();
            is.read();
            rows = 0;
            cols = 0;
            StringBuffer token = new StringBuffer();
            while ((low = is.read()) >= 0) {
                c = (char) (((high = is.read()) << 8)
                        | low);
                if (c == ',') {
                    // Values must fit a signed byte, -128 to 127, or Byte.parseByte throws a
                    // NumberFormatException that propagates to load.
                    numbers[rows][cols++] = Byte.parseByte(token.toString());
                    token.delete(0, token.length());
                } else if (c == '\n') {
                    // On a newline the token's last character is dropped, so each line must end
                    // with one extra character, such as a carriage return, before the newline.
                    numbers[rows][cols] = Byte.parseByte(token.toString().substring(0, token.length() - 1));
                    token.delete(0, token.length());
                    rows++;
                    cols = 0;
                } else {
                    token.append(c);
                }
            }
            // The last line has no newline, so its token is parsed whole.
            if (token.length() > 0) {//文件以换行结尾时最后一项为空
                numbers[rows][cols] = Byte.parseByte(token.toString());
            }
            return numbers;
        } catch (IOException e) {
            // An IOException is printed and null is returned; the finally block closes the stream
            // and ignores any error there, including a null stream.
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /** 更新动画状态 */
    public final void tickAnimation() {
        // animTick advances only while animating is set, and load clears that flag.
        if (animating) {
            animTick++;
        }
    }
}
