package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;
import unnamed.GameData;

public final class GameCanvas extends FullCanvas implements Runnable {
    private GameWorld gameState;
    private int halfHeight = 160;
    public int screenWidth;
    private int screenHeight;
    public int centerX;
    private int textX;
    private Graphics graphics;
    // Sprite transform codes passed to the region drawing calls
    private int[] transforms = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Values are MIDP Graphics anchors: 20 top-left, 36 bottom-left, 24 top-right, 40
     * bottom-right. The second row swaps left and right in each position.
     */
    private int[][] anchorTable = {{20, 36, 24, 40, 20, 36, 24, 40}, {24, 40, 20, 36, 24, 40, 20, 36}};
    //  计数器
    private int[] counters;
    private Image backImage;
    private int offsetX;
    private int offsetY;
    private int[] tabOffsets;
    private byte[][] byteData;
    private int[] itemIds;
    private int[] priceColors;

    public final void drawSynthMenu(int selected) {
        drawFrame();
        String[] subLabels = {"\u4f4e\u7ea7\u7684\u6cd5\u5b9d\u53ef\u4ee5\u5408\u6210\u4e3a\u66f4\u52a0\u5f3a\u529b\u7684\u9ad8\u7ea7\u6cd5\u5b9d\u54e6", "\u6cd5\u5b9d\u4e5f\u53ef\u4ee5\u5347\u7ea7\u7684\u54e6", "\u672c\u5546\u5e97\u53ea\u63d0\u4f9b\u4f4e\u7ea7\u6cd5\u5b9d"};
        graphics.setColor(0x47543B);
        // The selected card bobs up and down every four ticks
        int frame = counters[7] % 8 > 3 ? 1 : 0;
        // Counter values 0–3 (mod 8) give y 54 and 4–7 give y 50. Either way the selected card
        // sits above the unselected ones at y 64.
        int yOff = new int[]{ 4, 0}[frame];
        // priceColors is indexed by slot too, so it must be at least as long as itemIds. Cards are
        // 50 px apart: slot 2 is at x 150.
        for (int slot = 0; slot < itemIds.length; slot++) {
            if (slot == selected) {
                drawItemCard((slot * 50) + 50, yOff + 50, priceColors[slot], true, itemIds[slot]);
            } else {
                drawItemCard((slot * 50) + 50, 64, priceColors[slot], false, itemIds[slot]);
            }
        }
        drawArrowPair(4, screenWidth - 4, 125);
        drawBox(centerX, 220, 3, 1);
        // subLabels has three entries, so selected must be 0–2 or this throws.
        drawWrappedText(graphics, subLabels[selected], 20, 227, 198, 0x47543B);
        drawNavButtons(true, true);
    }

