/*
 * Loads a task description from the classpath resource /miss/<id>.mis. The resource holds a
 * four-byte big-endian length and then a body of that many bytes, which load parses field by field
 * through a DataInputStream over an in-memory copy. openBuffer and closeStreams manage that shared
 * in-memory stream, so every read must come after openBuffer and before closeStreams. Talk texts
 * go through wrapText, which measures them with GameData.charWidth, so that value must be set
 * before load runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads one task resource into public fields. A read error is printed, and fields keep whatever was
 * loaded before it.
 */
public final class MapLoader
{
  public int taskId = -1;
  public String taskName = "";
  public String[][] openingTalk;
  public String[][] closingTalk;
  public byte[][] closingSpeakers;
  public byte[][] openingSpeakers;
  public byte[] header;
  public short[] objective;
  public short[] reward;
  public String title = "";
  public String notes = "";
  public short[] roster;
  public byte[] markers;
  public int[] progress = new int[2];

  private DataInputStream dataIn = null;
  private ByteArrayInputStream byteIn = null;
  private InputStream resourceIn = null;

  public final void load(int id)
  {
    this.taskId = id;

    // load clears both entries to 0 at its start; no other method of this class writes them.
    this.progress[0] = 0;
    this.progress[1] = 0;
    byte[] lengthBytes = new byte[4];
    try
    {
      // If the resource is absent, getResourceAsStream returns null and the readFully below
      // throws; the catch prints it, and the close in the finally block then throws too and is
      // swallowed.
      this.resourceIn = getClass().getResourceAsStream(new StringBuffer().append("/miss/").append(id).append(".mis").toString());
      new DataInputStream(this.resourceIn).readFully(lengthBytes);

      // The length prefix goes through the same buffer machinery; closeStreams then drops it so
      // openBuffer can wrap the body.
      this.openBuffer(lengthBytes);
      int bodyLength = this.dataIn.readInt();
      this.closeStreams();
      byte[] body = new byte[bodyLength];
      new DataInputStream(this.resourceIn).readFully(body);
      this.openBuffer(body);

      this.taskName = this.dataIn.readUTF();

      // Counts are signed bytes: a count byte above 127 reads as negative, the array allocation
      // throws, and the load ends with only the fields read so far.
      byte openingCount = this.dataIn.readByte();
      String[] openingTexts = new String[openingCount];
      this.openingSpeakers = new byte[openingCount][3];
      this.openingTalk = new String[openingCount][];

      for (int idx = 0; idx < openingCount; idx++) {
        // Each talk entry is three speaker bytes followed by a string in the two-byte-length
        // modified UTF-8 form that readUTF expects.
        this.openingSpeakers[idx][0] = this.dataIn.readByte();
        this.openingSpeakers[idx][1] = this.dataIn.readByte();
        this.openingSpeakers[idx][2] = this.dataIn.readByte();
        openingTexts[idx] = this.dataIn.readUTF();
      }
      // After the opening talk the order is fixed: 4 bytes, 5 shorts, 2 shorts, title, 10 shorts, 10
      // bytes, notes, then the closing talk.
      this.header = new byte[4];

      for (int idx = 0; idx < this.header.length; idx++) {
        this.header[idx] = this.dataIn.readByte();
      }
      this.objective = new short[5];

      for (int idx = 0; idx < this.objective.length; idx++) {
        this.objective[idx] = this.dataIn.readShort();
      }
      this.reward = new short[2];

      for (int idx = 0; idx < this.reward.length; idx++) {
        this.reward[idx] = this.dataIn.readShort();
      }
      this.title = this.dataIn.readUTF();
      this.roster = new short[10];

      for (int idx = 0; idx < this.roster.length; idx++) {
        this.roster[idx] = this.dataIn.readShort();
      }
      this.markers = new byte[10];

      for (int idx = 0; idx < this.markers.length; idx++) {
        this.markers[idx] = this.dataIn.readByte();
      }
      this.notes = this.dataIn.readUTF();

      // Opening texts are wrapped only after the notes are read. Wrapping reads nothing from the
      // stream.
      for (int idx = 0; idx < openingTexts.length; idx++)
        this.openingTalk[idx] = this.wrapText(openingTexts[idx], 208);
      byte closingCount = this.dataIn.readByte();
      String[] closingTexts = new String[closingCount];
      this.closingSpeakers = new byte[closingCount][3];
      this.closingTalk = new String[closingCount][];

      for (int idx = 0; idx < closingCount; idx++) {
        this.closingSpeakers[idx][0] = this.dataIn.readByte();
        this.closingSpeakers[idx][1] = this.dataIn.readByte();
        this.closingSpeakers[idx][2] = this.dataIn.readByte();
        closingTexts[idx] = this.dataIn.readUTF();
      }

      for (int idx = 0; idx < closingTexts.length; idx++) {
        this.closingTalk[idx] = this.wrapText(closingTexts[idx], 208);
      }
      this.closeStreams();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      try {
        this.resourceIn.close();
      } catch (Exception ex) {
      }
    }
  }

