package game;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.GameData;
import unnamed.GameWorld;

/**
 * Draws the game scene and loading screen onto the Nokia full-screen canvas. images is indexed by
 * sheet number: sheets from loadSheet hold one image, and sheet 21 holds the background tile set.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    private GameWorld world;
    private GameMIDlet midlet;
    private int defaultSize = 160;
    public int screenWidth;
    private int screenHeight;
    public int centerX;
    private int centerY;
    private Graphics graphics;
    private Font font = Font.getFont(0, 0, 8);
    // per facing: transform mask, anchor, horizontal sign
    private short[][] flipTable = { { 0, 36, -1 }, { 2, 40, 1 } };
    private int[] transforms = { 0, 1, 2, 3, 4, 5, 6, 7 };
    /**
     * Indexed by facing, then by transform code. Row 1 swaps LEFT and RIGHT of row 0 (20↔24,
     * 36↔40), so a mirrored part stays attached on the same side of its offset point.
     */
    private int[][] anchors = {
        { 20, 36, 24, 40, 20, 36, 24, 40 },
        { 24, 40, 20, 36, 24, 40, 20, 36 }
    };
    private Image[][] images;
    private int[] counters;
    private int[] auxValues;
    private int[] extraValues;
    /**
     * Counts every image and region drawn; it is never reset here.
     */
    private int drawCount;
    private Image[] cachedImages;
    private byte[] byteData;
    private int position;
    private int drawLeft;
    private int drawRight;
    private int transform;
    private int frameIndex;
    private byte[][] byteTables;

    private void drawScene(int offsetX, int offsetY, int level) {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        if (!this.world.firing) {
            this.graphics.setColor(6990317);
            this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

            // Each tile entry is x, y and the index of its image in the background set.
            for (int tile = 0; tile < GameData.pathTables[level][0].length; ++tile) {
                this.drawLeft = GameData.pathTables[level][0][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.pathTables[level][0][tile][2]].getWidth();
                // Only horizontal culling; tiles above or below the screen are still drawn.
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.pathTables[level][0][tile][2]], this.drawLeft, GameData.pathTables[level][0][tile][1] + offsetY, 20);
                    ++this.drawCount;
                }
            }

            for (int tile = 0; tile < GameData.pathTables[level][1].length; ++tile) {
                this.drawLeft = GameData.pathTables[level][1][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.pathTables[level][1][tile][2]].getWidth();
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.pathTables[level][1][tile][2]], this.drawLeft, GameData.pathTables[level][1][tile][1] + offsetY, 20);
                    ++this.drawCount;
                }
            }

            for (int tile = 0; tile < GameData.pathTables[level][2].length; ++tile) {
                this.drawLeft = GameData.pathTables[level][2][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.pathTables[level][2][tile][2]].getWidth();
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.pathTables[level][2][tile][2]], this.drawLeft, GameData.pathTables[level][2][tile][1] + offsetY, 20);
                    ++this.drawCount;
                }
            }
        }

        Vector drawList = this.world.drawList;
        int size = drawList.size();
        for (int index = 0; index < size; ++index) {
            this.drawSprite(((Actor) drawList.elementAt(index)).frameParams(offsetX, offsetY));
        }

        if (this.world.player.action >= 15 && this.world.player.action <= 17) {
            this.drawIndicator(offsetX + this.world.player.x, offsetY + this.world.player.y - 55, 1);
        } else if (this.world.entranceFlags[0] == 1) {
            this.drawIndicator(offsetX + this.world.player.x, offsetY + this.world.player.y - 55, 0);
        } else if (this.world.entranceFlags[1] == 1) {
            this.drawIndicator(offsetX + this.world.player.x, offsetY + this.world.player.y - 55, 1);
        }

        // While firing, the screen stays black with actors on it, and the foreground layer and
        // arrows are skipped.
        if (this.world.firing) {
            return;
        }

        // Layer 4 comes after the actors, so it covers them; layers 0-2 are drawn behind.
        for (int tile = 0; tile < GameData.pathTables[level][4].length; ++tile) {
            this.drawLeft = GameData.pathTables[level][4][tile][0] + offsetX;
            this.drawRight = this.drawLeft + this.images[21][GameData.pathTables[level][4][tile][2]].getWidth();
            if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                this.graphics.drawImage(this.images[21][GameData.pathTables[level][4][tile][2]], this.drawLeft, GameData.pathTables[level][4][tile][1] + offsetY, 20);
                ++this.drawCount;
            }
        }

        if (this.world.autoControl) {
            // Runs 1..4 and advances every 2 ticks; for example, counters[7] = 13 gives 13/2 = 6,
            // 6 % 4 = 2, plus 1 = 3.
            int bounce = this.counters[7] / 2 % 4 + 1;

            for (int cell = 0; cell < GameData.cellData[level].length; ++cell) {
                // Cell 0 is skipped on levels other than 0 while stats[3] is 0.
                if (this.world.stats[3] != 0 || level == 0 || cell != 0) {
                    short direction = GameData.cellData[level][cell][2];
                    short cellX = GameData.cellData[level][cell][0];
                    short cellY = GameData.cellData[level][cell][1];
                    // per direction: anchor, x offset, y offset, transform
                    int[][] arrowParams = new int[][]{{6, 0, 0, this.transforms[2]}, {33, 0, 0, 0}, {10, 0, 0, 0}, {33, 0, 0, this.transforms[3]}};
                    int x = this.world.cameraX2 + cellX;
                    int y = this.world.cameraY2 + cellY;
                    // Directions 0 and 2 bounce horizontally with sheet 15; 1 and 3 bounce
                    // vertically with sheet 17. direction must be 0..3.
                    if (direction != 1 && direction != 3) {
                        this.drawRegion(15, 39, x + arrowParams[direction][1] + bounce, y + arrowParams[direction][2], arrowParams[direction][0], arrowParams[direction][3]);
                    } else {
                        this.drawRegion(17, 20, x + arrowParams[direction][1], y + arrowParams[direction][2] + bounce, arrowParams[direction][0], arrowParams[direction][3]);
                    }

                    // Extra marker beside the first cell of level 0, only when that level has more
                    // than one cell.
                    if (level == 0 && cell == 0 && GameData.cellData[level].length != 1) {
                        if (GameData.cellData[level][cell][2] == 2) {
                            this.drawRegion(18, 1, this.world.cameraX2 + GameData.cellData[level][cell][0] - 23, this.world.cameraY2 + GameData.cellData[level][cell][1] - 18, 40, this.transforms[0]);
                            this.drawRegion(18, 40, this.world.cameraX2 + GameData.cellData[level][cell][0] - 23, this.world.cameraY2 + GameData.cellData[level][cell][1] - 18, 36, this.transforms[0]);
                        } else if (GameData.cellData[level][cell][2] == 0) {
                            this.drawRegion(18, 1, this.world.cameraX2 + GameData.cellData[level][cell][0] + 23, this.world.cameraY2 + GameData.cellData[level][cell][1] - 18, 40, this.transforms[0]);
                            this.drawRegion(18, 40, this.world.cameraX2 + GameData.cellData[level][cell][0] + 23, this.world.cameraY2 + GameData.cellData[level][cell][1] - 18, 36, this.transforms[0]);
                        }
                    }
                }
            }
        }

    }

    private void drawIndicator(int x, int y, int type) {
        // type must be 0..4.
        int[] icons = new int[]{43, 44, 45, 46, 47};
        int blink = 0;
        // Alternates every 3 ticks: ticks 3-5 of each 6 use the second frame and raise the icon 4
        // pixels higher.
        if (this.counters[7] % 6 > 2) {
            blink = 1;
        }

        if (blink == 0) {
            this.drawRegion(15, 42, x, y, 33, this.transforms[0]);
            this.drawRegion(15, icons[type], x, y - 7, 33, this.transforms[0]);
            return;
        }
        this.drawRegion(15, 41, x, y, 33, this.transforms[0]);
        this.drawRegion(15, icons[type], x, y - 11, 33, this.transforms[0]);
    }

    // params: table, first entry, end entry, x, y, facing; each entry holds 5 values
    private void drawAnimation(int[] params) {
        // params[1] and params[2] are offsets into the flat table; params[2] is exclusive and
        // entries step by 5.
        this.frameIndex = params[1];
        while (this.frameIndex < params[2]) {
            // XOR with mask 2 swaps each transform code with its partner (0↔2, 1↔3, 4↔6, 5↔7), so
            // facing 1 mirrors every part. Facing 0 adds the x offset and facing 1 subtracts it,
            // so parts mirror around the actor's x.
            this.transform = this.transforms[GameData.ghostRoutes[params[0]][this.frameIndex + 4]] ^ this.flipTable[params[5]][0];
            this.drawRegion(GameData.ghostRoutes[params[0]][this.frameIndex], GameData.ghostRoutes[params[0]][this.frameIndex + 1], params[3] - GameData.ghostRoutes[params[0]][this.frameIndex + 2] * this.flipTable[params[5]][2], params[4] + GameData.ghostRoutes[params[0]][this.frameIndex + 3], this.anchors[params[5]][GameData.ghostRoutes[params[0]][this.frameIndex + 4]], this.transform);
            this.frameIndex += 5;
        }
    }

    // like drawAnimation, params[6] selects the frame table
    private void drawSprite(int[] params) {
        // Same walk as drawAnimation, over scatterTargets when params[6] is 0 and ghostRoutes
        // otherwise.
        if (params[6] == 0) {
            this.frameIndex = params[1];
            while (this.frameIndex < params[2]) {
                this.transform = this.transforms[GameData.scatterTargets[params[0]][this.frameIndex + 4]] ^ this.flipTable[params[5]][0];
                this.drawRegion(GameData.scatterTargets[params[0]][this.frameIndex], GameData.scatterTargets[params[0]][this.frameIndex + 1], params[3] - GameData.scatterTargets[params[0]][this.frameIndex + 2] * this.flipTable[params[5]][2], params[4] + GameData.scatterTargets[params[0]][this.frameIndex + 3], this.anchors[params[5]][GameData.scatterTargets[params[0]][this.frameIndex + 4]], this.transform);
                this.frameIndex += 5;
            }
        } else {
            this.frameIndex = params[1];
            while (this.frameIndex < params[2]) {
                this.transform = this.transforms[GameData.ghostRoutes[params[0]][this.frameIndex + 4]] ^ this.flipTable[params[5]][0];
                this.drawRegion(GameData.ghostRoutes[params[0]][this.frameIndex], GameData.ghostRoutes[params[0]][this.frameIndex + 1], params[3] - GameData.ghostRoutes[params[0]][this.frameIndex + 2] * this.flipTable[params[5]][2], params[4] + GameData.ghostRoutes[params[0]][this.frameIndex + 3], this.anchors[params[5]][GameData.ghostRoutes[params[0]][this.frameIndex + 4]], this.transform);
                this.frameIndex += 5;
            }
        }
    }

    private void drawRegion(int sheet, int frame, int x, int y, int anchor, int transform) {
        // The sheet must already be loaded by loadSheet; shortMaps holds x, y, width and height of
        // each frame inside the one sheet image.
        this.graphics.drawRegion(this.images[sheet][0], GameData.shortMaps[sheet][frame][0], GameData.shortMaps[sheet][frame][1], GameData.shortMaps[sheet][frame][2], GameData.shortMaps[sheet][frame][3], transform, x, y, anchor);
        ++this.drawCount;
    }

    public final void loadBackground(int index) {
        // Drops the old tile set before reading the new one, so both sets are not held at once.
        this.images[21] = null;
        // Valid indexes are 0..5; indexes 0 and 4 load the same file, as do 2 and 5.
        String[] names = new String[]{"d4.png", "d1.png", "d2.png", "d3.png", "d4.png", "d2.png"};
        this.images[21] = loadImages("/pic/" + names[index]);
    }

    // resource layout: image count, then each image's byte length, then the image data
    private Image[] loadImages(String path) {
        Image[] result = null;
        int totalSize = 0;
        int offset = 0;

        try {
            InputStream in = this.getClass().getResourceAsStream(path);
            byte[] countBytes = new byte[4];
            in.read(countBytes);
            int count = new DataInputStream(new ByteArrayInputStream(countBytes)).readInt();
            result = new Image[count];
            int[] sizes = new int[count];
            byte[] sizeBytes = new byte[count * 4];
            in.read(sizeBytes);
            DataInputStream sizeStream = new DataInputStream(new ByteArrayInputStream(sizeBytes));

            for (int index = 0; index < count; ++index) {
                sizes[index] = sizeStream.readInt();
                totalSize += sizes[index];
            }

            byte[] data = new byte[totalSize];
            in.read(data);

            // Images sit back to back in data; for example, sizes 100, 200 and 50 start at offsets
            // 0, 100 and 300.
            for (int index = 0; index < sizes.length; ++index) {
                result[index] = Image.createImage(data, offset, sizes[index]);
                offset += sizes[index];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public final void drawLoading(int total) {
        // Once progress passes total, nothing is drawn.
        if (this.counters[1] > total) {
            return;
        }
        // Releases the cached images the first time the loading screen is shown.
        if (this.cachedImages != null) {
            this.cachedImages = null;
            collectGarbage();
        }
        this.graphics.setColor(13208584);
        this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        drawBox(this.centerX, this.centerY - 40, 6, 1);
        // Sheet 17 may be unloaded at this point.
        if (this.images[17] != null) {
            this.drawRegion(17, 1, 25, this.centerY - 34, 36, this.transforms[0]);
        }
        if (this.world.messageIndex > 0) {
            drawText(wrapText(GameData.messages[this.world.messageIndex], 202), 20, this.centerY - 30, 0, 3, 4674619);
        }
        // Empty slots first, then the filled ones over them, 20 pixels apart from x = 10.
        for (int slot = 0; slot < 11; slot++) {
            this.drawRegion(15, 31, 10 + slot * 20, 280, 36, this.transforms[0]);
        }
        // progress bar of 11 slots
        int filled = this.counters[1] * 11 / total;
        for (int slot = 0; slot < filled; slot++) {
            this.drawRegion(15, 17, 10 + slot * 20, 280, 36, this.transforms[0]);
        }
    }

    public final void setCounters(int[] counters) {
        // Keeps the caller's array, so the tick counters read here follow the caller's changes.
        this.counters = counters;
    }

    // sprite sheet layout: frame count, 4 shorts per frame, image byte length, image data
    public final void loadSheet(int index) {
        // An already loaded sheet is kept and not read again.
        if (this.images[index] == null) {
            try {
                InputStream in = this.getClass().getResourceAsStream("/pic/" + index + ".znn");
                byte[] countBytes = new byte[4];
                in.read(countBytes);
                int frameCount = new DataInputStream(new ByteArrayInputStream(countBytes)).readInt();
                // * binds tighter than <<, so this is frameCount * 8 bytes, or 4 shorts of 2 bytes
                // per frame. For example, 10 frames read 80 bytes.
                byte[] frameBytes = new byte[frameCount * 2 << 2];
                in.read(frameBytes);
                DataInputStream frameStream = new DataInputStream(new ByteArrayInputStream(frameBytes));
                GameData.shortMaps[index] = new short[frameCount][4];

                for (int frame = 0; frame < frameCount; ++frame) {
                    for (int value = 0; value < GameData.shortMaps[index][frame].length; ++value) {
                        GameData.shortMaps[index][frame][value] = frameStream.readShort();
                    }
                }

                byte[] sizeBytes = new byte[4];
                in.read(sizeBytes);
                int imageSize = new DataInputStream(new ByteArrayInputStream(sizeBytes)).readInt();
                byte[] imageBytes = new byte[imageSize];
                in.read(imageBytes);
                Image image = Image.createImage(imageBytes, 0, imageSize);
                this.images[index] = new Image[1];
                this.images[index][0] = image;
                return;
            } catch (IOException e) {
                return;
            }
        }
    }

    public final void unloadSheet(int index) {
        // Clearing both lets loadSheet read the sheet again; drawing from it before that fails.
        this.images[index] = null;
        GameData.shortMaps[index] = null;
        collectGarbage();
    }
}