    public final void drawStoryPage(int page) {
        clearScreen();
        drawFrame();
        String[] storyPages = {"\u5546\u671d\u672b\u671f\uff0c\u59dc\u5b50\u7259\u4e3a\u6267\u884c\u539f\u59cb\u5929\u5c0a\u7684\u5c01\u795e\u8ba1\u5212\uff0c\u94f2\u9664\u4e86\u65e0\u6570\u5728\u4eba\u95f4\u4f5c\u4e71\u7684\u5996\u602a\u5e76\u7387\u9886\u5468\u519b\u6210\u529f\u5360\u9886\u671d\u6b4c\u3002",
            "",
            "\u4f46\u59dc\u5b50\u7259\u5374\u88ab\u59b2\u5df1\u7f8e\u8272\u6240\u4fd8\uff0c\u975e\u4f46\u4e0d\u964d\u7f6a\u4e8e\u5979\uff0c\u66f4\u4e0d\u65ad\u5411\u5979\u8868\u8fbe\u7231\u610f\uff0c\u4f46\u5c61\u906d\u62d2\u7edd\u2026\u2026",
            "",
            "\u5143\u59cb\u5929\u5c0a\u77e5\u9053\u59dc\u5b50\u7259\u501f\u516c\u52a1\u4e4b\u4fbf\u5f87\u79c1\u821e\u5f0a\uff0c\u5927\u53d1\u96f7\u9706\uff0c\u4fbf\u5c06\u4ed6\u8d2c\u4e3a\u75af\u795e\u9662\u9662\u957f\u3002\u53d7\u5230\u53cc\u91cd\u6253\u51fb\u7684\u59dc\u5b50\u7259\u75db\u4e0d\u6b32\u751f\u2026\u2026", "\u65f6\u95f4\u8fd8\u5728\u6d41\u901d\uff0c\u751f\u6d3b\u8fd8\u5f97\u7ee7\u7eed\u3002\u59dc\u5b50\u7259\u53ea\u5f97\u5f3a\u6253\u7cbe\u795e\u5c06\u75af\u795e\u9662\u7ecf\u8425\u4e0b\u53bb\u2026\u2026\u4f46\u4ed6\u53d1\u73b0\u81ea\u5df1\u5e74\u8001\u4f53\u8870\uff0c\u65e0\u529b\u4e00\u4eba\u652f\u6491\u8d77\u8fd9\u4efd\u5de5\u4f5c\uff0c\u7279\u522b\u662f\u53d1\u751f\u4e86\u67d0\u4e2a\u4e8b\u4ef6\u4ee5\u540e\u3002\u4e8e\u662f\u4ed6\u5728\u201c51\u5de5\u4f5c\u201d\u62db\u8058\u7f51\u4e0a\u53d1\u5e03\u4e86\u4e00\u6761\u62db\u8058\u4fe1\u606f\u3002\u6545\u4e8b\u5c31\u662f\u4ece\u4e24\u540d\u6c42\u804c\u8005\u7684\u51fa\u73b0\u5f00\u59cb\u2026\u2026"};
        // Pages 1 and 3 show only a picture, and their storyPages entries are empty. Pages 0, 2
        // and 4 add the progress icon and start text at textX + 50. Page 5 starts at textX - 90.
        // Any page above 5 throws on the array index.
        if (page == 1) {
            drawRegion(25, 0, centerX, textX, 3, transforms[0]);
        } else if (page == 3) {
            drawRegion(24, 0, centerX, textX, 3, transforms[0]);
        } else {
            if (page != 4 && page != 0 && page != 2) {
                drawTextLines(wrapText(storyPages[page], 208), 20, textX - 90, 0, 10, 0x47543B);
            } else {
                drawProgress(gameState.hud.getIcon(0, 0));
                drawTextLines(wrapText(storyPages[page], 208), 20, textX + 50, 0, 5, 0x47543B);
            }
        }
        graphics.setColor(0xff0000);
        // Anchor 40 pins the prompt's bottom-right corner to the screen corner.
        graphics.drawString("按0键继续", screenWidth, screenHeight, 40);
    }

