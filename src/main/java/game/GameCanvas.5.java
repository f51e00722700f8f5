package game;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;
import unnamed.GameData;
import unnamed.MapLoader;

public final class GameCanvas extends FullCanvas implements Runnable {
    private GameWorld gameState;
    private int panelWidth = 160;
    public int screenWidth;
    private int canvasHeight;
    public int centerX;
    private int textY;
    private Graphics graphics;
    private Font font = Font.getFont(0, 0, 8);
    private int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    private int[][] animFrames = {{20, 36, 24, 40, 20, 36, 24, 40}, {24, 40, 20, 36, 24, 40, 20, 36}};
    private boolean exitRequested;
    private int[] counters;
    private int[] counters2;
    private int[] colors;
    private int[] cursorXs;
    private Image[] buttonImages;
    private Image[] coinImages;
    private Image[] backImages;
    private int menuIndex;
    private byte[][] byteBuffers;

    private void drawItemCard(int x, int y, int color, boolean selected, int itemType) {
        // Depending on the progress flags, some cards show entry 21 instead
        if (itemType == 6 && gameState.stats[3] < 8 && gameState.stats[14] == 0) {
            itemType = 21;
        } else if (itemType == 7 && gameState.stats[3] < 15 && gameState.stats[14] == 0) {
            itemType = 21;
        } else if (itemType == 8 && gameState.stats[3] < 8 && gameState.stats[14] == 0) {
            itemType = 21;
        }

        // The dark fill is 33 by 145. The inner fill starts 3 pixels in on the left and top and
        // reaches the same bottom edge (3 + 142 = 145).
        graphics.setColor(0x3F0302);
        graphics.fillRect(x, y, 33, 145);
        if (selected) {
            graphics.setColor(0xFDFDDA);
        } else {
            graphics.setColor(color);
        }
        graphics.fillRect(x + 3, y + 3, 27, 142);
        drawRegion(15, 25, x + 35, y + 150, 40, frameIndices[0]);
        graphics.setColor(0x808064);
        graphics.fillRect(x + 33, y + 1, 2, 145);
        if (selected) {
            drawRegion(15, 15, x, y, 6, frameIndices[0]);
        }
        // Types 50 and 51 draw fixed text in six rows 17 pixels apart instead of glyphs from
        // byteBuffers.
        if (itemType == 50) {
            String[] lines = {"Q", "Q", "游", "戏", "中", "心"};
            graphics.setColor(0xFF, 0, 0);
            for (int i = 0; i < 6; i++) {
                graphics.drawString(lines[i], x + 15, y + 12 + i * 17, Graphics.HCENTER | Graphics.TOP);
            }
            return;
        }
        if (itemType == 51) {
            String[] lines = {"游", "戏", "积", "分", "查", "询"};
            graphics.setColor(0xFF, 0, 0);
            for (int i = 0; i < 6; i++) {
                graphics.drawString(lines[i], x + 15, y + 12 + i * 17, Graphics.HCENTER | Graphics.TOP);
            }
            return;
        }
        // Glyphs are spread vertically over the card according to their count
        int len = byteBuffers[itemType].length;
        // Only lengths 2 to 5 draw; any other length leaves the card without glyphs.
        if (len == 4) {
            drawRegion(18, byteBuffers[itemType][0], x + 9, y + 21, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][1], x + 9, y + 55, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][2], x + 9, y + 87, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][3], x + 9, y + 117, 6, frameIndices[0]);
        } else if (len == 2) {
            drawRegion(18, byteBuffers[itemType][0], x + 9, y + 39, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][1], x + 9, y + 99, 6, frameIndices[0]);
        } else if (len == 3) {
            drawRegion(18, byteBuffers[itemType][0], x + 9, y + 36, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][1], x + 9, y + 71, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][2], x + 9, y + 107, 6, frameIndices[0]);
        } else if (len == 5) {
            drawRegion(18, byteBuffers[itemType][0], x + 9, y + 20, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][1], x + 9, y + 46, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][2], x + 9, y + 72, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][3], x + 9, y + 99, 6, frameIndices[0]);
            drawRegion(18, byteBuffers[itemType][4], x + 9, y + 124, 6, frameIndices[0]);
        }
    }

    public final void drawNavButtons(boolean leftEnabled, boolean rightEnabled) {
        if (leftEnabled) {
            // Buttons are anchored at the bottom at canvasHeight - 2, leaving a 2-pixel margin.
            // The right ones take screenWidth as their right edge.
            drawRegion(15, 13, 2, canvasHeight - 2, 36, frameIndices[0]);
            drawRegion(18, 0, 27, canvasHeight - 2, 36, frameIndices[0]);
        }
        if (rightEnabled) {
            drawRegion(15, 14, screenWidth - 2, canvasHeight - 2, 40, frameIndices[0]);
            drawRegion(18, 40, screenWidth - 27, canvasHeight - 2, 40, frameIndices[0]);
            drawRegion(18, 1, screenWidth - 43, canvasHeight - 2, 40, frameIndices[0]);
        }
    }

    public final void drawArrowPair(int leftX, int rightX, int y) {
        int offset = 0;
        // For three ticks in six, both arrows sit 4 pixels further inwards, then rest for three
        // ticks.
        if (counters[7] % 6 > 2) {
            offset = 1;
        }
        int[] offsets = {4, 0};
        drawRegion(15, 32, leftX + offsets[offset], y, 6, frameIndices[6]);
        drawRegion(15, 32, rightX - offsets[offset], y, 10, frameIndices[5]);
    }

    public final void drawSlotRow(int selected, int first, int last) {
        // Both arrays are dropped on every call, while backImages is loaded once and kept. If
        // loading fails, the array stays with null entries and is not loaded again.
        buttonImages = null;
        coinImages = null;
        if (backImages == null) {
            backImages = new Image[2];
            try {
                backImages[0] = Image.createImage("/data/push/this1.png");
                backImages[1] = Image.createImage("/data/push/this2.png");
            } catch (Exception e) {
                System.out.println("pic is error");
            }
        }

        drawFrame();
        int offset = 0;
        if (counters[7] % 8 > 3) {
            offset = 1;
        }
        int[] offsets = {4, 0};

        int idx = 0;
        // colors and counters2 are indexed by the absolute slot i, while x uses the position in
        // the row. Cards sit 37 pixels apart: 33 wide plus the 2-pixel edge at x + 33, leaving a
        // 2-pixel gap.
        for (int i = first; i <= last; i++) {
            int x = 29 + idx * 37;
            // The selected card is raised to y 70 or 74, alternating every four ticks of
            // counters[7]; the others stay at 84.
            if (i == selected) {
                drawItemCard(x, 70 + offsets[offset], colors[i], true, counters2[i]);
            } else {
                drawItemCard(x, 84, colors[i], false, counters2[i]);
            }
            idx++;
        }

        drawArrowPair(4, screenWidth - 4, 168);
        graphics.setColor(0xFF0000);
        // The two back images swap every two ticks of counters[0].
        if (counters[0] / 2 % 2 == 0) {
            graphics.drawImage(backImages[0], screenWidth, canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawImage(backImages[1], screenWidth, canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
        drawNavButtons(true, false);
    }

    public final void drawAboutPage() {
        drawFrame();
        drawSlots2(4);
        String[] lines = {"游戏名称：", "疯神榜", "发行商：示例科技", "客服电话：", "0000-00000000", "开发商：示例工作室"};
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], centerX, 70 + i * 20, Graphics.HCENTER | Graphics.BOTTOM);
        }
        drawNavButtons(false, true);
    }

    public final void drawIntroPage(int page) {
        drawFrame();
        drawSlots2(3);
        // '|' in these texts is the line break understood by drawWrappedText.
        String[][] content = {
            {"游戏简介：", "   游戏以封神演义为大背景的原创搞笑动作游戏，玩家将和主角杨戬一同游历这个诙谐生动的神话世界，体验利用身边的众多法宝华丽的击溃眼前的敌人的快感。"},
            {"游戏控制：", "   6428键：上下左右移动|   5键：普通攻击|   9键：使用法宝攻击|   7键：切换当前法宝的属性|   0键：游戏地图"},
            {"人物属性介绍：", "生命：角色当前的生命上限|法术：角色当前的法力上限|攻击：角色物理攻击能够造成的伤害|法攻：角色法术攻击能够造成的伤害|防御：角色抵抗物理攻击的能力"},
            {"法宝介绍：", "火属性：给予敌人火系伤害|冰属性：给予敌人冰系伤害|雷属性：给予敌人雷系伤害|混合属性法宝：同时具备多种属性的法宝。|无属性法宝：突破属性限制的最强法宝。"},
            {"法宝介绍：", "属性抗性：敌人对特定属性的攻击具有很强的抗性，甚至免疫。|法术影响：敌人受到非抗性的属性攻击后陷入的异常状态，此时使用物理攻击会对其造成特效。"}
        };
        graphics.setColor(0x47543B);
        // page must be 0 to 4 to index content. The counter below reads page + 1 over blinkMax +
        // 1.
        graphics.drawString(content[page][0], 15, 80, Graphics.LEFT | Graphics.BOTTOM);
        drawWrappedText(graphics, content[page][1], 10, 100, 220, 0x47543B);
        graphics.drawString(page + 1 + "/" + (gameState.blinkMax + 1), centerX, 310, Graphics.HCENTER | Graphics.BOTTOM);
        drawArrowPair(centerX - 30, centerX + 30, 300);
        drawNavButtons(false, true);
    }

    public final void drawVolumeHelp(int level) {
        drawFrame();
        drawSlots2(2);
        String msg = "按2、8键可以调节音量的大小";
        // Five empty cells are drawn 24 pixels apart, then the first level of them are filled.
        // level is expected in 0 to 5; larger values draw beyond the fifth cell.
        for (int i = 0; i < 5; i++) {
            drawRegion(15, 31, 65 + i * 24, 247, 36, frameIndices[0]);
        }
        for (int i = 0; i < level; i++) {
            drawRegion(15, 17, 65 + i * 24, 247, 36, frameIndices[0]);
        }
        drawRegion(17, 1, 0, 140, 36, frameIndices[0]);
        drawArrowPair(35, 208, 235);

        int bgColor = 0xE0A800;
        int innerColor = 0xFFFAE7;
        graphics.setColor(bgColor);
        graphics.fillRect(61, 57, 165, 87);
        graphics.setColor(innerColor);
        graphics.fillRect(61, 59, 165, 83);
        graphics.setColor(bgColor);
        graphics.fillRect(53, 72, 7, 56);
        graphics.setColor(innerColor);
        graphics.fillRect(55, 72, 7, 56);
        graphics.setColor(bgColor);
        graphics.fillRect(226, 72, 8, 56);
        graphics.setColor(innerColor);
        graphics.fillRect(226, 72, 6, 56);
        drawRegion(15, 28, 53, 57, 20, frameIndices[2]);
        drawRegion(15, 28, 226, 57, 20, frameIndices[0]);
        drawRegion(15, 28, 53, 144, 36, frameIndices[3]);
        drawRegion(15, 28, 226, 144, 36, frameIndices[1]);
        drawRegion(15, 29, 55, 117, 24, frameIndices[0]);
        drawWrappedText(graphics, msg, 55, 59, 165, 0x47543B);
        drawNavButtons(true, true);
    }

    public final void setExitRequested() {
        exitRequested = true;
    }

    // Draws text one character per cell; '|' moves on to the next line
    private void drawWrappedText(Graphics g, String str, int x, int y, int width, int color) {
        int charWidth = font.charWidth('一');
        int fontHeight = font.getHeight();
        // width must be at least one character wide, or perLine is 0 and the modulo below throws
        // ArithmeticException. The spare pixels are split to centre the grid: width 220 with
        // 12-pixel glyphs gives 18 per line and x0 = x + 2.
        int perLine = width / charWidth;
        int leftOver = width % charWidth;
        int x0 = leftOver / 2 + x;
        int offset = 0;
        g.setColor(color);
        for (int i = 0; i < str.length(); i++) {
            String ch = str.substring(i, i + 1);
            if (ch.equals("|") || ch == null) {
                // '|' is never drawn; offset is pushed so the next character lands at column 0 of
                // the next row. At column 5 of 18, offset grows by 12, so the next index is 5 + 1
                // + 12 = 18. At column 0 offset drops by one, so the next character takes this
                // same cell and no blank row appears.
                if ((i + offset) % perLine != 0) {
                    offset += perLine - (i + offset) % perLine - 1;
                } else {
                    offset--;
                }
            } else {
                int idx = i + offset;
                g.drawString(ch, x0 + idx % perLine * charWidth,
                        y + fontHeight * (idx / perLine), Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void drawRewardPanel(int type, MapLoader map) {
        drawFrame();
        drawSlots2(12);
        drawBox(centerX, 50, 13, 1);
        // Cases fall through so that higher types also show the lower lines
        switch (type) {
            case 5:
            case 6:
                // counters[27] is read here before case 4 below rewrites it in this same call, so
                // this line is placed using the row count left by the previous call.
                graphics.drawString("素材卖出总金钱:" + counters[24], 20, 175 + counters[27] * 25, Graphics.LEFT | Graphics.BOTTOM);
            case 4: {
                int row = 0;
                for (int i = 20; i <= 23; i++) {
                    if (counters[i] != 0) {
                        // Counters 20 to 23 pair with levelNames 18 to 21. Only non-zero ones take
                        // a row, 25 pixels apart, and the number of rows is kept in counters[27].
                        graphics.drawString(GameData.levelNames[i - 2] + "   " + counters[i] + "个",
                                20, 175 + row * 25, Graphics.LEFT | Graphics.BOTTOM);
                        drawOutlinedText2("卖出", 160, 175 + row * 25, Graphics.HCENTER | Graphics.BOTTOM);
                        row++;
                    }
                }
                counters[27] = row;
            }
            case 3:
                graphics.drawString("战斗中获取素材:", 20, 150, Graphics.LEFT | Graphics.BOTTOM);
            case 2:
                graphics.drawString("获取任务奖励金钱:" + map.bonusParams[0], 20, 125, Graphics.LEFT | Graphics.BOTTOM);
            case 1:
                graphics.drawString("获得经验:" + counters[13], 20, 75, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("等级:" + gameState.stats[0], 20, 100, Graphics.LEFT | Graphics.BOTTOM);
                // The inner bar is 77 pixels wide: stats[1] = 50 with maxExp = 100 gives 38.
                // maxExp must be non-zero, and a stats[1] above maxExp draws past the frame.
                int expWidth = gameState.stats[1] * 77 / gameState.player.maxExp;
                graphics.setColor(0x381801);
                graphics.fillRect(100, 88, 79, 9);
                graphics.setColor(0xFDFDDA);
                graphics.fillRect(101, 89, 77, 7);
                graphics.setColor(0xACAC8C);
                graphics.fillRect(101, 90, 77, 5);
                graphics.setColor(0xF8D25F);
                graphics.fillRect(101, 90, expWidth, 5);
                drawRegion(15, 7, 179, 97, 40, frameIndices[0]);
                if (counters[26] == 1) {
                    drawOutlinedText2("等级提升", 130, 100, Graphics.HCENTER | Graphics.BOTTOM);
                }
        }
        drawNavButtons(true, false);
    }

    private void drawNumber(int value, int x, int y, int anchor, int id) {
        // Each row holds the first drawRegion argument, an offset added to the character code, and
        // the digit step. With '0' being code 48, digit 0 maps to frame 30, 10, 10, 20 or 0 for
        // ids 0 to 4. value should be non-negative, since a '-' would go through the same offset.
        int[][] params = {{20, -18, 9}, {20, -38, 13}, {20, -38, 13}, {20, -28, 19}, {20, -48, 9}};
        String str = Integer.toString(value);
        int last = str.length() - 1;
        // Only TOP|LEFT (20), BOTTOM|LEFT (36), TOP|RIGHT (24) and BOTTOM|RIGHT (40) draw
        // anything. The (last - i) / 3 term pulls a digit one pixel left once three or more digits
        // follow it.
        switch (anchor) {
            case 20:
            case 36: {
                for (int i = 0; i <= last; i++) {
                    drawRegion(params[id][0], str.charAt(i) + params[id][1],
                            x + i * params[id][2] - (last - i) / 3, y, anchor, frameIndices[0]);
                }
                return;
            }
            case 24:
            case 40: {
                // Digits are drawn from the last one leftwards, so the number ends at x.
                for (int i = last; i >= 0; i--) {
                    drawRegion(params[id][0], str.charAt(i) + params[id][1],
                            x - (last - i) * params[id][2] - (last - i) / 3, y, anchor, frameIndices[0]);
                }
                return;
            }
        }
    }

    public final void drawEquipCompare(int offsetX, int[][] bonus) {
        drawFrame();
        drawSlots2(10);
        drawBox(centerX, 50, 10, 0);
        drawBox(centerX, 240, 1, 1);

        graphics.drawString("装备前", 40, 80, Graphics.LEFT | Graphics.BOTTOM);
        // A negative stats[4] means the slot is empty. It is shown as 无 and never used as an
        // index.
        if (gameState.stats[4] < 0) {
            graphics.drawString("无", 50, 110, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            drawIconSprite(GameData.frameTable[gameState.stats[4]][1], 55, 110,
                    Graphics.HCENTER | Graphics.BOTTOM, frameIndices[0]);
        }

        graphics.drawString("属性:", 20, 135, Graphics.LEFT | Graphics.BOTTOM);
        // In a frameTable row, [6] is the attribute count and [7] onward point into tileCosts.
        // Only the first entry is checked for the value 3, which shows 无.
        if (gameState.stats[4] < 0 || GameData.tileCosts[GameData.frameTable[gameState.stats[4]][7]][1] == 3) {
            graphics.drawString("无", 70, 135, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            for (int i = 0; i < GameData.frameTable[gameState.stats[4]][6]; i++) {
                drawIconSprite(31 + GameData.tileCosts[GameData.frameTable[gameState.stats[4]][i + 7]][1],
                        69 + i * 26, 125, Graphics.HCENTER | Graphics.VCENTER, frameIndices[0]);
            }
        }

        graphics.drawString("生命:", 20, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.life, 62, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("攻击:", 20, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.attackPower, 62, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("防御:", 20, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.defensePower, 62, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("法攻:", 20, 223, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.displayScore, 62, 223, Graphics.LEFT | Graphics.BOTTOM);

        drawRegion(15, 35, centerX - 2, 133, 33, frameIndices[6]);
        drawRegion(15, 35, centerX - 2, 155, 33, frameIndices[6]);
        drawRegion(15, 35, centerX - 2, 177, 33, frameIndices[6]);
        drawRegion(15, 35, centerX - 2, 199, 33, frameIndices[6]);
        drawRegion(15, 35, centerX - 2, 221, 33, frameIndices[6]);

        graphics.drawString("装备后", 140, 80, Graphics.LEFT | Graphics.BOTTOM);
        drawIconSprite(GameData.frameTable[gameState.slots[offsetX][1]][1], 155, 110,
                Graphics.HCENTER | Graphics.BOTTOM, frameIndices[0]);
        graphics.drawString("属性:", 135, 135, Graphics.LEFT | Graphics.BOTTOM);
        if (GameData.tileCosts[GameData.frameTable[gameState.slots[offsetX][1]][7]][1] == 3) {
            graphics.drawString("无", 182, 135, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            for (int i = 0; i < GameData.frameTable[gameState.slots[offsetX][1]][6]; i++) {
                drawIconSprite(31 + GameData.tileCosts[GameData.frameTable[gameState.slots[offsetX][1]][i + 7]][1],
                        188 + i * 26, 125, Graphics.HCENTER | Graphics.VCENTER, frameIndices[0]);
            }
        }

        graphics.drawString("生命:", 135, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("攻击:", 135, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("防御:", 135, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("法攻:", 135, 223, Graphics.LEFT | Graphics.BOTTOM);

        // Unchanged values use the text colour, gains red and losses green
        if (bonus[3][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[3][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[3][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        // The after column shows the current value minus bonus[row][1]. Rows 3, 0, 1 and 2 are
        // life, attack, defense and magic attack.
        graphics.drawString("" + (gameState.player.life - bonus[3][1]), 177, 157, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[0][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[0][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[0][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.attackPower - bonus[0][1]), 177, 179, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[1][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[1][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[1][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.defensePower - bonus[1][1]), 177, 201, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[2][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[2][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[2][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.displayScore - bonus[2][1]), 177, 223, Graphics.LEFT | Graphics.BOTTOM);

        graphics.setColor(0x47543B);
        graphics.drawString("装备前后对比", centerX, 265, Graphics.HCENTER | Graphics.BOTTOM);
        // The left button is drawn here with region 4, where drawNavButtons would use region 0.
        drawRegion(15, 13, 2, canvasHeight - 2, 36, frameIndices[0]);
        drawRegion(18, 4, 27, canvasHeight - 2, 36, frameIndices[0]);
        drawNavButtons(false, true);
    }
}
