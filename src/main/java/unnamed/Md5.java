/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex digits. md5Hex packs the
 * padded message into little-endian 32-bit words and runs each 16-word block through 64 steps
 * built from md5F, md5G, md5H and md5I. It then adds the block's result to the running state.
 * Every step goes through rotateAdd and addUnsigned, and toHexLE writes out the final four state
 * words byte by byte.
 */
package unnamed;

public final class Md5 {
	private String hexChars = "0123456789abcdef";

	/**
	 * Emits the four bytes lowest first, each as high nibble then low nibble: 0x12345678 becomes
	 * "78563412".
	 */
	private String toHexLE(int value) {
		String out = "";
		for (int byteIndex = 0; byteIndex <= 3; byteIndex++) {
			out = new StringBuffer(out).append(this.hexChars.charAt(value >> (byteIndex << 3) + 4 & 0xF)).append(this.hexChars.charAt(value >> (byteIndex << 3) & 0xF)).toString();
		}

		return out;
	}

	/**
	 * Adds the low 31 bits, then sets bit 31 by XORing in both sign bits; this matches ordinary
	 * wrapping int addition, so 0x80000000 plus 0x80000000 gives 0.
	 */
	private static int addUnsigned(int x, int y) {
		return (x & 0x7FFFFFFF) + (y & 0x7FFFFFFF) ^ x & 0x80000000 ^ y & 0x80000000;
	}

	/**
	 * One MD5 step: adds f, a, the message word x and the constant t, rotates the sum left by s
	 * bits, then adds b. Every caller passes s between 4 and 23, so neither shift amount is 0 or
	 * 32.
	 */
	private int rotateAdd(int f, int a, int b, int x, int s, int t) {
		int sum = addUnsigned(addUnsigned(a, f), addUnsigned(x, t));
		return addUnsigned(sum << s | sum >>> 32 - s, b);
	}

	/**
	 * Bitwise choice: where b has a 1 the bit comes from c, elsewhere from d; b ^ 0xFFFFFFFF is
	 * the complement of b.
	 */
	private int md5F(int a, int b, int c, int d, int x, int s, int t) {
		return rotateAdd(b & c | (b ^ 0xFFFFFFFF) & d, a, b, x, s, t);
	}

	/**
	 * The same choice with d as the selector: bits of b where d is 1, bits of c where d is 0.
	 */
	private int md5G(int a, int b, int c, int d, int x, int s, int t) {
		return rotateAdd(b & d | c & (d ^ 0xFFFFFFFF), a, b, x, s, t);
	}

	private int md5H(int a, int b, int c, int d, int x, int s, int t) {
		return rotateAdd(b ^ c ^ d, a, b, x, s, t);
	}

	private int md5I(int a, int b, int c, int d, int x, int s, int t) {
		// c XOR (b OR complement of d).
		return rotateAdd(c ^ (b | d ^ 0xFFFFFFFF), a, b, x, s, t);
	}