    /**
     * Mode 0 is the recipe list, 1 the recipe detail and 2 the result message. Any other mode
     * draws only the frame and the task slots.
     */
    public final void drawPanel(int mode, int tab, int selected) {
        drawFrame();
        drawTaskTargetSlots(6);
        if (mode == 0) {
            drawRegion(15, 18, 46, 81, 36, transforms[0]);
            drawRegion(15, 18, screenWidth - 46, 81, 40, transforms[2]);
            drawRegion(15, 5, (46 + tabOffsets[tab]) - 1, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + tabOffsets[tab] + 18, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + tabOffsets[tab] + 26, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + tabOffsets[tab] + 34, 82, 36, transforms[0]);
            drawArrowPair(18, 227, 65);
            drawRegion(18, 36, 69, 71, 40, transforms[0]);
            drawRegion(18, 39, 73, 71, 36, transforms[0]);
            drawRegion(18, 38, 116, 71, 40, transforms[0]);
            drawRegion(18, 39, 122, 71, 36, transforms[0]);
            drawRegion(18, 37, 166, 70, 40, transforms[0]);
            drawRegion(18, 39, 169, 71, 36, transforms[0]);
            drawBox(centerX, 81, 9, 1);
            drawBox(centerX, 256, 1, 0);
            // Rows are 22 px apart. The bar's bottom edge (112 + 22n) is 3 px below row n's text
            // bottom (109 + 22n), so it covers that row.
            drawSelectionBar(112 + (selected * 22));
            graphics.setColor(0x47543B);
            // recipeLastIndex is inclusive. Row n shows stateMap entry recipeStart[tab] + n.
            for (int row = 0; row <= gameState.recipeLastIndex[tab]; row++) {
                // A result of 0 draws the outlined name. Any other result draws the plain name in
                // grey.
                if (gameState.checkRequirements(row + gameState.recipeStart[tab]) == 0) {
                    drawOutlinedText(GameData.stateMap[row + gameState.recipeStart[tab]][0], 30, 109 + (row * 22), 36);
                } else {
                    graphics.setColor(0xAFB0AE);
                    graphics.drawString(GameData.levelNames[GameData.stateMap[row + gameState.recipeStart[tab]][0]], 30, 109 + (row * 22), 36);
                }
                // Column 1 is the same value the detail view compares against stats[7].
                graphics.drawString("" + GameData.stateMap[row + gameState.recipeStart[tab]][1], 160, 109 + (row * 22), 36);
            }
            graphics.setColor(0x47543B);
            drawBox(centerX, 256, 1, 0);
            graphics.drawString("\u6240\u6301\u91d1\u94b1\u6570:   " + gameState.stats[7], 30, 285, 36);
            drawNavButtons(true, true);
            return;
        } else if (mode == 1) {
            int itemId = GameData.stateMap[gameState.recipeStart[tab] + selected][0];
            drawBox(centerX, 45, 14, 1);
            graphics.setColor(0x47543B);
            drawOutlinedText(itemId, centerX, 65, 33);
            graphics.drawString("\u88c5\u5907\u6240\u9700\u7b49\u7ea7:", 20, 90, 36);
            // The level value turns red while stats[0] is below column 10 of the item's frameTable
            // row.
            if (gameState.stats[0] < GameData.frameTable[itemId][10]) {
                graphics.setColor(0xff0000);
            } else {
                graphics.setColor(0x47543B);
            }
            graphics.drawString("" + GameData.frameTable[itemId][10], 130, 90, 36);
            graphics.setColor(0x47543B);
            graphics.drawString("\u5c5e\u6027:", 20, 115, 36);
            // Column 6 counts the attributes, which are stored from column 7 on. Each one picks
            // its icon from tileCosts column 1: value 3 uses sprite 37 at its own position, other
            // values use sprite 31 + value.
            for (int attr = 0; attr < GameData.frameTable[itemId][6]; attr++) {
                if (GameData.tileCosts[GameData.frameTable[itemId][attr + 7]][1] == 3) {
                    drawIconSprite(37, 90 + (attr * 45), 105, 3, transforms[0]);
                } else {
                    drawIconSprite(31 + GameData.tileCosts[GameData.frameTable[itemId][attr + 7]][1], 80 + (attr * 45), 110, 3, transforms[0]);
                }
            }
            graphics.drawString("\u7b49\u7ea7: 1", 20, 140, 36);
            graphics.drawString("\u751f\u547d:", 20, 165, 36);
            graphics.drawString("" + GameData.frameTable[itemId][11], 60, 165, 36);
            graphics.drawString("\u653b\u51fb:", 120, 165, 36);
            graphics.drawString("" + GameData.frameTable[itemId][2], 160, 165, 36);
            graphics.drawString("\u9632\u5fa1:", 20, 190, 36);
            graphics.drawString("" + GameData.frameTable[itemId][3], 60, 190, 36);
            graphics.drawString("\u6cd5\u653b:", 120, 190, 36);
            graphics.drawString("" + GameData.frameTable[itemId][4], 160, 190, 36);
            graphics.drawString("\u5408\u6210\u6240\u9700\u7d20\u6750:", 20, 215, 36);
            // Column 2 holds the material count and the material ids start at column 3. rewards is
            // indexed by material position, not by id.
            int materialCount = GameData.stateMap[gameState.recipeStart[tab] + selected][2];
            // Materials are laid out in two columns
            for (int m = 0; m < materialCount; m++) {
                // Even positions go in the left column and odd ones in the right, on row m / 2.
                // For example, m = 3 lands at x 122, y 265.
                if (m % 2 == 0) {
                    graphics.drawString(GameData.levelNames[GameData.stateMap[gameState.recipeStart[tab] + selected][m + 3]], 17, 240 + ((m / 2) * 25), 36);
                    if (gameState.rewards[m] < 1) {
                        graphics.setColor(0xff0000);
                    }
                    // Anchor 40 right-aligns the count at x 105 and "/1" is left-aligned at the
                    // same x, so they join. The colour is reset afterwards so only the count turns
                    // red.
                    graphics.drawString("" + gameState.rewards[m], 105, 240 + ((m / 2) * 25), 40);
                    graphics.setColor(0x47543B);
                    graphics.drawString("/1", 105, 240 + ((m / 2) * 25), 36);
                } else {
                    graphics.drawString(GameData.levelNames[GameData.stateMap[gameState.recipeStart[tab] + selected][m + 3]], 122, 240 + ((m / 2) * 25), 36);
                    if (gameState.rewards[m] < 1) {
                        graphics.setColor(0xff0000);
                    }
                    graphics.drawString("" + gameState.rewards[m], 208, 240 + ((m / 2) * 25), 40);
                    graphics.setColor(0x47543B);
                    graphics.drawString("/1", 208, 240 + ((m / 2) * 25), 36);
                }
            }
            // These rules frame the material grid: horizontal lines at y 215 and 265, and a
            // divider at x 120 between the two columns.
            graphics.setColor(14723072);
            graphics.fillRect(17, 215, 206, 1);
            graphics.fillRect(17, 265, 206, 1);
            graphics.fillRect(120, 215, 1, 50);
            graphics.setColor(0x47543B);
            graphics.drawString("\u9700\u8981\u91d1\u94b1:", 150, 284, 40);
            if (GameData.stateMap[gameState.recipeStart[tab] + selected][1] <= gameState.stats[7]) {
                graphics.setColor(0x47543B);
            } else {
                graphics.setColor(0xff0000);
            }
            graphics.drawString("" + GameData.stateMap[gameState.recipeStart[tab] + selected][1], 152, 284, 36);
            drawRegion(15, 13, 2, this.screenHeight, 36, transforms[0]);
            drawRegion(18, 24, 27, this.screenHeight, 36, transforms[0]);
            drawRegion(18, 25, 43, this.screenHeight, 36, transforms[0]);
            drawNavButtons(false, true);
            return;
        } else if (mode == 2) {
            drawBox(centerX, 90, 6, 0);
            String[] messages = {"\u5408\u6210\u6210\u529f", "\u662f\u5426\u7acb\u5373\u88c5\u5907\u6b64\u6cd5\u5b9d", "\u63095\u952e\u7acb\u5373\u88c5\u5907"};
            // Anchor 33 centres each line on centerX, 22 px apart.
            for (int line = 0; line < messages.length; line++) {
                graphics.drawString(messages[line], centerX, 136 + (line * 22), 33);
            }
            drawRegion(15, 13, 2, this.screenHeight - 2, 36, transforms[0]);
            drawRegion(18, 70, 27, this.screenHeight - 2, 36, transforms[0]);
            drawRegion(15, 14, screenWidth - 2, this.screenHeight - 2, 40, transforms[0]);
            drawRegion(18, 71, screenWidth - 27, this.screenHeight - 2, 40, transforms[0]);
        }
    }

    /**
     * The bar fills y - 23 to y, with light lines at y - 22 and y - 2. The right cap uses
     * transform code 2 and a right anchor, matching the pairing on the list view.
     */
    private void drawSelectionBar(int y) {
        graphics.setColor(0xB4DDC6);
        graphics.fillRect(33, y - 23, 175, 23);
        graphics.setColor(0xFFEB89);
        graphics.fillRect(33, y - 2, 175, 1);
        graphics.fillRect(33, y - 22, 175, 1);
        drawRegion(15, 34, 18, y - 1, 36, transforms[0]);
        drawRegion(15, 34, screenWidth - 18, y - 1, 40, transforms[2]);
    }

}
