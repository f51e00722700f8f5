package game;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameWorld;
import unnamed.GameData;

public final class GameCanvas extends FullCanvas implements Runnable {

    private GameWorld      gameState;
    private int      panelWidth = 160;
    private int      canvasHeight;

    public int       centerX;
    private int      textY;

    private Graphics graphics;

    private int[] frameIndices     = new int[]{ 0, 1, 2, 3, 4, 5, 6, 7 };
    private int[][] animFrames      = new int[][]{ { 20, 36, 24, 40, 20, 36, 24, 40 },
                                                   { 24, 40, 20, 36, 24, 40, 20, 36 } };

    private int[] counters;
    private int[] indexMap;

    private byte[] byteBuffer;

    private int menuIndex;
    private int hitCount;

    private byte[][] byteBuffers;

    // -----------------------------------------------------------------------
    // paintDialog
    // -----------------------------------------------------------------------
    public final void paintDialog(int selection, int phase) {
        // Selections -1, those beyond helpTexts and any call while gameState.mode is 1 draw
        // nothing. Selections 15 to 23 therefore also need helpTexts to be longer than the
        // selection.
        if (selection == -1 || selection >= GameData.helpTexts.length
                || gameState.mode == 1) {
            return;
        }

        // Phase 2 draws a panel that grows one 16-pixel row per fadeStep, then a closing piece.
        // Its text appears only once fadeStep has reached alpha.
        if (phase == 2) {
            String text = GameData.helpTexts[selection];

            // fadeStep 0 is tested first, so with alpha 0 only the top piece is drawn and the text
            // never shows.
            if (gameState.fadeStep == 0) {
                drawRegion(15, 5, this.counters[16], 80, 24, frameIndices[0]);
            } else if (gameState.fadeStep == gameState.alpha) {
                drawRegion(15, 5, this.counters[16], 80, 24, frameIndices[0]);
                for (int i = 1; i < gameState.fadeStep; i++) {
                    drawRegion(15, 30, this.counters[16] + (i << 4), 80, 24, frameIndices[0]);
                }
                drawRegion(15, 27, this.counters[16] + (gameState.fadeStep << 4), 80, 24, frameIndices[0]);
                graphics.setColor(4674619);
                graphics.drawString(text, centerX, 105, 33);
            } else {
                drawRegion(15, 5, this.counters[16], 80, 24, frameIndices[0]);
                for (int i = 1; i <= gameState.fadeStep; i++) {
                    drawRegion(15, 30, this.counters[16] + (i << 4), 80, 24, frameIndices[0]);
                }
                drawRegion(15, 27, this.counters[16] + (gameState.fadeStep << 4) + 16, 80, 24, frameIndices[0]);
            }
        } else if (phase == 3) {

            if (selection == 0) {
                drawBox(centerX, 70, 10, 1);
                graphics.setColor(16711680);
                graphics.drawString("\u7b49\u7ea7\u63d0\u5347", centerX, 95, 33);
                // Six labels, so history[0] and history[1] must each hold at least six values.
                // Rows are 23 pixels apart, from y 115 to 230.
                String[] statNames = { "\u7b49\u7ea7:", "\u751f\u547d:", "\u6cd5\u529b:", "\u653b\u51fb:", "\u6cd5\u653b", "\u9632\u5fa1" };
                for (int i = 0; i < statNames.length; i++) {
                    // The colour is reset on every row, so the highlight set below for one row
                    // does not carry over to the next row's label and old value.
                    graphics.setColor(4674619);
                    graphics.drawString(statNames[i], 30, 115 + i * 23, 36);
                    // Appending to an empty StringBuffer turns the int into its decimal text. The
                    // same idiom is used throughout.
                    graphics.drawString(new StringBuffer().append("").append(gameState.history[0][i]).toString(), 90, 115 + i * 23, 33);
                    drawRegion(15, 35, centerX + 20, 115 + i * 23, 33, frameIndices[6]);
                    // The second value gets 0x16BC00 green only when it is larger than the first.
                    // Otherwise it keeps the 0x47543B colour.
                    if (gameState.history[0][i] < gameState.history[1][i]) {
                        graphics.setColor(1489920);
                    }
                    graphics.drawString(new StringBuffer().append("").append(gameState.history[1][i]).toString(), 180, 115 + i * 23, 33);
                }
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 212, 245, 40);

            } else if (selection == 1) {
                drawBox(centerX, textY - 25, 4, 1);
                drawRegion(17, 1, 25, textY - 20, 36, frameIndices[0]);
                String msg = new StringBuffer().append("\u5df2\u6536\u96c6\u54ee\u5929\u72ac\u5143\u795e#1").append(gameState.stats[11]).append("#0\u4e2a\uff0c").toString();
                // The stats[11] thresholds are 6, 16 and 32, and each branch appends how many
                // remain. With stats[11] at 4, the remaining count is 6 - 4 = 2. At 32 or more
                // nothing is appended.
                if (gameState.stats[11] < 6) {
                    msg = new StringBuffer().append(msg).append("\u5b66\u4f1a#1\u51dd\u795e\u5fc3\u6cd5#0\u8fd8\u9700\u6536\u96c6#1").append(6 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                } else if (gameState.stats[11] < 16) {
                    msg = new StringBuffer().append(msg).append("\u5f3a\u5316#1\u51dd\u795e\u5fc3\u6cd5#0\u8fd8\u9700\u6536\u96c6#1").append(16 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                } else if (gameState.stats[11] < 32) {
                    msg = new StringBuffer().append(msg).append("\u83b7\u5f97#1\u6cd5\u529b\u65e0\u9650#0\u8fd8\u9700\u6536\u96c6#1").append(32 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                }
                drawTextLines(wrapText(msg, 208), 20, textY - 18, 0, 3, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 214, 40);

            } else if (selection == 2 || selection == 3 || selection == 4) {
                drawBox(centerX, textY - 40, 6, 1);
                drawRegion(17, 1, 25, textY - 34, 36, frameIndices[0]);
                graphics.setColor(4674619);
                String hint = "";
                if (selection == 2) {
                    graphics.drawString("\u4efb\u52a1\u63d0\u793a:", 20, textY - 12, 36);
                    hint = "\u53ea\u6709\u5c06\u6240\u5728\u533a\u57df\u5185\u7684\u6742\u5175\u5168\u90e8\u6e05\u7a7a\u624d\u80fd\u79bb\u5f00\u3002";
                } else if (selection == 3) {
                    graphics.drawString("\u7231\u5fc3\u5c0f\u8d34\u58eb:", 20, textY - 12, 36);
                    hint = "\u4e3b\u89d2\u751f\u547d\u5c0f\u4e8e\u4e00\u534a\uff0c\u5c31\u4f1a\u53d1\u98d9\uff0c\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u79fb\u52a8\u901f\u5ea6\u63d0\u9ad8\u3002";
                } else if (selection == 4) {
                    graphics.drawString("\u4efb\u52a1\u63d0\u793a:", 20, textY - 12, 36);
                    hint = "\u4e0d\u80fd\u66f4\u6362\u533a\u57df\uff0c\u5728\u65f6\u95f4\u8017\u5c3d\u524d\u575a\u6301\u4e0b\u53bb\uff01";
                }
                drawTextLines(wrapText(hint, 208), 20, textY - 10, 0, 3, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 231, 40);

            } else if (selection == 15 || selection == 16 || selection == 17) {
                drawBox(centerX, textY - 40, 6, 1);
                drawRegion(17, 1, 25, textY - 34, 36, frameIndices[0]);
                graphics.setColor(4674619);
                graphics.drawString("\u606d\u559c\u83b7\u5f97:", 20, textY - 12, 36);
                drawIconSprite(selection - 15, 30, textY + 12, 36, frameIndices[0]);
                drawOutlinedText(selection - 15, centerX, textY + 12, 33);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 231, 40);

            } else if (selection == 19 || selection == 20 || selection == 21 || selection == 22) {
                // Four entries, indexed by selection - 19 for selections 19 to 22.
                String[] hints = {
                    "\u6cd5\u5b9d\u5347\u7ea7\u5df2\u5f00\u542f,\u73b0\u5728\u53ef\u4ee5\u53bb#1\u8d22\u795e#0\u5904\u82b1\u94b1,\u628a\u81ea\u5df1\u7684#1\u6cd5\u5b9d\u5f3a\u5316#0,\u5f3a\u5316\u540e\u7684\u6cd5\u5b9d\u4f1a\u66f4\u52a0#1\u5f3a\u5927#0",
                    "\u9488\u5bf9#1\u654c\u4eba\u7684\u5f31\u70b9\u8fdb\u884c\u6cd5\u672f\u653b\u51fb#0\u53ef\u4f7f\u654c\u4eba#1\u51fa\u73b0\u7834\u7efd#0\uff0c\u6bd4\u5982\u706b\u70e7\u3001\u51b0\u51bb\u6216\u9ebb\u75f9\u3002#1\u4f7f\u75285\u952e\u7684\u666e\u901a\u653b\u51fb#0\u53bb\u653b\u51fb#1\u51fa\u73b0\u7834\u7efd\u7684\u654c\u4eba#0\u53ef\u4ee5\u9020\u6210#1\u975e\u5e38\u9ad8\u7684\u4f24\u5bb3#0",
                    "\u5f00\u542f#1\u6cd5\u5b9d\u8d2d\u4e70#0\u548c#1\u5356\u51fa#0\uff01\u627e#1\u8d22\u795e#0\u53ef\u8d2d\u4e70\u6cd5\u5b9d\u548c\u5408\u6210\u6cd5\u5b9d\u3002\u5728#1\u9053\u5177\u5305#0\u4e2d\u53ef\u5356\u51fa\u591a\u4f59\u7684\u6cd5\u5b9d\u3002",
                    "\u6536\u96c6\u54ee\u5929\u72ac\u5143\u795e\u6709#1\u5956\u52b1#0\uff0c\u54ee\u5929\u72ac\u7684\u6536\u96c6\u6570\u53ef\u4ee5\u5728\u72b6\u6001\u754c\u9762\u91cc\u67e5\u8be2"
                };
                drawBox(centerX, textY - 70, 8, 1);
                drawRegion(17, 1, 25, textY - 64, 36, frameIndices[0]);
                drawTextLines(wrapText(hints[selection - 19], 208), 20, textY - 60, 0, 5, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 234, 40);

            } else if (selection == 23) {
                drawBox(centerX, textY - 40, 6, 1);
                drawRegion(17, 1, 25, textY - 34, 36, frameIndices[0]);
                graphics.setColor(4674619);
                graphics.drawString("\u60a8\u7684\u6cd5\u5b9d\u5df2\u66ff\u6362", centerX, 182, 33);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 206, 232, 40);

            } else {
                drawBox(centerX, textY - 45, 9, 1);
                drawRegion(17, 1, 25, textY - 39, 36, frameIndices[0]);
                drawHelpPage(selection);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 275, 40);
            }
        }
    }

    // -----------------------------------------------------------------------
    // drawHelpPage
    // -----------------------------------------------------------------------
    public final void drawHelpPage(int pageId) {
        graphics.setColor(4674619);

        String[] titles = {
            "\u6cd5\u672f\u4f7f\u7528",
            "\u88c5\u5907\u53d8\u66f4",
            "\u6cd5\u5b9d\u7684\u5c5e\u6027",
            "\u5c0f\u5730\u56fe",
            "\u5c5e\u6027\u76f8\u514b",
            "\u6cd5\u5b9d\u5408\u6210",
            "\u5c5e\u6027\u5207\u6362",
            "\u51dd\u795e",
            "\u6cd5\u5b9d\u5347\u7ea7",
            "\u52a8\u4f5c\u89e3\u9664"
        };
        // Entries 0 to 2 belong to pages 5 to 7. Those pages are drawn by their own branches, so
        // these entries are never read.
        String[] bodies = {
            "",
            "",
            "",
            "\u53ef\u4ee5\u901a\u8fc7\u6309\u201c0\u201d\u67e5\u770b\u5730\u56fe\uff0c\u4e86\u89e3\u5f53\u524d\u7684\u6240\u5728\u4f4d\u7f6e\u3001\u76ee\u6807\u7684\u4f4d\u7f6e\u4ee5\u53ca\u54ee\u5929\u72ac\u7684\u6240\u5728\u4f4d\u7f6e",
            "\u83b7\u5f97\u65e0\u9650\u6cd5\u529b\uff0c\u53ef\u4ee5\u65e0\u9650\u5236\u4f7f\u7528\u6cd5\u672f\u3002",
            "\u5408\u6210\u529f\u80fd\u5df2\u5f00\u653e,\u4f60\u53ef\u4ee5\u53bb#1#0\u8d22\u795e\u90a3\u91cc,\u5408\u6210\u9ad8\u7ea7\u6cd5\u5b9d\u4e86!",
            "\u53cc\u5c5e\u6027\u6cd5\u5b9d\u5177\u6709\u4e24\u79cd\u57fa\u672c\u5c5e\u6027\uff0c\u90a3\u4e48\uff0c\u6309\u201c7\u201d\u952e\u6765\u8bd5\u8bd5\u6cd5\u5b9d\u7684\u5c5e\u6027\u8f6c\u53d8\u5427\uff1f",
            "\u5b66\u4f1a\u51dd\u795e\u5fc3\u6cd5\uff0c\u505c\u6b62\u4e00\u5207\u884c\u52a8\u540e\u53ef\u4ee5\u56de\u590d\u6cd5\u529b",
            "\u5b66\u4f1a\u5f3a\u5316\u51dd\u795e\u5fc3\u6cd5\uff0c\u505c\u6b62\u4e00\u5207\u884c\u52a8\u540e\u53ef\u4ee5\u56de\u590d\u6cd5\u529b\u548c\u751f\u547d",
            "\u3002"
        };

        if (pageId == 5) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u75af\u795e\u53f0#0\u4e0e#1\u54ea\u5412#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            // Three icons 30 pixels apart, centred on centerX: centerX - 30, centerX and centerX +
            // 30.
            int x0 = centerX - 30;
            drawIconSprite(25, x0, 240, 3, frameIndices[0]);
            drawIconSprite(0, x0 + 30, 240, 3, frameIndices[0]);
            drawIconSprite(28, x0 + 60, 240, 3, frameIndices[0]);
        } else if (pageId == 6) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u6d77\u5e95\u635e#0\u4e0e#1\u96f7\u9707\u5b50#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(27, x0, 240, 3, frameIndices[0]);
            drawIconSprite(2, x0 + 30, 240, 3, frameIndices[0]);
            drawIconSprite(30, x0 + 60, 240, 3, frameIndices[0]);
        } else if (pageId == 14) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u7d2b\u83dc\u6797#0\u4e0e#1\u571f\u884c\u5b59#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(26, x0, 240, 3, frameIndices[0]);
            drawIconSprite(1, x0 + 30, 240, 3, frameIndices[0]);
            drawIconSprite(29, x0 + 60, 240, 3, frameIndices[0]);
        } else if (pageId == 18) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u5973\u7687\u6bbf#0\u4e0e#1\u59b2\u5df1#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(28, x0, 240, 3, frameIndices[0]);
            drawIconSprite(29, x0 + 30, 240, 3, frameIndices[0]);
            drawIconSprite(30, x0 + 60, 240, 3, frameIndices[0]);
        } else if (pageId == 7) {
            drawIconSprite(31, 40, 150, 3, frameIndices[0]);
            graphics.drawString("\u4ee3\u8868\u706b\u5c5e\u6027", 70, 160, 36);
            drawIconSprite(32, 40, 175, 3, frameIndices[0]);
            graphics.drawString("\u4ee3\u8868\u51b0\u5c5e\u6027", 70, 185, 36);
            drawIconSprite(33, 40, 200, 3, frameIndices[0]);
            graphics.drawString("\u4ee3\u8868\u96f7\u5c5e\u6027", 70, 210, 36);
        } else {
            // Reached for pageId 8 to 13 only. For example, pageId 8 reads titles[3] and
            // bodies[3].
            graphics.drawString(titles[pageId - 5], 20, 142, 36);
            drawTextLines(wrapText(bodies[pageId - 5], 208), 20, 142, 0, 5, 4674619);
        }
    }

    // -----------------------------------------------------------------------
    // showMainMenu
    // -----------------------------------------------------------------------
    public final void showMainMenu() {
        drawFrame();
        drawRegion(18, 47, centerX, 80, 17, frameIndices[0]);
        drawNavButtons(false, true);
    }

    // -----------------------------------------------------------------------
    // drawItemChoice
    // -----------------------------------------------------------------------
    public final void drawItemChoice(short[][] inventory, int newItemIdx, int mode, int emptySlot) {
        drawFrame();
        drawSlots2(13);
        drawItemGrid(inventory, 40, 45);
        drawBox(centerX, 185, 5, 1);

        if (mode == 0) {
            // overwrite or skip
            graphics.drawString("\u83b7\u5f97\u6cd5\u5b9d:", 19, 212, 36);
            drawIconSprite(newItemIdx, 76, 212, 36, frameIndices[0]);
            drawOutlinedText(newItemIdx, 110, 212, 36);
            drawTextLines(wrapText("\u9053\u5177\u5305#1\u5df2\u6ee1#0\uff0c\u662f\u5426\u5e0c\u671b\u66ff\u6362\u9053\u5177\u5305\u4e2d\u7684\u9053\u5177\uff1f\u6309#1\u786e\u5b9a#0\u66ff\u6362\u9053\u5177,\u6309#1\u8fd4\u56de#0\u653e\u5f03\u8be5\u9053\u5177", 205), 18, 218, 0, 10, 4674619);
            drawNavButtons(true, true);

        } else if (mode == 1) {
            // pick slot to replace
            int cursorStyle = 0;
            int[] cursorFrames = new int[]{ 8, 9 };
            // counters[7] % 4 is 0 or 1 for two ticks and 2 or 3 for the next two. The cursor
            // frame therefore alternates every two ticks.
            if (counters[7] % 4 > 1) cursorStyle = 1;
            int col = 0;
            int row = 0;
            // The grid is five columns of 32-pixel cells. Slot 7 gives row 1 and column 2, so the
            // cursor's left edge is at x 39 + 64 = 103 and its top at y 43 + 32 = 75.
            row = emptySlot / 5;
            col = emptySlot % 5;
            drawRegion(15, cursorFrames[cursorStyle], 39 + (col << 5), 43 + (row << 5), 20, frameIndices[0]);
            // The right-hand cursor piece sits 36 pixels to the right of the left piece's origin
            // and is drawn with anchor TOP|RIGHT.
            drawRegion(15, cursorFrames[cursorStyle], 75 + (col << 5), 43 + (row << 5), 24, frameIndices[2]);
            graphics.drawString("\u8bf7\u9009\u62e9\u60f3\u8981\u88ab\u66ff\u6362\u6389\u7684\u9053\u5177", centerX, 220, 33);
            graphics.setColor(16711680);
            graphics.drawString("\u6309\u201c5\u201d\u952e\u5c06\u5176\u66ff\u6362\u4e3a:", 30, 250, 36);
            drawIconSprite(newItemIdx, 170, 250, 36, frameIndices[0]);
            drawRegion(15, 13, 2, canvasHeight - 2, 36, frameIndices[0]);
            drawRegion(18, 66, 27, canvasHeight - 2, 36, frameIndices[0]);
            drawRegion(18, 67, 43, canvasHeight - 2, 36, frameIndices[0]);
            drawNavButtons(false, true);

        } else if (mode == 2) {
            // swap done
            graphics.setColor(4674619);
            graphics.drawString("\u64cd\u4f5c\u5df2\u6210\u529f", 25, 220, 36);
            // The old item's name comes from gameState.mapSeed and the new one from newItemIdx.
            // Both must be valid indices into levelNames.
            drawTextLines(wrapText(new StringBuffer().append("\u9053\u5177#1").append(GameData.levelNames[gameState.mapSeed]).append("#0\u5df2\u88ab\u66ff\u6362\u4e3a#1").append(GameData.levelNames[newItemIdx]).toString(), 205), 18, 240, 0, 10, 4674619);
            drawNavButtons(false, true);
        }
    }

    // -----------------------------------------------------------------------
    // drawFusionScreen
    // -----------------------------------------------------------------------
    public final void drawFusionScreen(short[][] inventory, int selectedSlot) {
        drawFrame();

        // background box for inventory grid area
        graphics.setColor(14723072);
        graphics.fillRect(39, 68, 161, 66);
        graphics.setColor(4129538);
        graphics.fillRect(37, 70, 2, 60);
        graphics.fillRect(200, 70, 2, 60);
        graphics.fillRect(41, 66, 157, 2);
        graphics.fillRect(41, 133, 157, 2);

        drawRegion(15, 23, 37, 66, 20, frameIndices[2]);
        drawRegion(15, 23, 202, 66, 24, frameIndices[0]);
        drawRegion(15, 23, 37, 134, 36, frameIndices[3]);
        drawRegion(15, 23, 202, 134, 40, frameIndices[1]);

        // Five columns by two rows cover slots 0 to 9, since slot = ri * 5 + ci.
        for (int ci = 0; ci < 5; ci++) {
            for (int ri = 0; ri < 2; ri++) {
                drawRegion(15, 11, 40 + (ci << 5), 69 + (ri << 5), 20, frameIndices[0]);
                int slot = ri * 5 + ci;
                if (inventory[slot][0] > 0) {
                    drawRegion(16, GameData.frameTable[inventory[slot][1]][1], 37 + (ci << 5) + 18, 69 + (ri << 5) + 28, 33, frameIndices[0]);
                }
            }
        }

        int cursorStyle = 0;
        int[] cursorFrames = new int[]{ 8, 9 };
        // This uses the same two-tick blink as the slot picker in drawItemChoice. This grid's
        // origin is 38,66, so the cursor offsets differ from that one.
        if (counters[7] % 4 > 1) cursorStyle = 1;
        int cc = 0;
        int cr = 0;
        cr = selectedSlot / 5;
        cc = selectedSlot % 5;
        drawRegion(15, cursorFrames[cursorStyle], 38 + (cc << 5), 66 + (cr << 5), 20, frameIndices[0]);
        drawRegion(15, cursorFrames[cursorStyle], 74 + (cc << 5), 66 + (cr << 5), 24, frameIndices[2]);

        drawBox(centerX, 150, 2, 0);
        drawBox(centerX, 200, 3, 1);

        // An empty selected slot shows no name line, only the two help lines below.
        if (inventory[selectedSlot][0] > 0) {
            graphics.drawString(new StringBuffer().append("").append(inventory[selectedSlot][4]).append("\u7ea7").append(GameData.levelNames[inventory[selectedSlot][1]]).toString(), centerX, 185, 33);
        }
        String[] fusionHelp = new String[]{ "\u60a8\u7684\u5408\u6210\u7d20\u6750\u91cd\u590d", "\u8bf7\u9009\u62e9\u4e00\u79cd\u7528\u4e8e\u5408\u6210" };
        for (int i = 0; i < fusionHelp.length; i++) {
            graphics.drawString(fusionHelp[i], centerX, 228 + i * 25, 33);
        }
        drawNavButtons(true, true);
    }

}
