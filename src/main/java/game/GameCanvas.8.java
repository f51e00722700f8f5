package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameData;
import unnamed.GameWorld;
import unnamed.Objective;

public final class GameCanvas extends FullCanvas implements Runnable {
  private GameWorld world;
  private int rightSidebarWidth = 160;
  public int screenWidth;
  private int canvasHeight;
  public int centerX;
  private int centerY;
  private Graphics graphics;
  private DirectGraphics directGraphics;
  /**
   * Each entry equals its own index, so frameIndices[k] passes k as the transform.
   */
  private int[] frameIndices = { 0, 1, 2, 3, 4, 5, 6, 7 };
  private int[][] animFrames = {
    {20, 36, 24, 40, 20, 36, 24, 40},
    {24, 40, 20, 36, 24, 40, 20, 36}
  };
  private int[] counters;
  private Image[] backImages;
  private Image spriteSheet;
  private Image bgImage;
  private byte[] byteData;
  private int menuIndex;
  private int pageIndex;
  private int hitCount;
  private int loopIndex;
  private int[] columnOffsets;
  private byte[][] byteBuffers;
  private int[] levelIcons;
  private int[] barColors;

  public final void drawItemDialog(
      int selectAction,
      short[][] itemList,
      int[][] gameStats,
      int currentItem) {
    drawFrame();
    drawSlots2(7);
    if (selectAction == 0) {
      drawItemGrid(itemList, 38, 48);
      int frame = 0;
      int[] icons = new int[] { 8, 9 };
      // The counter switches the cursor frame every 2 ticks: values 0 and 1 give frame 0, and 2
      // and 3 give frame 1.
      if (counters[7] % 4 > 1) {
        frame = 1;
      }
      // The grid has 5 columns of 32 pixels, so <<5 is *32. For example, item 7 is row 1, column
      // 2, which puts the cursor at x 102, y 78.
      int row = currentItem / 5;
      int column = currentItem % 5;
      drawRegion(
          15,
          icons[frame],
          38 + (column << 5),
          46 + (row << 5),
          20,
          frameIndices[0]);
      // This is the mirrored right half of the cursor, placed 36 pixels to the right of the left
      // half.
      drawRegion(
          15,
          icons[frame],
          74 + (column << 5),
          46 + (row << 5),
          24,
          frameIndices[2]);

      drawBox(centerX, 180, 5, 1);
      String[] textMessage = new String[] {
          "请选择要升级的道具",
          "按5键或确定键升级"
      };
      // Only states 1 and 2 are real items. Any other state shows just the back button and returns
      // before the item name is drawn.
      if (itemList[currentItem][0] <= 0 || itemList[currentItem][0] >= 3) {
        drawNavButtons(false, true);
        return;
      }
      if (itemList[currentItem][2] == 1) {
        graphics.drawString("道具名称:", 20, 210, 36);

        graphics.setColor(16711680);
        graphics.drawString("素材类不可升级", centerX, 232, 33);

        graphics.setColor(4674619);
        graphics.drawString(
            textMessage[0],
            centerX,
            254,
            33);

        drawNavButtons(false, true);
      } else {
        graphics.drawString("法宝名称:", 20, 210, 36);
        graphics.drawString("法宝等级:", 20, 232, 36);
        graphics.drawString(
            "" + itemList[currentItem][4] + "级",
            100,
            232,
            36);
        // Level 5 is the maximum level, so no cost check is made.
        if (itemList[currentItem][4] == 5) {
          graphics.setColor(16711680);
          graphics.drawString("已满级", 143, 232, 36);
          graphics.setColor(4674619);
          graphics.drawString(
              textMessage[0],
              centerX,
              254,
              33);
        } else if (this.world.stats[7] < GameData.frameTable[itemList[currentItem][1]][5]
            * itemList[currentItem][4]) {
          graphics.setColor(16711680);
          graphics.drawString("金钱不足", 143, 232, 36);
          graphics.setColor(4674619);
          for (int horizontal = 0; horizontal < textMessage.length; horizontal++) {
            graphics.drawString(
                textMessage[horizontal],
                centerX,
                254 + horizontal * 22,
                33);
          }
        } else {
          graphics.setColor(1489920);
          graphics.drawString("可以升级", 143, 232, 36);
          graphics.setColor(4674619);
          for (int horizontal = 0; horizontal < textMessage.length; horizontal++) {
            graphics.drawString(
                textMessage[horizontal],
                centerX,
                254 + horizontal * 22,
                33);
          }
        }

        graphics.setColor(4674619);
        drawNavButtons(true, true);
      }

      drawOutlinedText(itemList[currentItem][1], 100, 210, 36);
    } else if (selectAction == 1) {
      drawBox(centerX, 50, 10, 1);
      drawBox(centerX, 250, 1, 0);
      graphics.drawString(
          GameData.levelNames[itemList[currentItem][1]],
          25,
          77,
          36);

      graphics.drawString("法宝属性", centerX + 30, 77, 33);

      String[] propertyList = new String[] {
          "等级",
          "生命",
          "攻击",
          "防御",
          "法攻"
      };
      // Row 0 is the level, row 1 reads gameStats[3], and rows 2 to 4 read gameStats[0] to
      // gameStats[2]. Column 0 holds the current value and column 1 the next-level value.
      for (int i = 0; i < propertyList.length; i++) {
        graphics.setColor(4674619);
        graphics.drawString(propertyList[i], 27, 95 + i * 23, 36);
        if (i == 0) {
          graphics.drawString(
              "" + itemList[currentItem][4],
              80,
              95 + i * 23,
              36);
        } else if (i == 1) {
          graphics.drawString(
              "" + gameStats[3][0],
              80,
              95 + i * 23,
              36);
        } else {
          graphics.drawString(
              "" + gameStats[i - 2][0],
              80,
              95 + i * 23,
              36);
        }

        // At level 5 the arrow and the next-level values are left out.
        if (itemList[currentItem][4] != 5) {
          drawRegion(15, 35, centerX + 10, 95 + i * 23, 33,
              this.frameIndices[6]);
          graphics.setColor(1489920);
          if (i == 0) {
            graphics.drawString(
                "" + (itemList[currentItem][4] + 1),
                160,
                95 + i * 23,
                36);
          } else if (i == 1) {
            graphics.drawString(
                "" + gameStats[3][1],
                160,
                95 + i * 23,
                36);
          } else {
            graphics.drawString(
                "" + gameStats[i - 2][1],
                160,
                95 + i * 23,
                36);
          }

        }
      }

      graphics.setColor(4674619);
      // The colour is chosen before the level check. It is reset at the end either way, so the
      // money line below is always drawn in the normal colour.
      if (this.world.stats[7] < gameStats[4][0]) {
        graphics.setColor(16711680);
      }

      if (itemList[currentItem][4] != 5) {
        graphics.drawString(
            "需要金钱:" + gameStats[4][0],
            220,
            224,
            40);

      }

      graphics.setColor(4674619);
      graphics.drawString(
          "所持金钱数:   " + this.world.stats[7],
          32,
          280,
          36);

      drawRegion(15, 13, 2, canvasHeight - 2, 36,
          this.frameIndices[0]);
      drawRegion(18, 31, 27, canvasHeight - 2, 36,
          this.frameIndices[0]);
      drawRegion(18, 32, 43, canvasHeight - 2, 36,
          this.frameIndices[0]);

      drawNavButtons(false, true);
    }

  }

