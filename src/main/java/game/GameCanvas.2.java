package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameData;
import unnamed.GameWorld;
import unnamed.MapLoader;
import unnamed.PlayerActor;

public final class GameCanvas extends FullCanvas implements Runnable {

    // === Fields ===
    private GameWorld world;
    private GameMIDlet midlet;
    private int panelWidth = 160;
    public int screenWidth;
    private int canvasHeight;
    public int centerX;
    private int textY;
    private Graphics graphics;
    private DirectGraphics directGraphics;
    /**
     * In MIDP, size 8 is Font.SIZE_SMALL, and face 0 and style 0 are the system face and plain
     * style.
     */
    private Font largeFont = Font.getFont(0, 0, 8);
    private short[][] cursorOffsets = {{0, 36, -1}, {2, 40, 1}};
    /**
     * frameIndices[k] equals k, and draw calls pass entries from this table instead of literal
     * values.
     */
    private int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    private int[][] animFrames = {{20, 36, 24, 40, 20, 36, 24, 40}, {24, 40, 20, 36, 24, 40, 20, 36}};
    private int[] counters;
    private int[] counters2;
    private int[] palette;
    private int[] cursorXs;
    private Image[] coinImages;
    private Image[] backImages;
    private Image cursorImage;
    private byte[] byteBuffer;
    private int menuIndex;
    private int pageIndex;
    private int scanWidth;
    private byte[][] byteBuffers;

    // === Methods ===

