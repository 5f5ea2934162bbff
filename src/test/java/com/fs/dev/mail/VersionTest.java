/*
 * Checks that Version reports its runtime class name, an equals sign, a revision keyword string
 * and a trailing newline.
 */
package com.fs.dev.mail;

import static org.junit.Assert.*;

import org.junit.Test;

import com.fs.interfaces.VersionInterface;

public class VersionTest {

	@Test
	public void reportsVersion() {
		VersionInterface version = new Version();
		assertEquals("class com.fs.dev.mail.Version=$Revision: ABC-20091201 $\n", version.fetchVersion());
	}
}
