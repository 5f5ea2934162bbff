/*
 * Exercises ScriptParser's ${name} substitution against a variable map, and checks the exact
 * console output of its main demonstration.
 */
package com.fs.dev.mail;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

public class ScriptParserTest {

	/**
	 * The timeout turns a substitution that never ends, such as the self-referencing value below,
	 * into a failure instead of a hang.
	 */
	@Test(timeout = 5000)
	public void fillsPlaceholders() {
		Map vars = new Hashtable();
		Integer count = new Integer(3);
		vars.put("count", count);
		vars.put("a", "A");
		vars.put("caller", "ABC");
		// A lone placeholder, even with surrounding spaces, returns the stored object itself, here
		// the Integer, not its text.
		assertSame(count, ScriptParser.translateVariables(" ${count} ", vars));
		assertNull(ScriptParser.translateVariables("${missing}", vars));
		// A missing name on its own gives null, but inside other text it becomes an empty string.
		assertEquals("3 of  items", ScriptParser.translateVariables("${count} of ${missing} items", vars));
		assertEquals("A3", ScriptParser.translateVariables("${a}${count}", vars));
		// A dotted name is expected to resolve to the value stored under caller.
		assertEquals("ABC", ScriptParser.translateVariables("${caller.name}", vars));
		vars.put("self", "${self}");
		// A substituted value is not scanned again, so a value that contains its own placeholder
		// appears literally.
		assertEquals("[${self}]", ScriptParser.translateVariables("[${self}]", vars));
	}

	@Test
	public void mainPrintsDemonstration() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			ScriptParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The expected text uses the platform line separator because main prints each line
		// separately.
		String nl = System.getProperty("line.separator");
		assertEquals("ABC" + nl + "DEF,GHI,JKL" + nl + "null" + nl + "reviewer" + nl
			+ "Hello ABC this is the detail by " + nl, buf.toString());
	}
}