    private void drawStageStatus(MapLoader mapLoader, int offsetX, int offsetY, PlayerActor[] array) {
      // Nothing is drawn unless a save state exists and world.gold matches this map's header[0].
      if (world.hasSaveState && world.gold == mapLoader.header[0]) {
         graphics.setColor(0xFFFFFF);
         if (world.battleWon && world.lives >= 0 && world.direction == -1) {
            graphics.setColor(0xB1295B);
            graphics.fillRect(0, textY - 50, canvasHeight, 30);
            graphics.setColor(0xFFFFFF);
            // Anchor 33 is Graphics.BOTTOM | Graphics.HCENTER, so the text is centred on centerX
            // with its baseline area ending at textY - 25.
            graphics.drawString("返回剩余时间:" + world.lives + "秒", centerX, textY - 25, 33);
         }

         int blink = 0;
         int[] bobOffsets = new int[] {0, 5};
         // blink is 1 when counters[7] mod 4 is 2 or 3, so it changes every two ticks. For example
         // counters[7] = 6 gives 6 % 4 = 2, so the marker sits 5 pixels lower.
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         // speedParams[0] picks the objective layout. Text rows sit at y 110, 130 and 150, so the
         // optional last line moves down a row when two counters are shown.
         switch(mapLoader.speedParams[0]) {
            case 0:
               // A kind of -1 in speedParams[1] counts every enemy, and marks all live, active
               // ones except those in state 1.
               if (mapLoader.speedParams[1] == -1) {
                  drawOutlinedText("还需击杀:" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               } else {
                  drawOutlinedText(GameData.hintNames[mapLoader.speedParams[1]] + ":" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               }

               if (array != null) {
                  for(int j = 0; j < array.length; ++j) {
                     if (mapLoader.speedParams[1] == array[j].kind && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     } else if (mapLoader.speedParams[1] == -1 && array[j].state != 1 && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     }
                  }
               }

               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 130, 36);
               }
               break;
            case 1:
               if (array != null) {
                  for(int j = 0; j < array.length; ++j) {
                     if (array[j].alive && array[j].active) {
                        if (mapLoader.speedParams[1] == array[j].kind && mapLoader.speedParams[2] > 0) {
                           drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                        } else if (mapLoader.speedParams[3] == array[j].kind && mapLoader.speedParams[4] > 0) {
                           drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                        }
                     }
                  }
               }

               drawOutlinedText(GameData.hintNames[mapLoader.speedParams[1]] + ":" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               drawOutlinedText(GameData.hintNames[mapLoader.speedParams[3]] + ":" + mapLoader.loadCounts[1] + "/" + mapLoader.speedParams[4], 0, 130, 36);
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 150, 36);
               }
               break;
            case 2:
               drawOutlinedText("需坚持时间:" + mapLoader.speedParams[1], 0, 110, 36);
               break;
            case 3:
               drawOutlinedText("到达:" + GameData.textTable[mapLoader.header[0]] + "深处", 0, 110, 36);
               drawOutlinedText("剩余时间:" + mapLoader.speedParams[2], 0, 130, 36);
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 150, 36);
               }
               break;
            case 5:
               break;
            case 6:
               String[] bossNames = new String[] {
                     "\u54ea\u5412:", "雷震子:", "青蛙首领:", "土行孙:", "\u59b2\u5df1:", "姜子牙:"
               };
               // speedParams[1] indexes bossNames, so it must be 0 to 5 in this mode.
               drawOutlinedText("击杀" + bossNames[mapLoader.speedParams[1]] + mapLoader.loadCounts[0] + "/1", 0, 110, 36);
               // In stage 9 only array[0] gets a marker.
               if (world.stage == 9 && array[0].alive && array[0].active) {
                  drawRegion(15, 35, array[0].x + offsetX, array[0].y + offsetY - this.byteBuffer[array[0].kind] + bobOffsets[blink], 33, frameIndices[0]);
               }
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 130, 36);
               }
               break;
            case 10:
               if (array != null) {
                  for(int j = 0; j < array.length; ++j) {
                     // In modes 10 to 12 the target id is compared with kind + 7, and a marker
                     // shows only while loadCounts is still below its target.
                     if (array[j].kind + 7 == mapLoader.speedParams[1] && mapLoader.loadCounts[0] < mapLoader.speedParams[2] && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.levelNames[mapLoader.speedParams[1]] + ":" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 130, 36);
               }
               break;
            case 11:
               if (array != null) {
                  for(int j = 0; j < array.length; ++j) {
                     if (mapLoader.speedParams[1] == array[j].kind && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     } else if (array[j].kind + 7 == mapLoader.speedParams[3] && mapLoader.loadCounts[1] < mapLoader.speedParams[4] && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.hintNames[mapLoader.speedParams[1]] + ":" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               drawOutlinedText(GameData.levelNames[mapLoader.speedParams[3]] + ":" + mapLoader.loadCounts[1] + "/" + mapLoader.speedParams[4], 0, 130, 36);
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 150, 36);
               }
               break;
            case 12:
               if (array != null) {
                  for(int j = 0; j < array.length; ++j) {
                     if (array[j].kind + 7 == mapLoader.speedParams[3] && mapLoader.loadCounts[1] < mapLoader.speedParams[4] && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[world.enemies[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     } else if (array[j].kind + 7 == mapLoader.speedParams[1] && mapLoader.loadCounts[0] < mapLoader.speedParams[2] && array[j].alive && array[j].active) {
                        drawRegion(15, 35, array[j].x + offsetX, array[j].y + offsetY - this.byteBuffer[array[j].kind] + bobOffsets[blink], 33, frameIndices[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.levelNames[mapLoader.speedParams[1]] + ":" + mapLoader.loadCounts[0] + "/" + mapLoader.speedParams[2], 0, 110, 36);
               drawOutlinedText(GameData.levelNames[mapLoader.speedParams[3]] + ":" + mapLoader.loadCounts[1] + "/" + mapLoader.speedParams[4], 0, 130, 36);
               if (world.animFrame2 == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + world.animFrame2 + "/1", 0, 150, 36);
               }
               break;
            default:
               break;
         }
      }
   }

private void drawHudBars() {
      drawRegion(20, 43, 0, 0, 20, frameIndices[0]);
      drawRegion(20, 47, 68, 47, 36, frameIndices[0]);
      drawRegion(20, 44, 94, 46, 24, frameIndices[0]);
      drawRegion(20, 44, 94, 46, 20, frameIndices[2]);
      drawRegion(20, 45, 40, 63, 36, frameIndices[0]);
      drawNumber(world.stats[0], 65, 63, 36, 4);
      // Bar widths scale a value by its maximum using integer division, which truncates. For
      // example dotCount 50 of totalDots 100 gives 50 * 61 / 100 = 30 of 61 pixels. A zero
      // totalDots, maxDots or mapSeed throws ArithmeticException.
      int topBarWidth = world.player.dotCount * 61 / world.player.totalDots;
      int midBarWidth = world.player.eatenDots * 42 / world.player.maxDots;
      int bottomBarWidth = world.stats[1] * 60 / world.player.mapSeed;
      graphics.setColor(0x233440);
      // The dark track is filled at full width before the coloured bar, so the part of the bar
      // that is not filled stays dark. Each bar is 7 pixels high with a darker 2-pixel strip along
      // its bottom edge.
      graphics.fillRect(70, 20, 61, 7);
      // The top bar flashes only when needsExit is set and stats[13] is above 1. The middle bar
      // flashes at stats[13] above 0.
      if (world.player.needsExit && world.stats[13] > 1) {
         int blink = 0;
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         if (blink == 0) {
            graphics.setColor(0xF9105B);
            graphics.fillRect(70, 20, topBarWidth, 7);
            graphics.setColor(0x9E0039);
            graphics.fillRect(70, 25, topBarWidth, 2);
         } else {
            graphics.setColor(0xFC6898);
            graphics.fillRect(70, 20, topBarWidth, 7);
            graphics.setColor(0x9E0039);
            graphics.fillRect(70, 25, topBarWidth, 2);
         }
      } else {
         graphics.setColor(0xF9105B);
         graphics.fillRect(70, 20, topBarWidth, 7);
         graphics.setColor(0x9E0039);
         graphics.fillRect(70, 25, topBarWidth, 2);
      }

      drawRegion(20, 51, 69, 28, 36, frameIndices[0]);
      drawRegion(20, 52, 132, 28, 40, frameIndices[0]);
      drawRegion(20, 50, 101, 28, 40, frameIndices[0]);
      drawRegion(20, 50, 101, 28, 36, frameIndices[0]);
      graphics.setColor(0x233440);
      graphics.fillRect(70, 30, 42, 7);
      if (world.player.needsExit && world.stats[13] > 0) {
         int blink = 0;
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         if (blink == 0) {
            graphics.setColor(0x6DCFF6);
            graphics.fillRect(70, 30, midBarWidth, 7);
            graphics.setColor(0x2F6BB5);
            graphics.fillRect(70, 35, midBarWidth, 2);
         } else {
            graphics.setColor(0x8BFBFF);
            graphics.fillRect(70, 30, midBarWidth, 7);
            graphics.setColor(0x3A83DE);
            graphics.fillRect(70, 35, midBarWidth, 2);
         }
      } else {
         graphics.setColor(0x6DCFF6);
         graphics.fillRect(70, 30, midBarWidth, 7);
         graphics.setColor(0x2F6BB5);
         graphics.fillRect(70, 35, midBarWidth, 2);
      }

      drawRegion(20, 51, 69, 38, 36, frameIndices[0]);
      drawRegion(20, 52, 113, 38, 40, frameIndices[0]);
      drawRegion(20, 50, 90, 38, 33, frameIndices[0]);
      int blink = 0;
      int[] readyIcons = new int[] {48, 49};
      if (counters[7] % 4 > 1) {
         blink = 1;
      }

      if (world.stats[4] >= 0) {
         // The ready icon alternates between icons 48 and 49 only once eatenDots reaches
         // world.damage. Below that it stays on icon 48.
         if (world.player.eatenDots >= world.damage) {
            drawRegion(20, readyIcons[blink], 131, 43, 3, frameIndices[0]);
         } else {
            drawRegion(20, readyIcons[0], 131, 43, 3, frameIndices[0]);
         }
      }

      graphics.setColor(0x233440);
      graphics.fillRect(86, 54, 60, 7);
      graphics.setColor(0xFFF20E);
      graphics.fillRect(86, 54, bottomBarWidth, 7);
      graphics.setColor(0xFF9C03);
      graphics.fillRect(86, 59, bottomBarWidth, 2);
      drawRegion(20, 51, 85, 62, 36, frameIndices[0]);
      drawRegion(20, 52, 147, 62, 40, frameIndices[0]);
      drawRegion(20, 50, 114, 62, 40, frameIndices[0]);
      drawRegion(20, 50, 114, 62, 36, frameIndices[0]);
      int itemIndex;
      // A negative stats[4] means there is no item, and the slot icons are skipped.
      if ((itemIndex = world.stats[4]) < 0) {
         return;
      } else {
         short[][] iconSlots = new short[][] {{31, 171, 28, 34}, {32, 195, 28, 35}, {33, 219, 28, 36}};
         int selected = world.difficulty3;

         // frameTable[itemIndex][6] holds the slot count and the slot ids start at column 7.
         // tileCosts[id][1] selects a row of iconSlots. Columns 1 and 2 are the x and y, column 0
         // is the icon for the selected slot and column 3 the icon for the others.
         for(int slot = 0; slot < GameData.frameTable[itemIndex][6]; ++slot) {
            // A tier of 3 or more has no row in iconSlots. It draws icon 37 at the middle slot
            // position and ends the loop.
            if (GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1] >= 3) {
               drawIconSprite(37, iconSlots[1][1], iconSlots[1][2], 3, frameIndices[0]);
               break;
            }

            if (slot == selected) {
               drawIconSprite(iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][0], iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][1], iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][2], 3, frameIndices[0]);
               // The selection marker appears only when there is more than one slot to choose
               // between.
               if (GameData.frameTable[itemIndex][6] > 1) {
                  drawRegion(20, 46, iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][1], 54, 33, frameIndices[0]);
               }
            } else {
               drawIconSprite(iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][3], iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][1], iconSlots[GameData.tileCosts[GameData.frameTable[itemIndex][slot + 7]][1]][2], 3, frameIndices[0]);
            }
         }

      }
   }

