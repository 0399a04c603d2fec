// Stand-in for the Game Boy Color emulation core (CPU, video, sound), which is not rebuilt here. It
// reads the ROM's cartridge header for its title and makes each frame a plain 160x144 picture
// from the pressed keys: eight bars, one for each key bit, lit while that key is down.
package com.jaltato.gbc;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GameBoyCore {
	public static final int WIDTH = 160, HEIGHT = 144;
	private final int[] frame = new int[WIDTH * HEIGHT];
	private String title;
	/** The keys pressed in the last frame, in the bits of EmulatorSettings.gameKeys. */
	int keys;

	/** Fails when the file can't be read or is shorter than a cartridge header. */
	public void load(File file) throws IOException {
		byte[] header = new byte[0x150];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(header);
		} finally {
			in.close();
		}
		int end = 0x134;
		while (end < 0x144 && header[end] != 0)
			end++;
		title = new String(header, 0x134, end - 0x134, "ISO-8859-1").trim();
	}

	public String getTitle() {
		return title;
	}

	public int[] runFrame(int keys) {
		this.keys = keys;
		for (int x = 0; x < WIDTH; x++) {
			int colour = (keys & (1 << (x * 8 / WIDTH))) != 0 ? 0xFFE0F8D0 : 0xFF306850;
			for (int y = 0; y < HEIGHT; y++)
				frame[y * WIDTH + x] = colour;
		}
		return frame;
	}
}