  /**
   * Runtime.gc() is only a request. The yield lets other threads run afterwards.
   */
  public final void collectGarbage() {
    Runtime.getRuntime().gc();
    Thread.yield();
  }

  public final void drawClearSaveConfirm() {
    drawFrame();
    drawSlots2(0);
    drawBox(centerX, 150, 6, 1);
    String[] messageList = new String[] {
        "注意",
        "按左软键清除存档",
        "按右软键返回"
    };
    for (int i = 0; i < messageList.length; i++) {
      graphics.drawString(messageList[i], centerX, 180 + i * 25, 33);
    }

    drawRegion(17, 4, 10, 154, 36, this.frameIndices[2]);
    drawNavButtons(true, true);
  }

  public final void drawSlotList(int locationIndex) {
    drawFrame();
    graphics.setColor(4674619);
    int frame = 0;
    // The counter switches every 4 ticks, so the selected card bobs between y 54 and y 50.
    // Unselected cards stay at y 64.
    if (counters[7] % 8 > 3) {
      frame = 1;
    }

    int[] drawY = new int[] {
        4,
        0
    };
    // Cards are placed 50 pixels apart. barColors must have at least as many entries as
    // levelIcons.
    for (int horizontal = 0; horizontal < levelIcons.length; horizontal++) {
      if (horizontal == locationIndex) {
        drawItemCard(
            55 + horizontal * 50,
            50 + drawY[frame],
            barColors[horizontal],
            true,
            levelIcons[horizontal]);

      } else {
        drawItemCard(
            55 + horizontal * 50,
            64,
            barColors[horizontal],
            false,
            levelIcons[horizontal]);

      }
    }

    drawArrowPair(4, screenWidth - 4, 125);

    drawNavButtons(true, true);
  }