private void drawDialogue(MapLoader mapLoader) {
      if (world.animating) {
         int score = world.score;
         int seqIndex = world.seqIndex;
         int creditsEarned = world.creditsEarned;
         graphics.setColor(0x47543B);
         // counters[5] chooses the text source: 0 is a fixed line, 1 the map tile texts, 2
         // GameData.frameMap, and 3 the map object texts. Every indexed case draws nothing once
         // its index reaches the end of its array.
         if (counters[5] == 0) {
            drawMenuPanel(3, new String[][] {{"我让你#1做的事情完成#0了吗"}}[0], 1, 0);
         } else if (counters[5] == 1) {
            if (creditsEarned < mapLoader.tileDescs[seqIndex].length) {
               drawMenuPanel(mapLoader.tileData[seqIndex][0], mapLoader.tileDescs[seqIndex], mapLoader.tileData[seqIndex][2], creditsEarned);
            }
         } else if (counters[5] == 2) {
            if (score < GameData.frameMap[creditsEarned].length) {
               drawMenuPanel(GameData.frameMap[creditsEarned][score][0], GameData.nameTable[GameData.frameMap[creditsEarned][score][3]], GameData.frameMap[creditsEarned][score][2], seqIndex);
            }
         } else if (counters[5] == 3 && creditsEarned < mapLoader.objectDescs[seqIndex].length) {
            drawMenuPanel(mapLoader.objectData[seqIndex][0], mapLoader.objectDescs[seqIndex], mapLoader.objectData[seqIndex][2], creditsEarned);
         }
      }

   }

