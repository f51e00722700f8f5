package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's music, its volume (0 to 5) and the flags of what was bought, which the save keeps.
 */
public final class Sound {
	public boolean on = true;

	public int volume = 3;

	public int flags = 0;

	private Player player = null;

	public final boolean isSet(int n) {
		return (flags & 1 << n) != 0;
	}

	public final void set(int n) {
		flags |= 1 << n;
	}

	/**
	 * Starts the tune looping at the current volume, unless sound is off or it already plays.
	 */
	public final void play() {
		if (!on || player != null) {
			return;
		}
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/data/music.mid"), "audio/midi");
			player.realize();
			player.setLoopCount(-1);
			setVolume(volume);
			player.start();
		} catch (Throwable e) {
			player = null;
		}
	}

	public final void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.close();
		} catch (Throwable e) {
		}
		player = null;
	}

	/**
	 * Sets the volume, 0 to 5, and hands it to the playing tune as 0 to 100.
	 */
	public final void setVolume(int level) {
		volume = level < 0 ? 0 : level > 5 ? 5 : level;
		if (player == null) {
			return;
		}
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null) {
			control.setLevel(volume * 20);
		}
	}
}
