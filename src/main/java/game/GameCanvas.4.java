package game;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;
import unnamed.GameData;

public final class GameCanvas extends FullCanvas implements Runnable {

    private GameWorld gameState;
    private GameMIDlet midlet;
    private int centerY = 160;
    public int screenWidth;
    private int canvasHeight;
    public int centerX;
    private int textY;
    private Graphics graphics;
    /**
     * System face, plain style, small size.
     */
    private Font font = Font.getFont(0, 0, 8);
    private int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    private int[][] anchorTable = {{20, 36, 24, 40, 20, 36, 24, 40}, {24, 40, 20, 36, 24, 40, 20, 36}};
    /**
     * counters[7] is the tick that drives every blink and bounce in this class.
     */
    private int[] counters;
    private int[] indexMap;
    private int[] cursorXs;
    private Image image;
    private byte[] rawData;
    private int[] columnOffsets;
    private byte[][] byteTables;
    private String[][] textTables;

    /**
     * Draws one menu page over the common frame. Page 0 has three tabs: mode 0 is stats, mode 1 is
     * an item preview and mode 2 is the story log. Page 1 is the item grid, where mode 1 shows the
     * action card, mode 2 the sell confirmation and mode 3 the sell count. Page 3 shows details of
     * the selected entry. Any other page value draws only the frame and the header icons.
     */
    public final void drawPanel(int page, int mode, short[][] items) {
        this.drawFrame();
        int treasure;
        if (page == 0) {
            //屏幕最顶部
            this.drawRegion(15, 18, 46, 40, 36, this.frameIndices[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.frameIndices[2]);
            // The tab highlight moves with columnOffsets[mode]: a left cap at offset −1, then
            // middle pieces at +18, +26 and +34. Pages 1 and 3 always use columnOffsets[1].
            this.drawRegion(15, 5, 46 + this.columnOffsets[mode] - 1, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 18, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 26, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 34, 41, 36, this.frameIndices[0]);
            this.drawArrowPair(10, this.screenWidth - 10, 20);
            if (mode == 0) {
                //屏幕属性
                //屏幕中间信息描述
                this.drawBox(this.centerX, 50, 9, 0);
                this.drawBox(this.centerX, 220, 3, 1);

                // A negative stats[4] skips the treasure icon and name below.
                treasure = this.gameState.stats[4];
                this.loadImageSet(this.gameState.hud.imageAt(-65, -38));

                this.graphics.setColor(4674619);
                this.graphics.drawString("生命: " + this.gameState.player.dotCount + "/" + this.gameState.player.totalDots, 80, 80, 36);
                this.graphics.drawString("法力: " + this.gameState.player.eatenDots + "/" + this.gameState.player.maxDots, 80, 102, 36);
                this.graphics.drawString("经验: " + this.gameState.stats[1] + "/" + this.gameState.player.mapSeed, 80, 124, 36);
                this.graphics.drawString("等级:  " + this.gameState.stats[0], 30, 145, 36);
                this.graphics.drawString("攻击:  " + this.gameState.player.attackPower, 110, 145, 36);
                this.graphics.drawString("防御:  " + this.gameState.player.defensePower, 110, 167, 36);
                this.graphics.drawString("法攻:  " + this.gameState.player.displayScore, 110, 189, 36);
                // A nonzero stats[18] replaces the x/32 counter with the full message.
                if (this.gameState.stats[18] == 0) {
                    this.graphics.drawString("啸天犬收集: " + this.gameState.stats[11] + "/32", 20, 282, 36);
                } else {
                    this.graphics.drawString("啸天犬收集:(满)法力无限", 20, 282, 36);
                }

                this.graphics.drawString("所持金钱数: " + this.gameState.stats[7], 25, 210, 36);
                this.graphics.drawString("法宝:", 20, 250, 36);
                if (treasure >= 0) {
                    this.drawIconSprite(treasure, 80, 235, 3, this.frameIndices[0]);
                    this.drawItemName(treasure, 100, 250, 36);
                }

                this.drawNavButtons(false, true);

            } else if (mode == 1) {
                //屏幕道具
                this.drawRegion(15, 20, 46 + this.columnOffsets[mode] + 20, 32, 20, this.frameIndices[0]);
                this.drawItemGrid(items, 39, 68);
                this.drawBox(this.centerX, 210, 3, 1);


                //屏幕下部提示文字
                this.graphics.setColor(4674619);
                this.graphics.drawString("按5键进入道具选择", this.centerX, 250, 33);
                this.drawNavButtons(true, true);
            } else if (mode == 2) {
                //屏幕剧情
                this.drawBox(this.centerX, 50, 13, 1);
                // Without hasSaveState the log is not drawn, only a placeholder line.
                if (this.gameState.hasSaveState) {
                    this.drawTextLines(this.wrapText(this.gameState.logBuffer.toString(), 208), 17, 54, 0, 9, 4674619);
                    this.drawNavButtons(false, true);
                } else {
                    this.graphics.drawString("未接受任务", this.centerX, this.textY, 33);
                    this.drawNavButtons(false, true);
                }
            }

            // The blinking hint appears only while hasSaveState is set and script.events[0] is 9
            // or 7.
            if (this.gameState.hasSaveState && (this.gameState.script.events[0] == 9

                    || this.gameState.script.events[0] == 7)) {
                int blink = 0;
                // True for ticks 3, 4 and 5 of every 6, so the hint flips every three ticks of
                // counters[7].
                if (this.counters[7] % 6 > 2) {
                    blink = 1;
                }

                // In mode 1 the pointer sits at x 150. Otherwise it sits at x 20 in mode 2 and at
                // x 220 in every other mode.
                if (mode == 1) {
                    if (blink == 1) {
                        this.drawRegion(15, 42, 150, 66, 33, this.frameIndices[0]);
                        this.drawRegion(20, 5, 150, 59, 33, this.frameIndices[0]);
                    } else {
                        this.drawRegion(15, 41, 150, 66, 33, this.frameIndices[0]);
                        this.drawRegion(20, 5, 150, 55, 33, this.frameIndices[0]);
                    }
                } else {
                    if (blink == 1) {
                        this.graphics.setColor(4674619);
                        if (mode == 2) {
                            this.drawRegion(15, 42, 20, 50, 33, this.frameIndices[0]);
                            this.drawRegion(20, 4, 20, 43, 33, this.frameIndices[0]);
                        } else {
                            this.drawRegion(15, 42, 220, 50, 33, this.frameIndices[0]);
                            this.drawRegion(20, 6, 220, 43, 33, this.frameIndices[0]);
                        }
                    } else {
                        this.graphics.setColor(255 << 16);
                        if (mode == 2) {
                            this.drawRegion(15, 41, 20, 50, 33, this.frameIndices[0]);
                            this.drawRegion(20, 4, 20, 39, 33, this.frameIndices[0]);
                        } else {
                            this.drawRegion(15, 41, 220, 50, 33, this.frameIndices[0]);
                            this.drawRegion(20, 6, 220, 39, 33, this.frameIndices[0]);
                        }
                    }

                    // Uses the colour chosen by the blink branch above, so the rectangle
                    // alternates between 0x47543B and red.
                    this.graphics.drawRect(94, 2, 50, 40);
                }
            }
        } else if (page == 1) {
            this.drawRegion(15, 18, 46, 40, 36, this.frameIndices[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.frameIndices[2]);
            this.drawRegion(15, 5, 46 + this.columnOffsets[1] - 1, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 18, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 26, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 34, 41, 36, this.frameIndices[0]);
            this.drawItemGrid(items, 39, 68);
            this.drawBox(this.centerX, 210, 3, 1);
            this.drawArrowPair(7, this.screenWidth - 7, this.textY - 30);
            int cursorFrame = 0;
            int[] cursorFrames = new int[]{8, 9};
            // The cursor alternates between frames 8 and 9, holding each for two of every four
            // ticks.
            if (this.counters[7] % 4 > 1) {
                cursorFrame = 1;
            }

            int panelX = 0;
            int panelY = 0;
            // the selected slot sits in a grid of five columns
            int row = this.gameState.hitPoints / 5;
            int column = this.gameState.hitPoints % 5;
            // Cells are 32 px apart, starting at (38, 66), and the two cursor halves sit 36 px
            // apart. For hitPoints 7 this gives row 1 and column 2, so the left half is at x 102,
            // the right half at x 138, and both are at y 98.
            this.drawRegion(15, cursorFrames[cursorFrame], 38 + (column << 5), 66 + (row << 5), 20, this.frameIndices[0]);
            this.drawRegion(15, cursorFrames[cursorFrame], 74 + (column << 5), 66 + (row << 5), 24, this.frameIndices[2]);
            // On page 1 the hint follows the cursor cell and appears only in mode 0.
            if (this.gameState.hasSaveState && (this.gameState.script.events[0] == 9 || this.gameState.script.events[0] == 7) && mode == 0) {
                int blink = 0;
                if (this.counters[7] % 6 > 2) {
                    blink = 1;
                }

                if (blink == 1) {
                    this.drawRegion(15, 42, 74 + (column << 5), 110 + (row << 5), 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, 74 + (column << 5), 110 + (row << 5) - 7, 33, this.frameIndices[0]);
                } else {
                    this.drawRegion(15, 41, 74 + (column << 5), 110 + (row << 5), 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, 74 + (column << 5), 110 + (row << 5) - 11, 33, this.frameIndices[0]);
                }
            }

            // A value of 0 in items[hitPoints][0] means an empty slot and 3 means one that cannot
            // be used. When [2] is 1 the entry is shown with its count from [3]; otherwise it is
            // shown with its level from [4]. hitPoints must be a valid index into both items and
            // gameState.slots.
            if (items[this.gameState.hitPoints][0] == 0) {
                this.graphics.drawString("啥都没有", this.centerX, 250, 33);
            } else if (items[this.gameState.hitPoints][0] == 3) {
                this.graphics.drawString("无法使用", this.centerX, 250, 33);
            } else if (items[this.gameState.hitPoints][2] == 1) {
                this.graphics.drawString("道具名称:", 22, 240, 36);
                this.graphics.drawString("道具个数:", 22, 265, 36);
                if (items[this.gameState.hitPoints][0] > 0) {
                    this.drawItemName(items[this.gameState.hitPoints][1], this.centerX + 9, 240, 33);
                    this.graphics.drawString("" + items[this.gameState.hitPoints][3], this.centerX + 9, 265, 33);
                }
            } else {
                this.graphics.drawString("法宝名称:", 22, 240, 36);
                this.graphics.drawString("法宝等级:", 22, 265, 36);
                if (items[this.gameState.hitPoints][0] > 0) {
                    this.drawItemName(items[this.gameState.hitPoints][1], this.centerX + 25, 240, 33);
                    this.graphics.drawString("" + items[this.gameState.hitPoints][4], this.centerX + 9, 265, 33);
                }
            }

            // The equipped mark comes from gameState.slots, not from the items rows passed in.
            if (this.gameState.slots[this.gameState.hitPoints][0] == 2) {
                this.graphics.drawString("已装备", 200, 265, 40);
            }

            if (mode == 1) {

                // The card opens to the right of columns 0–2 and to the left of columns 3–4, where
                // 52 is the card width. From row 2 down it is lifted. For example, row 2 and
                // column 4 put the card at (114, 99). The corner argument picks the notch that
                // faces the cursor.
                if (row < 2 && column < 3) {
                    this.drawItemCard(38 + (column << 5) + 36, 66 + (row << 5) + 14, this.gameState.maxHitPoints, 0);
                } else if (row < 2 && column >= 3) {
                    this.drawItemCard(38 + (column << 5) - 52, 66 + (row << 5) + 14, this.gameState.maxHitPoints, 1);
                } else if (row >= 2 && column < 3) {
                    this.drawItemCard(38 + (column << 5) + 36, 90 + (row << 5) - 55, this.gameState.maxHitPoints, 2);
                } else if (row >= 2 && column >= 3) {
                    this.drawItemCard(38 + (column << 5) - 52, 90 + (row << 5) - 55, this.gameState.maxHitPoints, 3);
                }
            } else if (mode == 2) {
                int midX = this.centerX;
                this.drawRegion(15, 2, midX, 104, 40, this.frameIndices[0]);
                this.drawRegion(15, 2, midX, 104, 36, this.frameIndices[2]);
                this.drawRegion(15, 3, midX, 120, 40, this.frameIndices[0]);
                this.drawRegion(15, 3, midX, 120, 36, this.frameIndices[2]);
                this.drawRegion(15, 3, midX, 120, 24, this.frameIndices[0]);
                this.drawRegion(15, 3, midX, 120, 20, this.frameIndices[2]);
                this.drawRegion(15, 2, midX, 136, 24, this.frameIndices[1]);
                this.drawRegion(15, 2, midX, 136, 20, this.frameIndices[3]);
                // Column 13 of frameTable is shown as the price of one piece.
                this.graphics.drawString("每件售出价格" + GameData.frameTable[items[this.gameState.hitPoints][1]][13], midX, 120, 33);
                this.graphics.drawString("是否卖到此道具", midX, 140, 33);
                this.drawRegion(15, 13, midX - 100, 152, 33, this.frameIndices[0]);
                this.drawRegion(15, 14, midX + 100, 152, 33, this.frameIndices[0]);
            } else if (mode == 3) {
                int midX = this.centerX;
                this.drawRegion(15, 2, midX, 104, 40, this.frameIndices[0]);
                this.drawRegion(15, 2, midX, 104, 36, this.frameIndices[2]);
                this.drawRegion(15, 3, midX, 120, 40, this.frameIndices[0]);
                this.drawRegion(15, 3, midX, 120, 36, this.frameIndices[2]);
                this.drawRegion(15, 3, midX, 120, 24, this.frameIndices[0]);
                this.drawRegion(15, 3, midX, 120, 20, this.frameIndices[2]);
                this.drawRegion(15, 3, midX, 136, 24, this.frameIndices[0]);
                this.drawRegion(15, 3, midX, 136, 20, this.frameIndices[2]);
                this.drawRegion(15, 2, midX, 152, 24, this.frameIndices[1]);
                this.drawRegion(15, 2, midX, 152, 20, this.frameIndices[3]);
                this.graphics.drawString("请选择卖出个数", midX, 120, 33);
                this.graphics.drawString("" + this.gameState.maxTowers + "个", midX, 140, 33);
                // The total is the unit price from frameTable column 13 times the chosen count,
                // maxTowers.
                this.graphics.drawString("卖出价格:" + GameData.frameTable[items[this.gameState.hitPoints][1]][13] * this.gameState.maxTowers, midX, 160, 33);
                this.drawArrowPair(midX - 50, midX + 50, 130);
                this.drawRegion(15, 13, midX - 100, 168, 33, this.frameIndices[0]);
                this.drawRegion(15, 14, midX + 100, 168, 33, this.frameIndices[0]);
            }

            this.graphics.setColor(4674619);
            this.drawNavButtons(true, true);
        } else if (page == 3) {
            this.drawRegion(15, 18, 46, 40, 36, this.frameIndices[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.frameIndices[2]);
            this.drawRegion(15, 5, 46 + this.columnOffsets[1] - 1, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 18, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 26, 41, 36, this.frameIndices[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 34, 41, 36, this.frameIndices[0]);
            this.drawBox(this.centerX, 50, 13, 1);
            this.graphics.drawString(GameData.levelNames[items[this.gameState.hitPoints][1]], this.centerX, 75, 33);
            if (items[this.gameState.hitPoints][2] == 1) {
                this.graphics.drawString("道具简介:", 18, 90, 36);
                this.drawWrappedText(this.graphics, GameData.labels[items[this.gameState.hitPoints][1]], 19, 100, 201, 4674619);
            } else {
                this.graphics.drawString("法宝属性:", 18, 90, 36);
                String[] attributeNames = new String[]{"等级", "生命", "攻击", "防御", "法攻"};

                for (int index = 0; index < attributeNames.length; ++index) {
                    this.graphics.drawString(attributeNames[index], 40, 110 + index * 23, 36);
                    // Rows are 23 px apart, starting at y 110. Level comes from the item row and
                    // life from mapGrid[3][0]. The other three values come from mapGrid[0..2][0],
                    // so index 4 reads mapGrid[2][0].
                    if (index == 0) {
                        //等级
                        this.graphics.drawString("" + items[this.gameState.hitPoints][4], 120, 110 + index * 23, 36);
                    } else if (index == 1) {
                        //生命
                        this.graphics.drawString("" + this.gameState.mapGrid[3][0], 120, 110 + index * 23, 36);
                    } else {
                        //其他
                        this.graphics.drawString("" + this.gameState.mapGrid[index - 2][0], 120, 110 + index * 23, 36);
                    }
                }

                this.graphics.drawString("法宝简介:", 18, 225, 36);
                this.drawWrappedText(this.graphics, GameData.labels[items[this.gameState.hitPoints][1]], 19, 220, 201, 4674619);
            }

            this.drawNavButtons(false, true);
        }

        // Drawn after every page, including pages that draw nothing else here, so these three
        // icons at x 71, 119 and 167 always sit on top of the header.
        this.drawRegion(18, 34, 71, 30, 33, this.frameIndices[0]);
        this.drawRegion(18, 33, 119, 30, 33, this.frameIndices[0]);
        this.drawRegion(18, 35, 167, 30, 33, this.frameIndices[0]);
    }

    /**
     * Draws a 52×76 card whose dividers at y+25 and y+50 split it into three entries. A selected
     * value of 0–2 highlights one entry; any other value highlights none. Corner 0–3 puts the
     * notch at the top-left, top-right, bottom-left or bottom-right.
     */
    private void drawItemCard(int x, int y, int selected, int corner) {
        this.graphics.setColor(12480768);
        this.graphics.fillRect(x, y, 52, 76);
        this.graphics.setColor(16771977);
        this.graphics.fillRect(x + 2, y + 2, 48, 72);
        this.graphics.setColor(12480768);
        this.graphics.fillRect(x + 6, y + 25, 40, 1);
        this.graphics.fillRect(x + 6, y + 50, 40, 2);
        if (corner == 0) {
            this.drawRegion(15, 6, x + 2, y, 24, this.frameIndices[0]);
        } else if (corner == 1) {
            this.drawRegion(15, 6, x + 50, y, 20, this.frameIndices[2]);
        } else if (corner == 2) {
            this.drawRegion(15, 6, x + 2, y + 41, 24, this.frameIndices[1]);
        } else if (corner == 3) {
            this.drawRegion(15, 6, x + 50, y + 41, 20, this.frameIndices[3]);
        }

        this.drawRegion(18, 3, x + 26, y + 21, 33, this.frameIndices[0]);
        this.drawRegion(18, 4, x + 26, y + 45, 33, this.frameIndices[0]);
        this.drawRegion(18, 7, x + 26, y + 69, 33, this.frameIndices[0]);
        if (selected == 0) {
            this.drawRegion(15, 19, x + 26, y + 25, 40, this.frameIndices[0]);
            this.drawRegion(15, 19, x + 26, y + 25, 36, this.frameIndices[2]);
            this.drawRegion(18, 6, x + 26, y + 21, 33, this.frameIndices[0]);
        } else if (selected == 1) {
            this.drawRegion(15, 19, x + 26, y + 49, 40, this.frameIndices[0]);
            this.drawRegion(15, 19, x + 26, y + 49, 36, this.frameIndices[2]);
            this.drawRegion(18, 8, x + 26, y + 45, 33, this.frameIndices[0]);
        } else if (selected == 2) {
            this.drawRegion(15, 19, x + 26, y + 73, 40, this.frameIndices[0]);
            this.drawRegion(15, 19, x + 26, y + 73, 36, this.frameIndices[2]);
            this.drawRegion(18, 5, x + 26, y + 69, 33, this.frameIndices[0]);
        }

        // Event 9 frames the first entry at y−2 and event 7 frames the second at y+24. The frame
        // is always drawn, but the pointer appears only when selected matches that entry.
        if (this.gameState.hasSaveState && this.gameState.script.events[0] == 9) {
            int blink = 0;
            if (this.counters[7] % 6 > 2) {
                blink = 1;
            }

            if (blink == 1) {
                this.graphics.setColor(4674619);
                this.graphics.drawRect(x - 5, y - 2, 60, 28);
                if (selected == 0) {
                    this.drawRegion(15, 42, x + 65, y + 22, 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, x + 65, y + 22 - 7, 33, this.frameIndices[0]);
                }
            } else {
                this.graphics.setColor(255 << 16);
                this.graphics.drawRect(x - 5, y - 2, 60, 28);
                if (selected == 0) {
                    this.drawRegion(15, 41, x + 65, y + 22, 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, x + 65, y + 22 - 11, 33, this.frameIndices[0]);
                }
            }

            // Anchor 10 is VCENTER|RIGHT, so this piece ends at the card's left edge, level with
            // the framed entry.
            this.drawRegion(15, 35, x, y + 11, 10, this.frameIndices[6]);
        } else if (this.gameState.hasSaveState && this.gameState.script.events[0] == 7) {
            int blink = 0;
            if (this.counters[7] % 6 > 2) {
                blink = 1;
            }

            if (blink == 1) {
                this.graphics.setColor(4674619);
                this.graphics.drawRect(x - 5, y + 24, 60, 28);
                if (selected == 1) {
                    this.drawRegion(15, 42, x + 65, y + 49, 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, x + 65, y + 49 - 7, 33, this.frameIndices[0]);
                }
            } else {
                this.graphics.setColor(255 << 16);
                this.graphics.drawRect(x - 5, y + 24, 60, 28);
                if (selected == 1) {
                    this.drawRegion(15, 41, x + 65, y + 49, 33, this.frameIndices[0]);
                    this.drawRegion(20, 5, x + 65, y + 49 - 11, 33, this.frameIndices[0]);
                }
            }

            this.drawRegion(15, 35, x, y + 36, 10, this.frameIndices[6]);
        }
    }

    /**
     * Clears the screen, draws piece 19 at the bottom centre as two mirrored halves, then draws
     * the progress image on top.
     */
    public final void drawCursor() {
        this.clearScreen();
        this.drawRegion(19, 0, this.centerX, this.canvasHeight, 40, this.frameIndices[0]);
        this.drawRegion(19, 0, this.centerX, this.canvasHeight, 36, this.frameIndices[2]);
        this.drawProgress(this.gameState.hud.imageAt(0, 0));
    }

    /**
     * selected arrives offset by 8, and after the subtraction only values 0–3 highlight a slot, so
     * 10 lifts slot 2. Slots sit at x 50, 87, 124 and 161.
     */
    public final void drawSlots(int selected) {
        this.drawFrame();
        this.graphics.setColor(4674619);
        selected -= 8;
        boolean raised = false;
        // The bounce is raised for ticks 4–7 of every 8. The selected slot is then at y 70, and at
        // y 74 otherwise, while unselected slots stay at y 84.
        if (this.counters[7] % 8 > 3) {
            raised = true;
        }

        int[] bounceOffsets = new int[]{4, 0};

        for (int slot = 0; slot < 4; ++slot) {
            if (slot == selected) {
                this.drawSlot(50 + slot * 37, 70 + bounceOffsets[raised ? 1 : 0], this.cursorXs[slot], true, this.indexMap[slot]);
            } else {
                this.drawSlot(50 + slot * 37, 84, this.cursorXs[slot], false, this.indexMap[slot]);
            }
        }

        this.drawArrowPair(4, this.screenWidth - 4, 168);
        this.drawNavButtons(true, true);
    }

    /**
     * Lays three strips at x 0, 108 and 132 along the top edge and along canvasHeight. It then
     * draws 12 rows of 16 px from y 64 to 255, each as two halves on either side of centerX.
     */
    public final void drawFrame() {
        this.drawRegion(15, 1, 0, 0, 20, this.frameIndices[0]);
        this.drawRegion(15, 1, 108, 0, 20, this.frameIndices[0]);
        this.drawRegion(15, 1, 132, 0, 20, this.frameIndices[0]);
        this.drawRegion(15, 1, 0, this.canvasHeight, 36, this.frameIndices[1]);
        this.drawRegion(15, 1, 108, this.canvasHeight, 36, this.frameIndices[1]);
        this.drawRegion(15, 1, 132, this.canvasHeight, 36, this.frameIndices[1]);

        for (int row = 0; row < 12; ++row) {
            this.drawRegion(15, 0, this.centerX, 64 + (row << 4), 24, this.frameIndices[0]);
            this.drawRegion(15, 0, this.centerX, 64 + (row << 4), 20, this.frameIndices[0]);
        }
    }

    /**
     * The box is a top cap, rows of 16 px starting at y+10, and a bottom cap at y + 10 + rows·16.
     * With rows 9 at y 50 the bottom cap lands at y 204, and rows 0 leaves only the two caps.
     * Style 0 uses the mirrored cap piece for the right half; any other style uses piece 4 there.
     */
    public final void drawBox(int x, int y, int rows, int style) {
        this.drawRegion(15, 2, x, y, 24, this.frameIndices[0]);
        this.drawRegion(15, 2, x, y, 20, this.frameIndices[2]);

        for (int row = 0; row < rows; ++row) {
            this.drawRegion(15, 3, x, y + 10 + (row << 4), 24, this.frameIndices[0]);
            this.drawRegion(15, 3, x, y + 10 + (row << 4), 20, this.frameIndices[2]);
        }

        this.drawRegion(15, 2, x, y + 10 + (rows << 4), 24, this.frameIndices[1]);
        if (style == 0) {
            this.drawRegion(15, 2, x, y + 10 + (rows << 4), 20, this.frameIndices[3]);
        } else {
            this.drawRegion(15, 4, x, y + 10 + (rows << 4), 20, this.frameIndices[0]);
        }

    }
}
