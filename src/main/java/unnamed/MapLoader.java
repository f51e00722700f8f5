package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads one map resource into public fields. A read error is printed, and fields keep whatever was
 * loaded before it.
 */
public final class MapLoader
{
  public int mapId = -1;
  public String mapName = "";
  public String[][] tileDescs;
  public String[][] objectDescs;
  public byte[][] objectData;
  public byte[][] tileData;
  public byte[] header;
  public short[] speedParams;
  public short[] bonusParams;
  public String mapTitle = "";
  public String mapNotes = "";
  public short[] shortTable;
  public byte[] byteTable;
  public int[] loadCounts = new int[2];

  private DataInputStream dataIn = null;
  private ByteArrayInputStream byteIn = null;
  private InputStream resourceIn = null;

  public MapLoader() {
    new StringBuffer();
  }

  public final void load(int id)
  {
    this.mapId = id;

    this.loadCounts[0] = 0;
    this.loadCounts[1] = 0;
    int resourceId = id;
    MapLoader loader = this; 
    byte[] magic = new byte[4];
    Object marker = null;
    try
    {
      // The resource name is /miss/<id>.mis. Its first 4 bytes hold the body length as a
      // big-endian int.
      loader.resourceIn = loader.getClass().getResourceAsStream(new StringBuffer().append("/miss/").append(resourceId).append(".mis").toString());
      new DataInputStream(loader.resourceIn).readFully(magic);

      loader.openBuffer(magic);
      int bodyLength = loader.dataIn.readInt();
      // dataIn and byteIn hold one buffer at a time, so the header buffer is closed before the
      // body buffer replaces it.
      loader.closeStreams();
      byte[] body = new byte[bodyLength];
      new DataInputStream(loader.resourceIn).readFully(body);
      loader.openBuffer(body);

      loader.mapName = loader.dataIn.readUTF();

      byte tileCount;
      // Counts are signed bytes. A stored value above 127 reads as negative, array creation
      // throws, and the catch ends the load.
      String[] tileStrings = new String[tileCount = loader.dataIn.readByte()];
      loader.tileData = new byte[tileCount][3];
      loader.tileDescs = new String[tileCount][];

      for (int idx = 0; idx < tileCount; idx++) {
        loader.tileData[idx][0] = loader.dataIn.readByte();
        loader.tileData[idx][1] = loader.dataIn.readByte();
        loader.tileData[idx][2] = loader.dataIn.readByte();
        tileStrings[idx] = loader.dataIn.readUTF();
      }
      // After the tiles the order is fixed: 4 bytes, 5 shorts, 2 shorts, title, 10 shorts, 10
      // bytes, notes, then the objects.
      loader.header = new byte[4];

      for (int idx = 0; idx < loader.header.length; idx++) {
        loader.header[idx] = loader.dataIn.readByte();
      }
      loader.speedParams = new short[5];

      for (int idx = 0; idx < loader.speedParams.length; idx++) {
        loader.speedParams[idx] = loader.dataIn.readShort();
      }
      loader.bonusParams = new short[2];

      for (int idx = 0; idx < loader.bonusParams.length; idx++) {
        loader.bonusParams[idx] = loader.dataIn.readShort();
      }
      loader.mapTitle = loader.dataIn.readUTF();
      loader.shortTable = new short[10];

      for (int idx = 0; idx < loader.shortTable.length; idx++) {
        loader.shortTable[idx] = loader.dataIn.readShort();
      }
      loader.byteTable = new byte[10];

      for (int idx = 0; idx < loader.byteTable.length; idx++) {
        loader.byteTable[idx] = loader.dataIn.readByte();
      }
      loader.mapNotes = loader.dataIn.readUTF();

      // Tile texts are wrapped only after the notes are read. Wrapping reads nothing from the
      // stream.
      for (int idx = 0; idx < tileStrings.length; idx++)
        loader.tileDescs[idx] = loader.wrapText(tileStrings[idx], 208);
      byte objectCount;
      String[] objectStrings = new String[objectCount = loader.dataIn.readByte()];
      loader.objectData = new byte[objectCount][3];
      loader.objectDescs = new String[objectCount][];

      for (int idx = 0; idx < objectCount; idx++) {
        loader.objectData[idx][0] = loader.dataIn.readByte();
        loader.objectData[idx][1] = loader.dataIn.readByte();
        loader.objectData[idx][2] = loader.dataIn.readByte();
        objectStrings[idx] = loader.dataIn.readUTF();
      }

      for (int idx = 0; idx < objectStrings.length; idx++) {
        loader.objectDescs[idx] = loader.wrapText(objectStrings[idx], 208);
      }
      loader.closeStreams();
    }
    catch (Exception ex)
    {
      Exception err = ex;
      ex.printStackTrace();
    }
    finally
    {
      try {
        loader.resourceIn.close();
      } catch (Exception ex) {
      }
    }
  }

  private void openBuffer(byte[] buf) { try {
      this.byteIn = new ByteArrayInputStream(buf);
      this.dataIn = new DataInputStream(this.byteIn);
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  private void closeStreams() {
    try {
      this.byteIn.close();
      this.dataIn.close();
      this.byteIn = null;
      this.dataIn = null;
      System.gc();
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  // Splits text into lines at '|' or once the accumulated width passes 208; '#' skips the following character
  private String[] wrapText(String text, int maxWidth) { String source = text;
    String[] lines = null;
    int count = 0;
    int start = 0; int end = -1;
    int lineWidth = 0;
    while (start < source.length()) { end++; int index = end;
      if (end > source.length() - 1) {
        String[] newLines;
        if (lines == null) {
          newLines = new String[1];
        } else {
          String[] old = lines;
          newLines = new String[lines.length + 1];
          System.arraycopy(old, 0, newLines, 0, old.length);
        }
        lines = newLines;
        // The remainder becomes the last line. Empty text never enters the loop and returns null.
        newLines[(lines.length - 1)] = source.substring(start);
        break;
      }
      if (source.charAt(index) == '|') {
        String[] newLines;
        if (lines == null) {
          newLines = new String[1];
        } else {
          String[] old = lines;
          newLines = new String[lines.length + 1];
          System.arraycopy(old, 0, newLines, 0, old.length);
        }
        lines = newLines;
        newLines[(lines.length - 1)] = source.substring(start, end);
        // Skips the '|' itself so the next line starts after it.
        end++;
        start = end;
        lineWidth = 0;
        end--;
      } else {
        if (source.charAt(index) == '#') {
          end++;
          continue;
        }
        // Width grows by GameData.charWidth per character. With a width of 12, 17 characters fit
        // (204) and the 18th (216) starts a new line.
        lineWidth += GameData.charWidth;
        if (lineWidth > 208) {
          String[] newLines;
          if (lines == null) {
            newLines = new String[1];
          } else {
            String[] old = lines;
            newLines = new String[lines.length + 1];
            System.arraycopy(old, 0, newLines, 0, old.length);
          }
          lines = newLines;
          newLines[(lines.length - 1)] = source.substring(start, end);
          start = end;
          lineWidth = 0;
          // Stepping back makes the loop re-examine the overflowing character as the first of the
          // new line.
          end--;
        }
      }
    }

    return lines; } 
}