  public final void drawLocationView(
      int locationIndex,
      int[] cursorPos,
      int locationSize) {
    short[][] offsetTable = new short[][] {
        { 71, 136 },
        { 30, 200 },
        { 170, 158 },
        { 133, 52 },
        { 18, 28 }
    };

    short[][][] locationTable = new short[][][] {
        { { 75, 174, 15 } },
        { { 75, 174, 15 }, { 148, 95, 16 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 28, 228, 18 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 154, 213, 17 },
            { 28, 228, 18 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 154, 213, 17 },
            { 28, 228, 18 }, { 87, 80, 19 } }
    };

    graphics.setColor(3821932);
    graphics.fillRect(0, 0, screenWidth, canvasHeight);
    drawRegion(23, 0, 0, 16, 20, frameIndices[0]);

    // Row k of locationTable has k+1 entries, so looping to stats[12] inclusive draws the whole
    // row. stats[12] must be 0 to 4, and locationIndex must be at most stats[12].
    for (int horizontal = 0;
        horizontal <= this.world.stats[12];
        horizontal++) {
      drawRegion(
          17,
          21,
          locationTable[this.world.stats[12]][horizontal][0],
          locationTable[this.world.stats[12]][horizontal][1],
          3,
          this.frameIndices[0]);

    }

    drawItemCard(205, 10, 16771977, true, locationTable[world.stats[12]][locationIndex][2]);

    // This pair of regions is the same one used for the task-location legend entry further down.
    // It is drawn at the offsetTable slot only when a save state exists.
    if (this.world.hasSaveState) {
      drawRegion(15, 37,
          offsetTable[locationSize][0],
          offsetTable[locationSize][1],
          3,
          this.frameIndices[0]);

      drawRegion(22, 8,
          offsetTable[locationSize][0],
          offsetTable[locationSize][1],
          3,
          this.frameIndices[0]);

    }

    drawCursor(cursorPos[0], cursorPos[1]);
    drawBox(centerX, 245, 3, 1);
    drawRegion(15, 10, 65, 275, 33,
        this.frameIndices[0]);

    graphics.drawString("当前所在位置", 85, 270, 36);

    drawRegion(17, 21, 65, 290, 33,
        this.frameIndices[0]);

    graphics.drawString("可以前往的关卡", 85, 290, 36);

    drawRegion(22, 8, 65, 310, 33,
        this.frameIndices[0]);

    graphics.drawString("任务地点", 85, 310, 36);

    drawRegion(15, 14, screenWidth - 2, canvasHeight - 2, 40,
        this.frameIndices[0]);

    drawRegion(18, 3, screenWidth - 27, canvasHeight - 2, 40,
        this.frameIndices[0]);

    drawNavButtons(true, false);
  }