private void drawMenuPanel(int stageId, String[] lines, int mode, int offset) {
    drawRegion(15, 2, centerX, 245, 17, frameIndices[0]);
    drawRegion(15, 2, screenWidth, 245, 24, frameIndices[2]);
    drawRegion(15, 2, 0, 245, 20, frameIndices[0]);

    // The three middle rows of the panel are 16 pixels apart (i << 4), at y 255, 271 and 287,
    // between the top edge at 245 and the bottom edge at 303.
    for (int i = 0; i < 3; i++) {
        drawRegion(15, 3, centerX, 255 + (i << 4), 17, frameIndices[0]);
        drawRegion(15, 3, screenWidth, 255 + (i << 4), 24, frameIndices[2]);
        drawRegion(15, 3, 0, 255 + (i << 4), 20, frameIndices[0]);
    }

    drawRegion(15, 2, centerX, 303, 17, frameIndices[3]);
    drawRegion(15, 2, screenWidth, 303, 24, frameIndices[3]);
    drawRegion(15, 2, 0, 303, 20, frameIndices[1]);

    // --- Draw text ---
    drawTextLines(lines, 7, 258, offset, 2, 0x47543B);

    // --- Draw label panel ---
    drawRegion(15, 5, centerX - 24, 225, 24, frameIndices[0]);
    drawRegion(15, 30, centerX - 8, 225, 24, frameIndices[0]);
    drawRegion(15, 30, centerX, 225, 17, frameIndices[0]);
    drawRegion(15, 30, centerX + 8, 225, 20, frameIndices[0]);
    drawRegion(15, 27, centerX + 24, 225, 20, frameIndices[0]);

    graphics.setColor(0x47543B);
    graphics.drawString(GameData.hintNames[stageId], centerX, 250, 33);

    drawMarker(229, 309, 0);

    // --- Draw portraits ---
    if (mode == 0) {
        drawRegion(17, stageId, 0, 250, 36, frameIndices[0]);
        return;
    }
    if (mode == 1) {
        // Ids 15 to 19 draw a right-side portrait made of three parts instead of a single region
        // picked by stageId.
        if (stageId >= 15 && stageId <= 19) {
            drawRegion(17, 23, screenWidth - 43, 242, 36, frameIndices[2]);
            drawRegion(17, 1, screenWidth, 250, 40, frameIndices[2]);
            drawRegion(17, 22, screenWidth + 3, 243, 40, frameIndices[2]);
        } else {
            drawRegion(17, stageId, screenWidth, 250, 40, frameIndices[0]);
        }
    }
}

