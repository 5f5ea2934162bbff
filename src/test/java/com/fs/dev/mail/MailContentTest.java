/*
 * Checks how MailContent collects attachment names: none at first, added to across calls, and
 * cleared to an empty array.
 */
package com.fs.dev.mail;

import static org.junit.Assert.*;

import org.junit.Test;

public class MailContentTest {

	@Test
	public void holdsAttachments() {
		MailContent content = new MailContent();
		assertNull(content.getAttachs());
		assertTrue(content.isEmptyAttachment());
		content.setAttachs(new String[] { "a.pdf", null });
		// The second call must add to the list rather than replace it, and the null from the first
		// array must be dropped.
		content.setAttachs(new String[] { "b.pdf" });
		assertArrayEquals(new String[] { "a.pdf", "b.pdf" }, content.getAttachs());
		assertFalse(content.isEmptyAttachment());
		content.clearAttachs();
		// After clearing, the getter returns an empty array rather than null, and both states
		// count as empty.
		assertEquals(0, content.getAttachs().length);
		assertTrue(content.isEmptyAttachment());
	}
}
