/*
 * Builds one HTML mail and sends it through JavaMail, either by calling send directly, as a thread
 * through run, or from the command line. Settings come from the setters or from obtain, which
 * keeps a copy of the given map and reads its MAIL_* keys. send merges that copy with the system
 * properties into a session, joins body, disclaimer and message into HTML paragraphs, expanding
 * ${...} placeholders from the separate properties map through ScriptParser, and sends over a
 * transport that is closed after the send attempt.
 */
package com.fs.dev.mail;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMail extends Thread implements java.io.Serializable {
	  private BeanUtility util = new BeanUtility();

      /**
       * Copy of the map passed to obtain. It is later merged into the session properties and stays
       * null until obtain gets a non-null map.
       */
      private Map mailmap = null;

	  private String host = null;
	  private String from = null;
	  private String to = null;
	  private String cc = null;
	  private String bcc = null;
	  private String msg = null;
	  private String subject = null;
	  private String user = null;
	  private String password = null;
	  private String protocol =  null;
	  private String body =  null;
	  private String disclaimer =  null;
	  /**
	   * MIME type of the single body part: HTML in the windows-874 charset unless setContents
	   * changes it.
	   */
	  private String contents = "text/html;charset=windows-874";
	  /**
	   * Placeholder values for body, disclaimer and message text. This is not the same map as
	   * mailmap, and it is set only through setProperties.
	   */
	  private Map properties = null;

	  public SendMail() {
		  super("SendMail");
	  }

	  /**
	   * StringTokenizer skips empty tokens, so "a@x,,b@y" yields two addresses. A null list fails
	   * with a NullPointerException, which makes To mandatory in send.
	   */
	  public InternetAddress[] getAddresses(String strmail) throws Exception {
		StringTokenizer tokenmail = new StringTokenizer(strmail, ",");
		int num = tokenmail.countTokens();
		InternetAddress[] mail = new InternetAddress[num];
		for(int i=0; i<num; i++)
			mail[i] = new InternetAddress(tokenmail.nextToken());
		return mail;
	  }

	  public String getBCC() {
	  	return bcc;
	  }
	  public String getBody() {
	  	return body;
	  }
	  public String getCC() {
	    return cc;
	  }
	  public String getContents() {
	  	return contents;
	  }
	  public String getDisclaimer() {
	  	return disclaimer;
	  }
	  public String getFrom() {
	    return from;
	  }
	  public String getHost() {
	    return host;
	  }
	  public String getMessage() {
	    return msg;
	  }
 	  public String getPassword() {
	  	return password;
	  }
	  public Map getProperties() {
	  	return properties;
	  }
	  public String getProtocol() {
	  	return protocol;
	  }
	  public String getSubject() {
	  	return subject;
	  }
	  public String getTo() {
	    return to;
	  }
	  public String getUser() {
	  	return user;
	  }

	  /**
	   * Each flag takes the next argument as its value. The index is not advanced past that value,
	   * so the value is also tested as a flag, and a flag with nothing after it is ignored.
	   * Without -m, send returns without sending.
	   */
	  public static void main(String[] args) {
	  	try {
		    if (args.length > 0) {
			    SendMail sender = new SendMail();

			    for (int i=0, isz=args.length; i<isz; i++) {
			      String para = args[i];
			      if(para.equalsIgnoreCase("-h")) {
			        if(args.length > (i+1) )
			        	sender.setHost(args[i+1]);
			      } else if(para.equalsIgnoreCase("-f")) {
			        if(args.length > (i+1) )
			        	sender.setFrom(args[i+1]);
			      } else if(para.equalsIgnoreCase("-t")) {
			        if(args.length > (i+1) )
			        	sender.setTo(args[i+1]);
			      } else if(para.equalsIgnoreCase("-m")) {
			        if(args.length > (i+1) )
			        	sender.setMessage(args[i+1]);
			      } else if(para.equalsIgnoreCase("-s")) {
			        if(args.length > (i+1) )
			        	sender.setSubject(args[i+1]);
			      } else if(para.equalsIgnoreCase("-u")) {
			        if(args.length > (i+1) )
			        	sender.setUser(args[i+1]);
			      } else if(para.equalsIgnoreCase("-p")) {
			        if(args.length > (i+1) )
			        	sender.setPassword(args[i+1]);
			      } else if(para.equalsIgnoreCase("-c")) {
			        if(args.length > (i+1) )
			        	sender.setProtocol(args[i+1]);
			      }
			    }
			    sender.send();
			}
	    	else {
	      		System.out.println("USAGE : " + SendMail.class);
			  	System.out.println("\t-h\thost");
			  	System.out.println("\t-f\tfrom");
			  	System.out.println("\t-t\ttarget");
			  	System.out.println("\t-m\tmessage");
			  	System.out.println("\t-s\tsubject");
			  	System.out.println("\t-u\tuser");
			  	System.out.println("\t-p\tpassword");
			  	System.out.println("\t-c\tprotocol");
	    	}
	    }
	    catch(Exception ex) {
	    	ex.printStackTrace();
	    }
	  }

      /**
       * MAIL_SERVER, MAIL_USER and MAIL_PASSWORD are always assigned, to null when absent, which
       * overwrites earlier values. The other keys change a field only when present. Every value
       * read must be a String or the cast throws.
       */
      public void obtain(Map map) {
      	if( map == null ) return;

      	mailmap = new Properties();
		mailmap.putAll(map);
		String aserver = (String)map.get("MAIL_SERVER");
		String auser = (String)map.get("MAIL_USER");
		String apassword = (String)map.get("MAIL_PASSWORD");
		String afrom = (String)map.get("MAIL_FROM");
		String ato = (String)map.get("MAIL_TO");
		String acc = (String)map.get("MAIL_CC");
		String abcc = (String)map.get("MAIL_BCC");
		String aprotocol = (String)map.get("MAIL_PROTOCOL");
		String asubject = (String)map.get("MAIL_SUBJECT");
		String adisclaimer = (String)map.get("MAIL_DISCLAIMER");
		String abody = (String)map.get("MAIL_BODY");

		setHost(aserver);
		setUser(auser);
		setPassword(apassword);

		if( aprotocol != null )
			setProtocol(aprotocol);
		if( asubject != null )
			setSubject(asubject);
		if( afrom != null )
			setFrom(afrom);
		if( ato != null )
			setTo(ato);
		if( acc != null )
			setCC(acc);
		if( abcc != null )
			setBCC(abcc);
		if( adisclaimer != null )
			setDisclaimer(adisclaimer);
		if( abody != null )
			setBody(abody);
      }
      /**
       * Errors are printed rather than propagated, because run cannot throw checked exceptions.
       */
      public void run() {
        try {
			send();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		stop();
      }

	  public void send() throws Exception {
	  	send(getMessage());
	  }
	  /**
	   * A null message returns silently before the host check, while a missing host throws before
	   * any session is built.
	   */
	  public void send(String msg) throws Exception {
	  	if(msg ==  null) return;
		  if( getHost() == null )
		  	throw new Exception("Host is undefined");

      	Trace.info(this, "mail sending ...");

		Properties properties = new Properties();
		if( mailmap != null ) properties.putAll(mailmap);
		// System properties are added after mailmap, so they win on shared keys. mail.smtp.host is
		// put last, so the configured host wins over both.
		properties.putAll(System.getProperties());
		if( getHost() != null )
	    properties.put("mail.smtp.host", getHost());

	    Session session = javax.mail.Session.getInstance(properties, null);
	    MimeMessage message = new MimeMessage(session);

	    message.setFrom(new InternetAddress(getFrom()));
	    message.setRecipients(Message.RecipientType.TO, getAddresses(getTo()));
	    // Blank CC or BCC lists are skipped, whereas To is always parsed.
	    if( getCC() != null && getCC().trim().length() > 0)
	    	message.setRecipients(Message.RecipientType.CC, getAddresses(getCC()));
	    if( getBCC() != null && getBCC().trim().length() > 0)
	    	message.setRecipients(Message.RecipientType.BCC, getAddresses(getBCC()));

	    message.setSentDate(new Date());

	    // Example with body "Dear ${caller}", caller=ABC in properties, no disclaimer and message
	    // "Hi": the buffer becomes "<P>Dear ABC<BR><P>Hi<BR>".
	    StringBuffer buf = new StringBuffer();
	    if( getBody() != null ) {
			buf.append("<P>");
			// If the text is exactly one ${name}, the mapped value must be a String or this cast
			// throws; an unmapped name adds nothing.
			if( getProperties() != null )
				buf.append(Objects.toString((String)ScriptParser.translateVariables(getBody(), getProperties()), ""));
			else
				buf.append(getBody());
	    }

	    if( getDisclaimer() != null ) {
			buf.append("<P>");
			if( getProperties() != null )
				buf.append(Objects.toString((String)ScriptParser.translateVariables(getDisclaimer(), getProperties()), ""));
			else
				buf.append(getDisclaimer());
	    }

		buf.append("<BR>");
		buf.append("<P>");
	    if( getProperties() != null )
	    	buf.append(Objects.toString((String)ScriptParser.translateVariables(msg, getProperties()), ""));
	    else
	    	buf.append(msg);
		buf.append("<BR>");

		MimeBodyPart messagePart = new MimeBodyPart();
 		messagePart.setContent(BeanUtility.nativeToUnicode(buf.toString()), getContents());

		// The multipart holds only the HTML body part built above.
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messagePart);
        message.setSubject(BeanUtility.nativeToUnicode(getSubject()));
		message.setContent(multipart);

		Transport t = null;

	  	// Without a protocol the session picks its default transport from its properties.
	  	if( getProtocol() != null )
 	      	t = session.getTransport(getProtocol());
 	    else
 	      	t = session.getTransport();

 		// The transport logs in only when both user and password are set, else connects without them.
 		if( getUser() != null &&
 	    	getPassword() != null ) {
 	     	t.connect(getHost(), getUser(), getPassword());
		}
		else
			t.connect();

		// The finally block closes the transport even when sendMessage throws. getAllRecipients
		// covers To, CC and BCC together.
		try {
			t.sendMessage(message, message.getAllRecipients());
		}
		finally {
			t.close();
		}
      	Trace.info(this, "sending completed.");
	  }

	  public void setBCC(String bcc) {
	  	this.bcc = bcc;
	  }
	  public void setBody(String body) {
	  	this.body = body;
	  }
	  public void setCC(String cc) {
	    this.cc = cc;
	  }
	  public void setContents(String contents) {
	  	this.contents = contents;
	  }
	  public void setDisclaimer(String disclaimer) {
	  	this.disclaimer = disclaimer;
	  }
	  public void setFrom(String from) {
	    this.from = from;
	  }
	  public void setHost(String host) {
	    this.host = host;
	  }
	  public void setMessage(String message) {
	    msg = message;
	  }
	  public void setPassword(String password) {
	  	this.password = password;
	  }
	  public void setProperties(Map properties) {
	  	this.properties = properties;
	  }
	  public void setProtocol(String protocol) {
	  	this.protocol = protocol;
	  }
	  public void setSubject(String subject) {
	  	this.subject = subject;
	  }
	  public void setTo(String to) {
	    this.to = to;
	  }
	  public void setUser(String user) {
	  	this.user = user;
	  }

}
