/*
 * Runs SendMail against an in-process GreenMail SMTP server on test port 3025, covering
 * command-line sending, usage output, map-driven setup with placeholder text, and sending on a
 * background thread. The rule gives each test a fresh server. setUp registers bob's login and
 * points the mail.smtp.port system property at that server, which the sends are expected to pick
 * up.
 */
package com.fs.dev.mail;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.ServerSetupTest;

public class SendMailTest {

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP);

	@Before
	public void setUp() {
		greenMail.setUser("bob@example.com", "bob", "secret");
		System.setProperty("mail.smtp.port", "3025");
	}

	/**
	 * The HTML body is expected as the first part of a multipart message.
	 */
	private static String html(MimeMessage message) throws Exception {
		return (String)((MimeMultipart)message.getContent()).getBodyPart(0).getContent();
	}

	/**
	 * Sender, recipient, text and subject stay fixed; only the login details change between calls.
	 */
	private static void send(String user, String password) {
		SendMail.main(new String[] { "-h", "localhost", "-f", "alice@example.com", "-t", "bob@example.com",
			"-m", "hello", "-s", "Greeting", "-u", user, "-p", password });
	}

	@Test
	public void sendsFromCommandLine() throws Exception {
		send("bob", "secret");
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("Greeting", got[0].getSubject());
		// The message text arrives wrapped in HTML markup, with a leading break because no body
		// template was given.
		assertEquals("<BR><P>hello<BR>", html(got[0]));

		// A rejected password is expected to send nothing, without main throwing an exception.
		send("bob", "wrong");
		assertEquals(1, greenMail.getReceivedMessages().length);

		// With no -u or -p options, the mail is sent without logging in and still arrives.
		SendMail.main(new String[] { "-h", "localhost", "-f", "alice@example.com", "-t", "bob@example.com", "-m", "no login" });
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	@Test
	public void printsUsageWithoutArguments() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			SendMail.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// With no arguments, main prints a usage text instead of sending.
		assertTrue(buf.toString().startsWith("USAGE : class com.fs.dev.mail.SendMail"));
		assertTrue(buf.toString().contains("\t-c\tprotocol"));
	}

	@Test
	public void sendsFromCallerToEachRecipient() throws Exception {
		// Clearing the property means the port can only come from the map entry below.
		System.clearProperty("mail.smtp.port");
		Map map = new HashMap();
		map.put("MAIL_SERVER", "localhost");
		map.put("MAIL_USER", "bob");
		map.put("MAIL_PASSWORD", "secret");
		map.put("MAIL_FROM", "alice@example.com");
		map.put("MAIL_TO", "to@to.example");
		map.put("MAIL_CC", "copy@copy.example");
		map.put("MAIL_BCC", "blind@blind.example");
		// The subject is given as single-byte Thai characters and must arrive as the Unicode Thai
		// in the assertion further down.
		map.put("MAIL_SUBJECT", "\u00CA\u00C7\u00D1\u00CA\u00B4\u00D5");
		map.put("MAIL_BODY", "Dear ${name}");
		map.put("MAIL_DISCLAIMER", "For ${name} only");
		map.put("mail.smtp.port", "3025");
		SendMail sender = new SendMail();
		sender.obtain(map);
		Map vars = new HashMap();
		vars.put("name", "Bob");
		sender.setProperties(vars);
		// The body template, the disclaimer and the message are joined in that order; ${unknown}
		// becomes empty text.
		sender.send("Hi ${name}${unknown}");

		// Each To, Cc and Bcc address must get exactly one copy, each in its own inbox.
		String[] targets = { "to@to.example", "copy@copy.example", "blind@blind.example" };
		for( int i=0; i<targets.length; i++ ) {
			List got = greenMail.getManagers().getImapHostManager()
				.getInbox(greenMail.getUserManager().getUserByEmail(targets[i])).getMessages();
			assertEquals(1, got.size());
			MimeMessage message = ((StoredMessage)got.get(0)).getMimeMessage();
			assertEquals("สวัสดี", message.getSubject());
			assertEquals("<P>Dear Bob<P>For Bob only<BR><P>Hi Bob<BR>", html(message));
		}

		// Sending null is expected to deliver nothing, so the total stays at three.
		sender.send(null);
		assertEquals(3, greenMail.getReceivedMessages().length);
		// Once the host is cleared, send must throw with the message checked below.
		sender.setHost(null);
		try {
			sender.send("hello");
			fail();
		} catch(Exception ex) {
			assertEquals("Host is undefined", ex.getMessage());
		}
	}

	@Test
	public void sendsInBackground() throws Exception {
		// Configured only through setters; start runs the send on a new thread and join waits for
		// it to finish.
		SendMail sender = new SendMail();
		sender.setHost("localhost");
		sender.setFrom("alice@example.com");
		sender.setTo("bob@example.com");
		sender.setMessage("later");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		// mail.debug makes JavaMail write the SMTP exchange to System.out, so finding QUIT there
		// shows the connection was closed.
		System.setProperty("mail.debug", "true");
		try {
			sender.start();
			sender.join();
		} finally {
			System.clearProperty("mail.debug");
			System.setOut(out);
		}
		assertEquals(1, greenMail.getReceivedMessages().length);
		assertTrue("connection closed", buf.toString().contains("\nQUIT"));
	}
}
