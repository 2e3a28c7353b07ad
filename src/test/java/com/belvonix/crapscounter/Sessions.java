package com.belvonix.crapscounter;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

/**
 * Makes session files as the app keeps them, for the tests: "<name>.cch" holds the layout,
 * "<name>.ccr" the rolls encoded through it, and "currentfile.inf" names the session.
 */
class Sessions {
	/** Left die: 1 facing you, 2 on top, 3 on the left side; the right die alike. */
	static final String LAYOUT = "LAYOUT = 0 1 2 0 1 2" + System.lineSeparator();

	/** Parses a layout file's text as the app does. */
	static DiceLayoutInfo layout(String layout) {
		DiceLayoutInfo diceLayout = new DiceLayoutInfo();
		diceLayout.generateLayout(layout.substring(layout.indexOf("=") + 2).split(" "));
		return diceLayout;
	}

	/** rolls holds 0-based faces in pairs: left, right, left, right ... */
	static void make(Context context, String name, String layout, int... rolls) throws Exception {
		DiceLayoutInfo diceLayout = layout(layout);
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < rolls.length; i += 2) {
			encoded.append(diceLayout.rollToChar(rolls[i], rolls[i + 1]));
		}
		write(context, name + ".cch", layout);
		write(context, name + ".ccr", encoded.toString());
		write(context, StaticVariables.CURRENTFILENAME, name);
	}

	static void write(Context context, String file, String text) throws Exception {
		Files.write(new File(context.getFilesDir(), file).toPath(), text.getBytes());
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	static String read(Context context, String file) throws Exception {
		return read(new File(context.getFilesDir(), file));
	}
}
