/*
 * Loads a properties string table when the class is first used, chosen from the saved "lang"
 * preference or, failing that, the device locale. getString then looks keys up in that table.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class GameStrings {
	
	static Locale current;
	static Properties strings;
	
	static {
		// Runs on first use of the class, so Gdx.app must already exist.
		Preferences prefs = Gdx.app.getPreferences("picnic");
		String lang = prefs.getString("lang");
		
		loadLang(lang);
	}
	
	public static void loadLang(String lang) {
		// With no saved language the device locale is used; otherwise the named file is loaded
		// without checking that it exists.
		if (!lang.equals("")) loadLang(Gdx.files.internal("lang/" + lang + ".properties"));
		else loadLang(Locale.getDefault());
	}
	
	static void loadLang(Locale locale) {
		if (locale.equals(current)) return;
		FileHandle propFile;
		
		// Tries the full locale file, such as fr_CA, then the language file, such as fr, and only
		// then English.
		if (Gdx.files.internal("lang/" + locale + ".properties").exists())
			propFile = Gdx.files.internal("lang/" + locale + ".properties");
		else if (Gdx.files.internal("lang/" + locale.getLanguage() + ".properties").exists())
			propFile = Gdx.files.internal("lang/" + locale.getLanguage() + ".properties");
		else {
			// If a table is already set, it is kept instead of switching to English.
			if (current != null) return;
			propFile = Gdx.files.internal("lang/en.properties");
		}
		loadLang(propFile);
	}
	
	static void loadLang(FileHandle propFile) {
		try {
			strings = new Properties();
			// The text is re-encoded as ISO-8859-1 because Properties.load reads bytes in that
			// charset. After an IOException the table is left new and empty.
			strings.load(new ByteArrayInputStream(propFile.readString().getBytes("ISO-8859-1")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getString(String str) {
		// Returns null for a missing key.
		return strings.getProperty(str);
	}
	
}
