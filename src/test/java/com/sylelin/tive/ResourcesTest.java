/*
 * Collects every distinct R.type.name written in the main sources, reads its number from the
 * generated R class by reflection, and asks the resources loaded under Robolectric which entry
 * that number names. Names that are missing or map to another entry are all gathered before one
 * assertion, so a failure lists every one at once.
 */
package com.sylelin.tive;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.zennorel.TOTOLINK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Every R constant the code names resolves, under its own number, in the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyResourceTheCodeNamesIsPackagedUnderItsNumber() throws Exception {
		// The lookbehind rejects an R preceded by a word character or a dot, so android.R.id.x and
		// names like fooR.x are not collected.
		Pattern ref = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
		TreeSet<String> names = new TreeSet<String>();
		for (Path file : javaFiles()) {
			Matcher m = ref.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			while (m.find()) {
				names.add(m.group(1) + "/" + m.group(2));
			}
		}
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		for (String name : names) {
			String[] part = name.split("/");
			int value;
			try {
				value = Class.forName(R.class.getName() + "$" + part[0]).getField(part[1]).getInt(null);
			} catch (ReflectiveOperationException e) {
				continue; // not an app resource (e.g. android.R in a comment)
			}
			String found;
			try {
				// Entry names may contain dots while R fields use underscores (a style Theme.App
				// is R.style.Theme_App), so dots become underscores before comparing.
				found = res.getResourceEntryName(value).replace('.', '_');
			} catch (Resources.NotFoundException e) {
				found = null;
			}
			if (!part[1].equals(found)) {
				wrong.add(name + " -> " + found);
			}
		}
		assertEquals("resources missing or pinned to another number", new ArrayList<String>(), wrong);
	}

	private static List<Path> javaFiles() throws IOException {
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
			// The path is relative to the working directory, so the test must run from the module
			// root.
			walk.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java")).forEach(files::add);
		}
		return files;
	}
}
