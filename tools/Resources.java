/*
 * Writes the game's placeholder resources into src/main/resources:
 *   /pic/N.znn     sprite sheets as loadSheet reads them (frame count, x y w h per frame, PNG);
 *   /pic/dN.png    background packs as loadImages reads them (count, sizes, PNGs);
 *   /data/...      logo, promotion pictures and the music;
 *   /miss/N.mis    the tasks of tools/miss.txt, as MapLoader.load reads them.
 * Missing art is blank: each frame is a plain box of its size with a thin outline.
 * Run from the project's root: java tools/Resources.java
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.sound.midi.*;

/**
 * Builds every placeholder resource in one pass: main reads tools/sheets.txt line by line and
 * hands each "sheet", "pack" or "png" line to the matching writer, then writes the music and the
 * tasks. The sheet, pack and png paths all draw their pictures through png, which paints one
 * outlined box per frame rectangle. Every output goes through write, which creates the directories
 * it needs. A malformed line throws and stops the run, so resources written before it stay on disk
 * and the rest are not written.
 */
public class Resources {
	static final String OUT = "src/main/resources";

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get("tools/sheets.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			// Lines are trimmed first, so indented comment lines are skipped too; a line with any
			// other first word is ignored.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\s+");
			if (f[0].equals("sheet")) {
				// For example "sheet 3 10 16x16 2-4=32x8" gives sheet 3 ten frames of 16x16,
				// except frames 2, 3 and 4, which are 32x8.
				sheet(Integer.parseInt(f[1]), Integer.parseInt(f[2]), size(f[3]), Arrays.copyOfRange(f, 4, f.length));
			} else if (f[0].equals("pack")) {
				// The colour is hex without a prefix and is parsed as plain RGB, so "ff8000" is
				// orange.
				pack(f[1], new Color(Integer.parseInt(f[2], 16)), Arrays.copyOfRange(f, 3, f.length));
			} else if (f[0].equals("png")) {
				int[] s = size(f[2]);
				// The name is appended to OUT as it stands, so it must begin with "/".
				write(OUT + f[1], png(new int[][] { { 0, 0, s[0], s[1] } }, s[0], s[1], new Color(0x808080)));
			}
		}
		music();
		missions();
	}

	static int[] size(String s) {
		String[] p = s.split("x");
		return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]) };
	}

	/** A sheet of count frames of the default size, some given their own size as "index=WxH". */
	static void sheet(int index, int count, int[] size, String[] overrides) throws IOException {
		int[][] sizes = new int[count][];
		// Every slot shares the one default array; overrides replace a slot's reference rather
		// than editing it, so the default stays intact.
		Arrays.fill(sizes, size);
		for (String o : overrides) {
			String[] p = o.split("=");
			String[] range = p[0].split("-");
			// A single index such as "5" splits into one part, making the first and last index
			// both 5; an index at or past count throws.
			for (int i = Integer.parseInt(range[0]); i <= Integer.parseInt(range[range.length - 1]); i++) {
				sizes[i] = size(p[1]);
			}
		}
		// frames are laid out in rows no wider than 256 pixels
		int[][] frames = new int[count][4];
		int x = 0, y = 0, rowHeight = 0, width = 1;
		for (int i = 0; i < count; i++) {
			// The x > 0 test lets a frame wider than 256 sit alone on its row. With 100-wide
			// frames, x runs 0, 100, then 200 + 100 > 256 starts a new row.
			if (x > 0 && x + sizes[i][0] > 256) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			frames[i] = new int[] { x, y, sizes[i][0], sizes[i][1] };
			x += sizes[i][0];
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, sizes[i][1]);
		}
		// The hue steps by index/26, so nearby sheets get different tints and the hues repeat
		// every 26 indices.
		byte[] image = png(frames, width, y + rowHeight, new Color(Color.HSBtoRGB(index / 26f, 0.15f, 0.85f)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: int count, then x, y, w, h as shorts for each frame, then the PNG's length as an
		// int and its bytes.
		out.writeInt(count);
		for (int[] frame : frames) {
			for (int v : frame) {
				out.writeShort(v);
			}
		}
		out.writeInt(image.length);
		out.write(image);
		write(OUT + "/pic/" + index + ".znn", bytes.toByteArray());
	}

	static void pack(String name, Color colour, String[] sizes) throws IOException {
		// Lengths must all come before the images, so the PNGs wait in a separate buffer until
		// every length is written.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(sizes.length);
		for (String s : sizes) {
			int[] wh = size(s);
			byte[] image = png(new int[][] { { 0, 0, wh[0], wh[1] } }, wh[0], wh[1], colour);
			out.writeInt(image.length);
			body.write(image);
		}
		out.write(body.toByteArray());
		write(OUT + "/pic/" + name, bytes.toByteArray());
	}

	static byte[] png(int[][] frames, int width, int height, Color colour) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		for (int[] f : frames) {
			g.setColor(colour.brighter());
			g.fillRect(f[0], f[1], f[2], f[3]);
			g.setColor(colour.darker());
			// drawRect covers w+1 by h+1 pixels, so the -1 keeps the outline inside the frame.
			g.drawRect(f[0], f[1], f[2] - 1, f[3] - 1);
		}
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** A short looping tune of eight notes. */
	static void music() throws Exception {
		// At 4 ticks per quarter note, each note sounds for 3 ticks and starts 4 ticks after the
		// last one, so the eight notes span 32 ticks.
		Sequence sequence = new Sequence(Sequence.PPQ, 4);
		Track track = sequence.createTrack();
		int[] notes = { 60, 64, 67, 72, 67, 64, 62, 65 };
		for (int i = 0; i < notes.length; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 80), i * 4));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 4 + 3));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MidiSystem.write(sequence, 0, bytes);
		write(OUT + "/data/music.mid", bytes.toByteArray());
	}

	/**
	 * tools/miss.txt holds one task after another, each line "key: value". A task starts with
	 * "task: N"; "open:" and "close:" lines are talk entries "speaker action side | text".
	 */
	static void missions() throws IOException {
		Path source = Paths.get("tools/miss.txt");
		if (!Files.exists(source)) {
			return;
		}
		Map<String, List<String>> task = null;
		int id = -1;
		for (String line : Files.readAllLines(source, StandardCharsets.UTF_8)) {
			// Unlike main, the comment test is on the untrimmed line, so an indented "#" line is
			// parsed as a key.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			int colon = line.indexOf(':');
			// Only the first colon splits, so values may hold colons; a line with no colon throws.
			String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
			if (key.equals("task")) {
				if (task != null) {
					mission(id, task);
				}
				task = new HashMap<>();
				id = Integer.parseInt(value);
			} else {
				// Repeated keys keep their order, so several "open:" lines become successive talk
				// entries.
				task.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		}
		if (task != null) {
			mission(id, task);
		}
	}

	static void mission(int id, Map<String, List<String>> task) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A task missing "name", "title", "notes" or a numbers key throws here, before its file is
		// written.
		out.writeUTF(task.get("name").get(0));
		talk(out, task.getOrDefault("open", new ArrayList<>()));
		for (int v : numbers(task, "header", 4)) {
			out.writeByte(v);
		}
		for (int v : numbers(task, "objective", 5)) {
			out.writeShort(v);
		}
		for (int v : numbers(task, "reward", 2)) {
			out.writeShort(v);
		}
		out.writeUTF(task.get("title").get(0));
		for (int v : numbers(task, "roster", 10)) {
			out.writeShort(v);
		}
		for (int v : numbers(task, "markers", 10)) {
			out.writeByte(v);
		}
		out.writeUTF(task.get("notes").get(0));
		talk(out, task.getOrDefault("close", new ArrayList<>()));
		byte[] body = bytes.toByteArray();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The body's length comes first, so the body is built in its own buffer.
		new DataOutputStream(file).writeInt(body.length);
		file.write(body);
		write(OUT + "/miss/" + id + ".mis", file.toByteArray());
	}

	static int[] numbers(Map<String, List<String>> task, String key, int count) {
		int[] values = new int[count];
		String[] f = task.get(key).get(0).split("\\s+");
		// Missing numbers stay 0 and extra ones are dropped: "reward: 50" gives {50, 0}.
		for (int i = 0; i < count && i < f.length; i++) {
			values[i] = Integer.parseInt(f[i]);
		}
		return values;
	}

	static void talk(DataOutputStream out, List<String> entries) throws IOException {
		// The count is one byte, so more than 255 entries would wrap.
		out.writeByte(entries.size());
		for (String entry : entries) {
			int bar = entry.indexOf('|');
			// "1 0 2 | hello" writes the bytes 1, 0, 2 and then "hello".
			String[] f = entry.substring(0, bar).trim().split("\\s+");
			for (int i = 0; i < 3; i++) {
				out.writeByte(Integer.parseInt(f[i]));
			}
			out.writeUTF(entry.substring(bar + 1).trim());
		}
	}

	static void write(String name, byte[] data) throws IOException {
		Path path = Paths.get(name);
		Files.createDirectories(path.getParent());
		Files.write(path, data);
	}
}