	public final String md5Hex(String text) {
		// Enough 64-byte blocks for the text plus the 0x80 marker byte and the 8-byte length: 3
		// characters need (11>>6)+1 = 1 block, and 56 characters need 2.
		int blocks = (text.length() + 8 >> 6) + 1;
		int[] words = new int[blocks << 4];

		for (int j = 0; j < blocks << 4; j++) {
			words[j] = 0;
		}
		int pos;
		for (pos = 0; pos < text.length(); pos++) {
			// Each character fills one byte, little-endian within its word, so character 5 lands
			// in bits 8 to 15 of words[1].
			words[pos >> 2] |= text.charAt(pos) << (pos % 4 << 3);
		}

		// pos now equals the text length, so the 0x80 marker goes in the byte right after the last
		// character.
		words[pos >> 2] |= 128 << (pos % 4 << 3);
		// Only the low word of the bit length is written; the last word of the array stays 0.
		words[(blocks << 4) - 2] = text.length() << 3;
		int a0 = 1732584193;
		int b0 = -271733879;
		int c0 = -1732584194;
		int d0 = 271733878;

		// Each step's result becomes the new b while the old b, c and d shift to c, d and a. The
		// block's last results i12, i15, i14 and i13 are therefore the final a, b, c and d that
		// get added to the saved state.
		for (int off = 0; off < words.length; off += 16) {
			// sa to sd keep the block's starting state, which is added back after the 64 steps.
			int sa = a0;
			int sb = b0;
			int sc = c0;
			int sd = d0;
			int f0 = md5F(a0, b0, c0, d0, words[off], 7, -680876936);
			int f1 = md5F(d0, f0, b0, c0, words[(off + 1)], 12, -389564586);
			int f2 = md5F(c0, f1, f0, b0, words[(off + 2)], 17, 606105819);
			int f3 = md5F(b0, f2, f1, f0, words[(off + 3)], 22, -1044525330);
			int f4 = md5F(f0, f3, f2, f1, words[(off + 4)], 7, -176418897);
			int f5 = md5F(f1, f4, f3, f2, words[(off + 5)], 12, 1200080426);
			int f6 = md5F(f2, f5, f4, f3, words[(off + 6)], 17, -1473231341);
			int f7 = md5F(f3, f6, f5, f4, words[(off + 7)], 22, -45705983);
			int f8 = md5F(f4, f7, f6, f5, words[(off + 8)], 7, 1770035416);
			int f9 = md5F(f5, f8, f7, f6, words[(off + 9)], 12, -1958414417);
			int f10 = md5F(f6, f9, f8, f7, words[(off + 10)], 17, -42063);
			int f11 = md5F(f7, f10, f9, f8, words[(off + 11)], 22, -1990404162);
			int f12 = md5F(f8, f11, f10, f9, words[(off + 12)], 7, 1804603682);
			int f13 = md5F(f9, f12, f11, f10, words[(off + 13)], 12, -40341101);
			int f14 = md5F(f10, f13, f12, f11, words[(off + 14)], 17, -1502002290);
			int f15 = md5F(f11, f14, f13, f12, words[(off + 15)], 22, 1236535329);
			// The second round reads words 1, 6, 11, 0, 5 and onward, stepping by 5 modulo 16.
			int g0 = md5G(f12, f15, f14, f13, words[(off + 1)], 5, -165796510);
			int g1 = md5G(f13, g0, f15, f14, words[(off + 6)], 9, -1069501632);
			int g2 = md5G(f14, g1, g0, f15, words[(off + 11)], 14, 643717713);
			int g3 = md5G(f15, g2, g1, g0, words[off], 20, -373897302);
			int g4 = md5G(g0, g3, g2, g1, words[(off + 5)], 5, -701558691);
			int g5 = md5G(g1, g4, g3, g2, words[(off + 10)], 9, 38016083);
			int g6 = md5G(g2, g5, g4, g3, words[(off + 15)], 14, -660478335);
			int g7 = md5G(g3, g6, g5, g4, words[(off + 4)], 20, -405537848);
			int g8 = md5G(g4, g7, g6, g5, words[(off + 9)], 5, 568446438);
			int g9 = md5G(g5, g8, g7, g6, words[(off + 14)], 9, -1019803690);
			int g10 = md5G(g6, g9, g8, g7, words[(off + 3)], 14, -187363961);
			int g11 = md5G(g7, g10, g9, g8, words[(off + 8)], 20, 1163531501);
			int g12 = md5G(g8, g11, g10, g9, words[(off + 13)], 5, -1444681467);
			int g13 = md5G(g9, g12, g11, g10, words[(off + 2)], 9, -51403784);
			int g14 = md5G(g10, g13, g12, g11, words[(off + 7)], 14, 1735328473);
			int g15 = md5G(g11, g14, g13, g12, words[(off + 12)], 20, -1926607734);
			// The third round steps through the words by 3 modulo 16, starting at 5: 5, 8, 11, 14,
			// 1, and onward.
			int h0 = md5H(g12, g15, g14, g13, words[(off + 5)], 4, -378558);
			int h1 = md5H(g13, h0, g15, g14, words[(off + 8)], 11, -2022574463);
			int h2 = md5H(g14, h1, h0, g15, words[(off + 11)], 16, 1839030562);
			int h3 = md5H(g15, h2, h1, h0, words[(off + 14)], 23, -35309556);
			int h4 = md5H(h0, h3, h2, h1, words[(off + 1)], 4, -1530992060);
			int h5 = md5H(h1, h4, h3, h2, words[(off + 4)], 11, 1272893353);
			int h6 = md5H(h2, h5, h4, h3, words[(off + 7)], 16, -155497632);
			int h7 = md5H(h3, h6, h5, h4, words[(off + 10)], 23, -1094730640);
			int h8 = md5H(h4, h7, h6, h5, words[(off + 13)], 4, 681279174);
			int h9 = md5H(h5, h8, h7, h6, words[off], 11, -358537222);
			int h10 = md5H(h6, h9, h8, h7, words[(off + 3)], 16, -722521979);
			int h11 = md5H(h7, h10, h9, h8, words[(off + 6)], 23, 76029189);
			int h12 = md5H(h8, h11, h10, h9, words[(off + 9)], 4, -640364487);
			int h13 = md5H(h9, h12, h11, h10, words[(off + 12)], 11, -421815835);
			int h14 = md5H(h10, h13, h12, h11, words[(off + 15)], 16, 530742520);
			int h15 = md5H(h11, h14, h13, h12, words[(off + 2)], 23, -995338651);
			// The fourth round steps by 7 modulo 16, starting at 0: 0, 7, 14, 5, 12, and onward.
			int i0 = md5I(h12, h15, h14, h13, words[off], 6, -198630844);
			int i1 = md5I(h13, i0, h15, h14, words[(off + 7)], 10, 1126891415);
			int i2 = md5I(h14, i1, i0, h15, words[(off + 14)], 15, -1416354905);
			int i3 = md5I(h15, i2, i1, i0, words[(off + 5)], 21, -57434055);
			int i4 = md5I(i0, i3, i2, i1, words[(off + 12)], 6, 1700485571);
			int i5 = md5I(i1, i4, i3, i2, words[(off + 3)], 10, -1894986606);
			int i6 = md5I(i2, i5, i4, i3, words[(off + 10)], 15, -1051523);
			int i7 = md5I(i3, i6, i5, i4, words[(off + 1)], 21, -2054922799);
			int i8 = md5I(i4, i7, i6, i5, words[(off + 8)], 6, 1873313359);
			int i9 = md5I(i5, i8, i7, i6, words[(off + 15)], 10, -30611744);
			int i10 = md5I(i6, i9, i8, i7, words[(off + 6)], 15, -1560198380);
			int i11 = md5I(i7, i10, i9, i8, words[(off + 13)], 21, 1309151649);
			int i12 = md5I(i8, i11, i10, i9, words[(off + 4)], 6, -145523070);
			int i13 = md5I(i9, i12, i11, i10, words[(off + 11)], 10, -1120210379);
			int i14 = md5I(i10, i13, i12, i11, words[(off + 2)], 15, 718787259);
			int i15 = md5I(i11, i14, i13, i12, words[(off + 9)], 21, -343485551);
			a0 = addUnsigned(i12, sa);
			b0 = addUnsigned(i15, sb);
			c0 = addUnsigned(i14, sc);
			d0 = addUnsigned(i13, sd);
		}

		// The digest lists a, b, c, d in order, each written as four little-endian bytes.
		return new StringBuffer(toHexLE(a0)).append(toHexLE(b0)).append(toHexLE(c0)).append(toHexLE(d0)).toString();
	}
}