  private void openBuffer(byte[] buf) { try {
      this.byteIn = new ByteArrayInputStream(buf);
      this.dataIn = new DataInputStream(this.byteIn);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Both stream fields are nulled after closing, so a read without a fresh openBuffer throws a
   * NullPointerException instead of reading stale data.
   */
  private void closeStreams() {
    try {
      this.byteIn.close();
      this.dataIn.close();
      this.byteIn = null;
      this.dataIn = null;
      System.gc();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // Splits text into lines at '|' or once the accumulated width passes maxWidth; '#' skips the following character
  private String[] wrapText(String text, int maxWidth) {
    // lines grows by one slot per finished line, with the old lines copied each time; it stays
    // null, and null is returned, when text is empty.
    String[] lines = null;
    int start = 0; int end = -1;
    int lineWidth = 0;
    while (start < text.length()) { end++;
      // Past the last character, everything from start becomes the final line; text ending in '|'
      // gets no trailing empty line, because start already equals the length and the loop stops.
      if (end > text.length() - 1) {
        String[] newLines;
        if (lines == null) {
          newLines = new String[1];
        } else {
          newLines = new String[lines.length + 1];
          System.arraycopy(lines, 0, newLines, 0, lines.length);
        }
        lines = newLines;
        newLines[(lines.length - 1)] = text.substring(start);
        break;
      }
      if (text.charAt(end) == '|') {
        String[] newLines;
        if (lines == null) {
          newLines = new String[1];
        } else {
          newLines = new String[lines.length + 1];
          System.arraycopy(lines, 0, newLines, 0, lines.length);
        }
        lines = newLines;
        newLines[(lines.length - 1)] = text.substring(start, end);
        // start moves past the '|', so the bar never appears in a line; end-- cancels the loop's
        // next end++ so that scanning resumes at start.
        end++;
        start = end;
        lineWidth = 0;
        end--;
      } else {
        // The '#' and the character after it stay in the line's text but add no width, so "#1财神#0"
        // is measured as two characters.
        if (text.charAt(end) == '#') {
          end++;
          continue;
        }
        // Width grows by GameData.charWidth per character. With a width of 12, 17 characters fit
        // (204) and the 18th (216) starts a new line.
        lineWidth += GameData.charWidth;
        if (lineWidth > maxWidth) {
          String[] newLines;
          if (lines == null) {
            newLines = new String[1];
          } else {
            newLines = new String[lines.length + 1];
            System.arraycopy(lines, 0, newLines, 0, lines.length);
          }
          lines = newLines;
          // The overflowing character is left out of this line; end-- makes the next pass read it
          // again as the first character of the new line, counted from width 0.
          newLines[(lines.length - 1)] = text.substring(start, end);
          start = end;
          lineWidth = 0;
          end--;
        }
      }
    }

    return lines; } 
}