  public final void drawTaskTarget(
      int levelIndex,
      int cursorPos,
      Objective taskData) {
    drawFrame();
    int originX = this.world.offsetX + 20;
    int originY = this.world.offsetY + 48;
    // Cursor offset per map, relative to the marker
    byte[][] cursorOffsets = new byte[][] {
        { 0 },
        { 24, 20 },
        { 25, 20 },
        { 26, 20 },
        { 26, 20 },
        { 24, 20 }
    };
    for (int i = 0; i < GameData.mapMarkers[levelIndex].length; i++) {
      drawRegion(22, GameData.mapMarkers[levelIndex][i][0],
          originX + GameData.mapMarkers[levelIndex][i][1],
          originY + GameData.mapMarkers[levelIndex][i][2],
          20, this.frameIndices[0]);
      graphics.setColor(16711680);
      // The cursor is placed from the selected marker using the x and y offsets in this level's
      // row.
      if (i == cursorPos) {
        drawCursor(
            originX + GameData.mapMarkers[levelIndex][i][1] + cursorOffsets[levelIndex][0],
            originY + GameData.mapMarkers[levelIndex][i][2] + cursorOffsets[levelIndex][1]);
      }

      // Task markers appear only in the task's first area, only for marker types below 4, and only
      // when a save state exists. markerStates must have an entry for every marker of this level.
      if (this.world.areaId == taskData.areaIds[0]) {
        if (GameData.mapMarkers[levelIndex][i][0] < 4 && this.world.hasSaveState
            && taskData.markerStates[i] == 1) {
          drawRegion(15, 37,
              originX + GameData.mapMarkers[levelIndex][i][1],
              originY + GameData.mapMarkers[levelIndex][i][2],
              3, this.frameIndices[0]);
          drawRegion(22, 8,
              originX + GameData.mapMarkers[levelIndex][i][1],
              originY + GameData.mapMarkers[levelIndex][i][2],
              3, this.frameIndices[0]);
        } else if (GameData.mapMarkers[levelIndex][i][0] < 4 && this.world.hasSaveState
            && taskData.markerStates[i] == 2) {
          drawRegion(17, 16,
              originX + GameData.mapMarkers[levelIndex][i][1] + 15,
              originY + GameData.mapMarkers[levelIndex][i][2] + 20,
              3, this.frameIndices[0]);
          drawRegion(3, 3,
              originX + GameData.mapMarkers[levelIndex][i][1] + 15,
              originY + GameData.mapMarkers[levelIndex][i][2] + 20,
              3, this.frameIndices[0]);
        }
      }
    }

    drawBox(centerX, 0, 1, 0);
    drawBox(centerX, 235, 4, 0);
    graphics.drawString(
        GameData.textTable[levelIndex],
        centerX,
        24,
        33);

    drawRegion(15, 37, 39, 250, 3, this.frameIndices[0]);
    drawRegion(22, 8, 39, 250, 3, this.frameIndices[0]);
    graphics.drawString("任务目标所在地点", 58, 263, 36);
    drawRegion(15, 10, 39, 287, 33, this.frameIndices[0]);
    graphics.drawString("主角当前位置", 58, 285, 36);
    graphics.drawString("按2、4、6、8键移动地图", 20, 305, 36);
    int drawX = centerX;
    int drawY = 250;
    int triangleSize = 40;

    int frame = 0;
    // The counter switches frames every 3 ticks. The top arrow moves down by 4 while the flipped
    // bottom arrow moves up by 4, so the two pulse toward each other.
    if (this.counters[7] % 6 > 2) {
      frame = 1;
    }

    int[] drawY2 = new int[] {
        4,
        0
    };
    // The value 40 held in triangleSize is used as the top arrow's y position.
    drawRegion(15, 32, drawX, triangleSize + drawY2[frame], 17,
        this.frameIndices[0]);
    drawRegion(15, 32, drawX, drawY - drawY2[frame], 33,
        this.frameIndices[1]);
    drawArrowPair(4, screenWidth - 4, 159);

    drawNavButtons(false, true);
  }

