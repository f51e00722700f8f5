package game;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;

/**
 * Full-screen canvas that draws the game's menus, shops, info pages and stage intros into the
 * shared graphics field.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    private GameWorld world;
    private GameMIDlet midlet;
    private int panelWidth = 160;
    public int screenWidth;
    private int canvasHeight;
    public int centerX;
    private int textY;
    private Graphics graphics;
    private int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    // counters[7] is the frame counter used for blinking effects
    private int[] counters;
    private Image spriteSheet;
    private byte[][] byteBuffers;

    /**
     * Draws a marker whose upper part sways left and right with the frame counter.
     *
     * @param x : anchor x
     * @param y : anchor y
     */
    private void drawMarker(int x, int y) {
        int side = 0;
        int[] offsets = {-2, 2};
        // A counter value mod 4 of 0 or 1 keeps the upper part at -2 and 2 or 3 moves it to +2, so
        // it swings every two frames.
        if(this.counters[7] % 4 > 1) {
            side = 1;
        }
        this.drawRegion(15, 24, x, y, 33, this.frameIndices[0]);
        this.drawRegion(15, 10, x + offsets[side], y - 8, 33, this.frameIndices[0]);
    }

    /**
     * Level info page; level 0 shows facility labels, the others the guardian and drop labels.
     *
     * @param level : level index
     */
    public final void drawLevelInfo(int level) {
        this.drawFrame();
        this.drawRegion(15, 5, this.centerX - 32, 40, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 16, 38, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 36, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX + 16, 38, 36, this.frameIndices[0]);
        this.drawRegion(15, 27, this.centerX + 32, 40, 36, this.frameIndices[0]);
        short[] blockCodes = new short[] {15, 18, 17, 16, 19};
        // Level must be 0 to 4, the size of both blockCodes and sections; the banner drawn here
        // covers the narrower one just drawn above.
        this.drawSlots2(blockCodes[level]);
        String[][] sections = new String[][]{{"姜子牙所管理的疯神院。", "姜子牙、财神", "领取任务、合成法宝、升级法宝"}, {"众仙度假休闲的圣地。", "雷震子", "雷葫芦、雷结晶"}, {"纣王最爱的园林", "土行孙", "冰葫芦、冰结晶"}, {"当年姜子牙的封神之地", "哪吒", "火葫芦、火结晶"}, {"妲己华丽的宫殿", "妲己", "不知道"}};
        this.drawBox(this.centerX, 50, 14, 0);
        if(level == 0) {
            this.graphics.drawString("关卡信息:", 20, 75, 36);
            this.graphics.drawString("设施:", 20, 225, 36);
            this.graphics.drawString("作用:", 20, 247, 36);
        } else {
            this.graphics.drawString("关卡信息:", 20, 75, 36);
            this.graphics.drawString("镇守仙人:", 20, 225, 36);
            this.graphics.drawString("掉落道具:", 20, 247, 36);
        }

        String[] line = this.wrapText(sections[level][0], 205);
        this.drawTextLines(line, 18, 100, 0, 6, 4674619);
        String[] line1 = this.wrapText(sections[level][1], 205);
        this.drawTextLines(line1, 100, 207, 0, 1, 4674619);
        String[] line2 = this.wrapText(sections[level][2], 205);
        this.drawTextLines(line2, 18, 247, 0, 2, 4674619);
        this.drawNavButtons(false, true);
    }

    /**
     * In-game shop item list; {@code selected} is the selected row index.
     *
     * @param selected : shop row index
     */
    public final void drawMoneyPanel(byte selected) {
        this.drawFrame();
        this.drawSlots2(8);
        this.drawBox(this.centerX, 60, 9, 1);
        this.drawBox(this.centerX, 232, 2, 0);
        // The bar sits 2 pixels below the row text, which uses 90 + row * 22, so selected must be
        // 0 to 5 to land on an item.
        this.drawSelectionBar(92 + selected * 22);
        String[] items = new String[]{"火葫芦", "冰葫芦", "雷葫芦", "火结晶", "冰结晶", "雷结晶"};
        int[] prices = new int[]{500, 500, 500, 8000, 8000, 8000};
        int row = 0;

        // The loop leaves only through the break, after the last row, so the footer is drawn once.
        while(true) {
            if(row >= items.length) {
                this.graphics.setColor(4674619);
                this.graphics.drawString("所持金钱数:   " + this.world.stats[7], 32, 280, 36);
                this.drawRegion(15, 13, 2, this.canvasHeight - 2, 36, this.frameIndices[0]);
                this.drawRegion(18, 68, 27, this.canvasHeight - 2, 36, this.frameIndices[0]);
                this.drawRegion(18, 69, 43, this.canvasHeight - 2, 36, this.frameIndices[0]);
                this.drawNavButtons(false, true);
                break;
            }

            this.graphics.setColor(4674619);
            this.graphics.drawString(items[row], 30, 90 + row * 22, 36);
            // prices the player cannot afford are shown in red
            if(prices[row] > this.world.stats[7]) {
                this.graphics.setColor(16711680);
            } else {
                this.graphics.setColor(4674619);
            }

            this.graphics.drawString("" + prices[row], 160, 90 + row * 22, 36);
            ++row;
        }
    }

    /**
     * Recommended treasure page; {@code index} selects the entry.
     *
     * @param index : entry index
     */
    public final void drawRecommendedTreasure(int index) {
        // Index must be 0 to 8, the number of columns in table and entries in drops.
        this.drawFrame();
        this.drawBox(this.centerX, 40, 12, 1);
        this.drawTilesByMode(this.world.hud.layout(0, 50));
        String[] labels = new String[]{"神仙名称：", "自身属性：", "惧怕弱点：", "可能掉落：", "推荐法宝："};
        String[] drops = new String[]{"火葫芦、火结晶", "雷葫芦、雷结晶", "冰葫芦、冰结晶", "火葫芦 、冰葫芦、雷葫芦、雷结晶、火结晶、冰结晶", "火葫芦、火魔晶", "雷葫芦、雷魔晶", "冰葫芦、冰魔晶", "火葫芦、冰葫芦、雷葫芦、雷魔晶、火魔晶、冰魔晶", "很多很多钱"};
        byte[][] table = new byte[][]{{6, 5, 7, 4, 6, 5, 7, 4, 3}, {0, 2, 1, -1, 0, 2, 1, -1, -1}, {2, 1, 0, -1, 2, 1, 0, -1, -1}, {4, 3, 5, 7, 12, 13, 14, 15, 16}};
        this.graphics.drawString("推荐装备法宝属性:", 25, 65, 36);
        // The third table row holds only -1, 0, 1 and 2, and a -1 entry picks sprite 30.
        if(table[2][index] == 3) {
            this.drawIconSprite(37, 190, 60, 3, this.frameIndices[0]);
        } else {
            this.drawIconSprite(31 + table[2][index], 180, 60, 3, this.frameIndices[0]);
        }

        this.graphics.drawString(labels[3], 25, 95, 36);
        this.drawWrappedText(this.graphics, drops[index], 30, 95, 150, 4674619);
        this.drawNavButtons(false, true);
    }

    /**
     * Draws the title banner with the glyph frames stored for {@code index}.
     *
     * @param index : entry in the glyph frame table
     */
    private void drawSlots2(int index) {
        // Index must fall inside byteBuffers; drawLevelInfo passes codes from its own table and
        // drawMoneyPanel passes 8.
        int length = this.byteBuffers[index].length;
        this.drawRegion(15, 5, this.centerX - 48, 40, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 32, 38, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 16, 38, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 40, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 36, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX + 16, 38, 36, this.frameIndices[0]);
        this.drawRegion(15, 30, this.centerX + 32, 38, 36, this.frameIndices[0]);
        this.drawRegion(15, 27, this.centerX + 48, 40, 36, this.frameIndices[0]);
        // Lengths 4, 3 and 2 get their own layouts; any other length draws only the first glyph,
        // and an empty entry throws.
        if(length == 4) {
            this.drawRegion(18, this.byteBuffers[index][0], this.centerX - 25, 32, 40, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][1], this.centerX - 5, 32, 40, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][2], this.centerX + 5, 32, 36, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][3], this.centerX + 25, 32, 36, this.frameIndices[0]);
        } else if(length == 3) {
            this.drawRegion(18, this.byteBuffers[index][0], this.centerX - 10, 32, 40, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][1], this.centerX + 0, 32, 33, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][2], this.centerX + 10, 32, 36, this.frameIndices[0]);
        } else if(length == 2) {
            this.drawRegion(18, this.byteBuffers[index][0], this.centerX - 25, 32, 40, this.frameIndices[0]);
            this.drawRegion(18, this.byteBuffers[index][1], this.centerX + 25, 32, 36, this.frameIndices[0]);
        } else {
            this.drawRegion(18, this.byteBuffers[index][0], this.centerX + 10, 32, 40, this.frameIndices[0]);
        }
    }

    /**
     * Outlined text whose outline color blinks with the frame counter.
     *
     * @param text : label
     * @param x : x
     * @param y : y
     * @param anchor : (unused align hint)
     */
    private void drawOutlinedText2(String text, int x, int y, int anchor) {
        // The outline switches color every three frames, a six-frame cycle.
        if(this.counters[7] % 6 > 2) {
            this.graphics.setColor(6849733);
        } else {
            this.graphics.setColor(8646897);
        }

        // The four one-pixel offset copies form the outline; the fill color is drawn last so it
        // sits on top. Anchor 33 is HCENTER | BOTTOM, and the anchor parameter is never read.
        this.graphics.drawString(text, x - 1, y, 33);
        this.graphics.drawString(text, x + 1, y, 33);
        this.graphics.drawString(text, x, y - 1, 33);
        this.graphics.drawString(text, x, y + 1, 33);
        this.graphics.setColor(4674619);
        this.graphics.drawString(text, x, y, 33);
    }

    /**
     * Fills a w x h area at the origin with an ARGB color; opaque colors use fillRect,
     * translucent ones drawRGB, fully transparent ones draw nothing.
     *
     * @param g : target graphics
     * @param x : (unused)
     * @param y : (unused)
     * @param w : width
     * @param h : height
     * @param argb : color ARGB
     */
    private static void fillTiledRect(Graphics g, int x, int y, int w, int h, int argb) {
        // Empty or negative sizes return before the w*h buffer is allocated; x and y are never
        // read, so the fill always starts at the origin.
        if (w <= 0 || h <= 0) {
            return;
        }
        int aa = argb & 0xFF000000;
        // Only the top byte is tested: alpha FF goes through setColor, which ignores alpha, alpha
        // 00 draws nothing, and anything between is blended by drawRGB with processAlpha true.
        if (aa == 0xFF000000) {
            g.setColor(argb);
            g.fillRect(0, 0, w, h);
        } else if (aa != 0x00000000) {
            // Each pass copies the filled prefix onto the next stretch, doubling it until the last
            // pass is clamped to what remains; for len 10 the filled length runs 1, 2, 4, 8, 10.
            int len = w * h;
            int[] buf = new int[len];
            // Fill the buffer by doubling the already filled prefix
            buf[0] = argb;
            int currentWidth = 1;
            while (currentWidth < len) {
                int copyLen = currentWidth;
                if (currentWidth + copyLen > len) {
                    copyLen = len - currentWidth;
                }
                System.arraycopy(buf, 0, buf, currentWidth, copyLen);
                currentWidth += copyLen;
            }
            g.drawRGB(buf, 0, w, 0, 0, w, h, true);
        }
    }

    /**
     * Stage intro picture.
     *
     * @param level : stage index, also index into the world's color table
     * @param phase : intro phase, clamped to 5
     */
    public final void drawStage(int level, int phase) {
        int[] regions = new int[] {4, 3, 6, 5, 7, 0};
        // Phases above 5 are clamped, but a negative phase is not and would fail on regions[phase]
        // in the first branch.
        if(phase > 5) {
            phase = 5;
        }

        int[] xs = new int[] {47, 201, 210, 60, 27, 158};
        int[] ys = new int[] {254, 170, 87, 37, 92, 82};
        int[] anchors = new int[] {36, 24, 24, 20, 20, 24};
        int[] transforms = new int[] {0, 2, 2, 2, 0, 2};
        // Phases 0, 1 and 5 draw one picture and then tint the whole screen with the stage color;
        // phase 2 draws only the skip hint.
        if(phase == 0 || phase == 1 || phase == 5) {
            this.drawRegion(17, regions[phase], xs[phase], ys[phase], anchors[phase], transforms[phase]);
            fillTiledRect(this.graphics, 0, 0, this.screenWidth, this.canvasHeight, this.world.colorTable[level]);
        } else if(phase == 3) {
            this.clearScreen();
            // The level decides how many of the three pictures appear; a level above
            // colorTable.length clears the screen and draws none.
            if(level <= 5) {
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], transforms[2]);
            } else if (level <= 15) {
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], transforms[2]);
                this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], transforms[3]);
            } else if (level <= this.world.colorTable.length) {
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], transforms[2]);
                this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], transforms[3]);
                this.drawRegion(17, regions[4], xs[4], ys[4], anchors[4], transforms[4]);
            }
        } else if(phase == 4) {
            // shake the three pictures by one pixel depending on the level parity
            xs[2] += (level & 1) == 0 ? 1: -1;
            xs[3] += (level & 1) == 0 ? 1: -1;
            xs[4] += (level & 1) == 0 ? 1: -1;
            ys[2] += (level & 1) == 0 ? 1: -1;
            ys[3] += (level & 1) == 0 ? 1: -1;
            ys[4] += (level & 1) == 0 ? 1: -1;
            this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], transforms[2]);
            this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], transforms[3]);
            this.drawRegion(17, regions[4], xs[4], ys[4], anchors[4], transforms[4]);
            fillTiledRect(this.graphics, 0, 0, this.screenWidth, this.canvasHeight, this.world.colorTable[level]);
        }

        // The skip hint is drawn after the tint so it stays untinted; phase 0 has no hint.
        if(phase != 0) {
            this.graphics.setColor(16777215);
            this.graphics.drawString("按0键跳过", this.centerX, this.canvasHeight - 2, 33);
        }
    }

    /**
     * Shop / SMS purchase screen for entry {@code id} (0–7) or special flows (8–11).
     *
     * @param id : message id
     */
    public final void drawPurchaseMessage(int id) {
        this.drawFrame();
        String[] messages = new String[]{"封神尚未成功，同志还需努力啊！立刻开启后面所有关卡。资费" + this.world.priceSteps[0] + "元，需发" + this.world.thresholds[0] + "条短信，" + this.world.pricePerUnit[0] + "元/条，不含通信费。", "感觉人生遇到瓶颈了吗，啸天犬为您排忧解难！立刻开启全部等级上限.资费" + this.world.priceSteps[1] + "元，需发" + this.world.thresholds[1] + "条短信，" + this.world.pricePerUnit[1] + "元/条，不含通信费。", "背包里装的不是东西，都是寂寞。当然包大了就不会寂寞了。立刻开启全部包位.资费" + this.world.priceSteps[2] + "元，需发" + this.world.thresholds[2] + "条短信，" + this.world.pricePerUnit[2] + "元/条，不含通信费", "神仙速成辅导班开课了!立刻让您杀怪经验变为原来的5倍.资费" + this.world.priceSteps[3] + "元，需发" + this.world.thresholds[3] + "条短信，" + this.world.pricePerUnit[3] + "元/条，不含通信费", "没有法力的神仙不是一个好神仙，立即获得无限法力的能力让你体验到纯神仙的感觉.资费" + this.world.priceSteps[4] + "元，需发" + this.world.thresholds[4] + "条短信，" + this.world.pricePerUnit[4] + "元/条，不含通信费", "财神小额贷款！立刻获得四万金.资费" + this.world.priceSteps[5] + "元，需发" + this.world.thresholds[5] + "条短信，" + this.world.pricePerUnit[5] + "元/条，不含通信费", "财神巨额贷款！立刻获得十万金.资费" + this.world.priceSteps[6] + "元，需发" + this.world.thresholds[6] + "条短信，" + this.world.pricePerUnit[6] + "元/条，不含通信费", "神仙当然不能这么轻易就死掉！复活后本场战斗无限法力，无限觉醒，等级直接提升5级.资费" + this.world.priceSteps[7] + "元，需发" + this.world.thresholds[7] + "条短信，" + this.world.pricePerUnit[7] + "元/条，不含通信费。", ""};
        this.graphics.setColor(16711680);
        // Only ids 0 to 7 draw a message, so the last, empty entry is never shown; ids above 11
        // draw only the frame.
        if(id < 8 && id >= 0) {
            this.drawWrappedText(this.graphics, messages[id], 14, 50, this.screenWidth - 30, 4674619);
            this.drawNavButtons(true, true);
        }

        byte sent;
        String text;
        String prefix;
        switch(id) {
            case 8:
                this.graphics.setColor(3014622);
                // Sent counts for option n are kept at flagBytes[8 + n], and remaining is that
                // option's threshold minus them.
                sent = this.world.flagBytes[8 + this.world.chosenIndex];
                int remaining = this.world.thresholds[this.world.chosenIndex] - sent;
                prefix = "";
                // The fixed prefix appears only when autoSave is on and the chosen option is 0 or
                // 6; otherwise the progress line stands alone.
                if(this.world.autoSave) {
                    if(this.world.chosenIndex == 0) {
                        prefix = "封神尚未成功，同志还需努力啊！立刻开启后面所有关卡。资费4元，需发2条短信，2元/条(不含通信费)，";
                    } else if(this.world.chosenIndex == 6) {
                        prefix = "财神巨额贷款！立刻获得十万金。资费4元，需发2条短信，2元/条(不含通信费)，";
                    }
                }

                text = prefix + "您已经发了" + sent + "条短信,还需要再发" + remaining + "条短信才能购买成功";
                this.drawWrappedText(this.graphics, text, 6, 50, this.screenWidth - 30, 4674619);
                this.drawNavButtons(true, true);
                break;
            case 9:
                if(this.world.choice == 1) {
                    // Nothing resets the color set at the top for id 9, so these strings are drawn
                    // in red; the in-progress state shows no buttons, while failure and success
                    // do.
                    this.graphics.drawString("发送中", this.centerX, this.textY, 33);
                } else if(this.world.choice == 2) {
                    this.graphics.drawString("发送失败", this.centerX, this.textY, 33);
                    this.drawNavButtons(false, true);
                } else if(this.world.choice == 3) {
                    this.graphics.drawString("发送成功", this.centerX, this.textY, 33);
                    this.drawNavButtons(false, true);
                }
                break;
            case 10:
                StringBuffer bought = new StringBuffer();
                String[] bonusNames = new String[]{"五倍经验", "无限法力", "金钱四万", "金钱十万"};
                int bonus = 0;

                while(bonus < bonusNames.length) {
                    // Bonus flags start at index 3, so bonusNames[0..3] map to flags 3..6, and
                    // only the bonuses that are set get rows.
                    if(this.world.sound.isSet(bonus + 3)) {
                        bought.append(bonusNames[bonus]);
                    }
                    ++bonus;
                }

                // every name is four characters long
                for(int part = 0; part < bought.length() / 4; ++part) {
                    text = bought.toString();
                    String[] parts = new String[4];
                    // The part + 1 << 2 expression means (part + 1) * 4, so part 1 takes
                    // characters 4 to 8; this only splits correctly while every name in bonusNames
                    // is exactly four characters.
                    parts[part] = text.substring(part << 2, part + 1 << 2);
                    // defensePower serves as the highlighted row in both option lists.
                    if(this.world.defensePower == part) {
                        this.drawPanel(parts[part], this.centerX, 70 + part * 35, true);
                    } else {
                        this.drawPanel(parts[part], this.centerX, 70 + part * 35, false);
                    }
                }

                this.drawNavButtons(true, true);
                break;
            case 11:
                String[] loans = new String[]{"金钱四万", "金钱十万"};
                int loan = 0;

                while(loan < loans.length) {
                    if(this.world.defensePower == loan) {
                        this.drawPanel(loans[loan], this.centerX, 100 + loan * 35, true);
                    } else {
                        this.drawPanel(loans[loan], this.centerX, 100 + loan * 35, false);
                    }
                    ++loan;
                }

                this.drawNavButtons(true, true);
        }

    }
}
