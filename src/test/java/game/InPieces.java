package game;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the canvas and the classes of unnamed a second time, for themselves, and hands their
 * resources out in pieces of at most 64 bytes a read, as a stream may.
 */
public final class InPieces extends ClassLoader {
	public InPieces() {
		super(InPieces.class.getClassLoader());
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!name.equals("game.GameCanvas") && !name.startsWith("unnamed.")) {
			return super.loadClass(name, resolve);
		}
		Class type = findLoadedClass(name);
		if (type == null) {
			try {
				InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
				ByteArrayOutputStream code = new ByteArrayOutputStream();
				for (int b; (b = in.read()) >= 0;) {
					code.write(b);
				}
				in.close();
				type = defineClass(name, code.toByteArray(), 0, code.size());
			} catch (IOException e) {
				throw new ClassNotFoundException(name, e);
			}
		}
		return type;
	}

	public InputStream getResourceAsStream(String name) {
		return new FilterInputStream(getParent().getResourceAsStream(name)) {
			public int read(byte[] buffer, int offset, int length) throws IOException {
				return super.read(buffer, offset, Math.min(length, 64));
			}
		};
	}
}