  // Splits text into lines: '|' forces a break, '#' skips the following character
  private String[] wrapText(String msg, int maxWidth) {
    String[] result = null;
    int startIdx = 0;
    int width = 0;
    int i = 0;
    while (startIdx < msg.length()) {
      if (i > msg.length() - 1) {
        result = appendString(result,
            msg.substring(startIdx));
        return result;
      }

      if (msg.charAt(i) == '|') {
        result = appendString(result,
            msg.substring(startIdx, i));
        // A '|' is dropped from the output and resets the width. A trailing '|' ends the loop
        // without adding an empty line.
        startIdx = i + 1;
        width = 0;
      } else if (msg.charAt(i) == '#') {
        // Skips the character after '#' without adding to the width. Both characters remain in the
        // returned substring.
        i++;
      } else {
        width += GameData.scoreBase;
        if (width > maxWidth) {
          result = appendString(result, msg.substring(startIdx, i));
          startIdx = i;
          width = 0;
          // Together with the i++ below, this leaves i on the character that overflowed, so that
          // character starts the next line instead of being dropped.
          i--;
        }
      }
      i++;
    }
    return result;
  }

  /**
   * Always returns a new array one element longer; the input array is not changed. A null input
   * gives a one-element array.
   */
  private static String[] appendString(String[] original, String toAppend) {
    if (original == null) {
      original = new String[1];
      original[0] = toAppend;
      return original;
    } else {
      String[] newString = new String[original.length + 1];
      System.arraycopy(original, 0, newString, 0, original.length);
      newString[newString.length
          - 1] = toAppend;
      return newString;
    }
  }