private void drawTextLines(String[] textLines, int startX, int startY, int offset, int maxLines, int baseColor) {
    int[] colorMap = new int[] {0x47543B, 0xFF0000}; // colours selected by "#n" markers in the text
    // The colour is set once per call, not per line, so a colour picked by a marker carries on
    // into the following lines until another marker changes it.
    int currentColor = baseColor;
    graphics.setColor(currentColor);

    int charPos = 0;
    for (int i = 0; i < maxLines; i++) {
        int line = offset + i;
        if (line <= -1 || line >= textLines.length) {
            continue;
        }

        String text = textLines[line];
        charPos = 0;

        for (int j = 0; j < text.length(); j++) {
            char c = text.charAt(j);
            if (c == '#') {
                j++;
                // A '#' is a two-character colour marker: the next character must be the digit 0
                // or 1, used as an index into colorMap. The j++ skips that digit and the marker
                // takes no width, so "#1ab" draws "ab" in the second colour.
                int logicalColor = Integer.parseInt(text.charAt(j) + "");
                currentColor = colorMap[logicalColor];
                continue;
            }

            graphics.setColor(currentColor);
            // Fixed-pitch layout: x grows by GameData.scoreBase per drawn character and y by
            // GameData.levelCount per row; markers do not move x. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            int charX = startX + charPos * GameData.scoreBase;
            int charY = startY + i * GameData.levelCount;
            graphics.drawChar(c, charX, charY, 20);
            charPos++;
        }
    }
}
}