  public final void drawEndingSummary() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, canvasHeight);
    graphics.setColor(16777215);
    String[] messageList = new String[] {
        "通关评价",
        "人物等级:" + this.world.stats[0],
        "战胜神仙次数:" + this.world.stats[19],
        "合成法宝数量:" + this.world.stats[20],
        "封神榜:",
        "下次读取进度后",
        "游戏将重新开始",
        "难度大幅度提升",
        "人物属性道具保留",
        "按0键返回主菜单"
    };

    // findSlot returns -1 when the item is absent. Otherwise the synthesized text is appended.
    if (world.findSlot(16) != -1) {
      messageList[4] = messageList[4] + "合成";
    } else {
      messageList[4] = messageList[4] + "未合成";
    }

    // The ten lines are 25 pixels apart, so the last one sits at y 265.
    for (int i = 0; i < messageList.length; i++) {
      graphics.drawString(messageList[i], centerX,
          40 + i * 25, 33);

    }

  }

  public final void drawEquipDetail(short[] var) {
    drawFrame();
    drawRegion(15, 18, 46, 40, 36, frameIndices[0]);
    drawRegion(15, 18, screenWidth - 46, 40, 40,
        this.frameIndices[2]);

    drawRegion(15, 5, 46 + columnOffsets[1] - 1, 41,
        36, frameIndices[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 18, 41,
        36, frameIndices[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 26, 41,
        36, frameIndices[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 34, 41,
        36, frameIndices[0]);

    drawBox(centerX, 50, 13, 1);
    int Szj = var[1];
    drawOutlinedText(var[1], 70, 78, 36);

    // Whether the item is a material is read from the world's current slot, not from var.
    if (this.world.slots[this.world.hitPoints][2] == 1) {
      graphics.drawString("道具简介:", 18, 92, 36);

      drawWrappedText(graphics, GameData.labels[var[1]],
          19, 100, 201, 4674619);

    } else {
      drawRegion(
          16,
          GameData.frameTable[Szj][1],
          50,
          78,
          33,
          frameIndices[0]);

      graphics.drawString("装备所需等级:", 20, 100, 36);

      // The required level turns red while the character's level in stats[0] is below it.
      if (this.world.stats[0] < GameData.frameTable[Szj][10]) {
        graphics.setColor(16711680);
      } else {
        graphics.setColor(4674619);
      }

      graphics.drawString(
          "" + GameData.frameTable[Szj][10],
          140,
          100,
          36);

      graphics.setColor(4674619);

      graphics.drawString("法宝属性:", 20, 122, 36);

      // frameTable[id][6] gives the number of attribute icons, and their ids start at
      // frameTable[id][7]. Icons are spaced 28 pixels apart.
      for (int horizontal = 0; horizontal < GameData.frameTable[Szj][6]; horizontal++) {
        // Category 3 uses icon 37 at y 120. Other categories map to icons 31 and up at y 113.
        if (GameData.tileCosts[GameData.frameTable[Szj][horizontal + 7]][1] == 3) {
          drawIconSprite(37, 120 + horizontal * 28, 120, 3,
              this.frameIndices[0]);

        } else {
          drawIconSprite(
              31
                  + GameData.tileCosts[GameData.frameTable[Szj][horizontal + 7]][1],
              120 + horizontal * 28,
              113,
              3,
              this.frameIndices[0]);

        }
      }

      // The mapGrid rows follow the same order as gameStats in drawItemDialog: row 3 is life, then
      // rows 0 to 2 are attack, defense and magic attack.
      graphics.drawString("生命:", 20, 144, 36);

      graphics.drawString(
          "" + this.world.mapGrid[3][0],
          60,
          144,
          36);

      graphics.drawString("攻击:", 140, 144, 36);

      graphics.drawString(
          "" + this.world.mapGrid[0][0],
          180,
          144,
          36);

      graphics.drawString("防御:", 20, 166, 36);

      graphics.drawString(
          "" + this.world.mapGrid[1][0],
          60,
          166,
          36);

      graphics.drawString("法攻:", 140, 166, 36);

      graphics.drawString(
          "" + this.world.mapGrid[2][0],
          180,
          166,
          36);

      graphics.drawString("法宝简介:", 20, 188, 36);

      drawWrappedText(graphics, GameData.labels[Szj],
          21, 187, 194, 4674619);

      drawRegion(15, 13, 2, canvasHeight - 2, 36,
          this.frameIndices[0]);

      drawRegion(18, 28, 27, canvasHeight - 2, 36,
          this.frameIndices[0]);

      drawRegion(18, 61, 43, canvasHeight - 2, 36,
          this.frameIndices[0]);

      drawRegion(18, 62, 59, canvasHeight - 2, 36,
          this.frameIndices[0]);

      drawRegion(18, 63, 75, canvasHeight - 2, 36,
          this.frameIndices[0]);

    }

    drawRegion(18, 33, 71, 30, 33, frameIndices[0]);
    drawRegion(18, 34, 119, 30, 33, frameIndices[0]);
    drawRegion(18, 35, 167, 30, 33, frameIndices[0]);
    drawNavButtons(false, true);
  }

  public final void drawStageSelect(int stageIndex) {
    drawFrame();
    drawSlots2(11);
    loadImageSet(world.hud.getFrameData(0, 0));
    // The arrows appear only when there is more than one entry to page through.
    if (GameData.frameTable[stageIndex][6] > 1) {
      drawArrowPair(10, screenWidth - 10, 118);
    }
    drawRegion(15, 13, 2, canvasHeight - 2, 36,
        this.frameIndices[0]);

    drawRegion(18, 4, 27, canvasHeight - 2, 36,
        this.frameIndices[0]);

    drawNavButtons(false, true);
  }

  private void drawOutlinedText(int index, int x, int y, int col) {
    int[] modeTable = new int[] {
        4674619,
        16646122,
        6674541,
        4044011,
        11689977,
        16359727,
        15348043
    };
    // Mode 0 draws plain text. Any other mode must be 1 to 6 to index the colour table.
    if (GameData.modeTable[index] == 0) {
      graphics.setColor(4674619);
      graphics.drawString(GameData.levelNames[index], x, y, col);
    } else {
      // The four 1-pixel offset copies form the black outline, so they have to be drawn before the
      // coloured text on top.
      graphics.setColor(0);
      graphics.drawString(GameData.levelNames[index], x - 1, y, col);
      graphics.drawString(GameData.levelNames[index], x + 1, y, col);
      graphics.drawString(GameData.levelNames[index], x, y - 1, col);
      graphics.drawString(GameData.levelNames[index], x, y + 1, col);
      graphics.setColor(modeTable[GameData.modeTable[index]]);
      graphics.drawString(GameData.levelNames[index], x, y, col);
    }

    // The colour is restored so that later text does not inherit the outline or item colour.
    graphics.setColor(4674619);
  }

  /**
   * Draws a 5-by-4 panel, so items needs at least 20 rows, read in row-major order. The 161 by 129
   * size is 5*32+1 by 4*32+1.
   */
  private void drawItemGrid(short[][] items, int originX, int originY) {
    graphics.setColor(14723072);
    graphics.fillRect(originX, originY, 161, 129);
    graphics.setColor(4129538);
    graphics.fillRect(originX - 2, originY + 2, 2, 125);
    graphics.fillRect(originX + 161, originY + 2, 2, 125);
    graphics.fillRect(originX + 2, originY - 2, 157, 2);
    graphics.fillRect(originX + 2, originY + 129, 157, 2);
    // Each corner uses the same region with a different transform to fill the gaps left by the
    // border bars.
    drawRegion(15, 23, originX - 2, originY - 2, 20,
        frameIndices[2]);

    drawRegion(15, 23, originX + 163, originY - 2, 24,
        frameIndices[0]);

    drawRegion(15, 23, originX - 2, originY + 131, 36,
        frameIndices[3]);

    drawRegion(15, 23, originX + 163, originY + 131, 40,
        frameIndices[1]);
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 4; j++) {
        drawRegion(
            15,
            11,
            originX + 1 + (i << 5),
            originY + 1 + (j << 5),
            20,
            frameIndices[0]);

        int itemIdx = j * 5 + i;
        if (items[itemIdx][0] <= 0
            || items[itemIdx][0] >= 3) {
          if (items[itemIdx][0] == 3) {
            drawRegion(
                15,
                40,
                originX + 1 + (i << 5),
                originY + 7 + j * 30,
                20,
                frameIndices[0]);

          }
        } else {
          // Icons are centred in the 32-pixel cell at offset +15, +16.
          drawIconSprite(
              GameData.frameTable[items[itemIdx][1]][1],
              originX + 1 + (i << 5) + 15,
              originY + 1 + (j << 5) + 16,
              3,
              frameIndices[0]);

          // Only materials show a stack count.
          if (items[itemIdx][2] == 1) {
            drawNumber(
                items[itemIdx][3],
                39 + (i << 5) + 30,
                68 + (j << 5) + 30,
                40, 4);

          }
        }
      }
    }
  }

  private void drawIconSprite(
      int id,
      int x,
      int y,
      int anchor,
      int iconIndex) {
    // Each row lists the layers drawn for an icon id, in order. Ids 25 to 36 have a base layer
    // plus an overlay, and id must be below 38.
    byte[][] iconTable = new byte[][] {
        { 0 },
        { 1 },
        { 2 },
        { 3 },
        { 4 },
        { 5 },
        { 6 },
        { 7 },
        { 8 },
        { 9 },
        { 10 },
        { 17 },
        { 12 },
        { 13 },
        { 14 },
        { 11 },
        { 16 },
        { 16 },
        { 21 },
        { 20 },
        { 24 },
        { 25 },
        { 15 },
        { 22 },
        { 23 },
        { 36, 32 },
        { 36, 33 },
        { 36, 34 },
        { 35, 32 },
        { 35, 33 },
        { 35, 34 },
        { 37, 32 },
        { 37, 33 },
        { 37, 34 },
        { 38, 32 },
        { 38, 33 },
        { 38, 34 },
        { 28 }
    };

    for (int horizontal = 0; horizontal < iconTable[id].length; horizontal++) {
      // For icons 31 to 36 the second layer is drawn one pixel higher
      if (id >= 31 && id <= 36 && horizontal == 1) {
        drawRegion(16, iconTable[id][horizontal], x, y - 1,
            anchor, iconIndex);
      } else {
      drawRegion(16, iconTable[id][horizontal], x, y, anchor,
          iconIndex);
      }
    }
  }

}
