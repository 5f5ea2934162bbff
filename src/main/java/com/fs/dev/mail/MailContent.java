/*
 * Value object for one mail message: sender, subject, body text, send date and a list of
 * attachment strings. The attachment list starts as null and is created on the first non-null add,
 * so the accessors below have to tell apart "never had attachments" from "attachments cleared".
 */
package com.fs.dev.mail;

public class MailContent implements java.io.Serializable {

	private String from = null;
	private String subject = null;
	private String contents = null;
	private java.util.Date senddate = null;
	/**
	 * Null until addAttach first receives a non-null value, and clearAttachs empties it but never
	 * sets it back to null.
	 */
	private java.util.Vector attachlist = null;
	
	public MailContent() {
		super();
	}
	
	public void addAttach(String attach) {
		if( attach == null ) return;
		if( attachlist == null ) attachlist = new java.util.Vector();
		attachlist.addElement(attach);
	}
	public void clearAttachs() {
		if( attachlist == null ) return;
		attachlist.removeAllElements();
	}
	/**
	 * Returns null when no attachment was ever added, but an empty array after clearAttachs, so
	 * callers must handle both.
	 */
	public String[] getAttachs() {
		if( attachlist != null ) {
			String[] results = new String[attachlist.size()];
			attachlist.toArray(results);
			return results;
		}
		return null;
	}
	public java.lang.String getContents() {
		return contents;
	}
	public java.lang.String getFrom() {
		return from;
	}
	public java.util.Date getSendDate() {
		return senddate;
	}
	public java.lang.String getSubject() {
		return subject;
	}
	/**
	 * True both when the list was never created and when it exists but is empty.
	 */
	public boolean isEmptyAttachment() {
		if( attachlist != null ) {
			return attachlist.isEmpty();
		}
		return true;
	}
	/**
	 * Appends to any attachments already held instead of replacing them, and skips null entries
	 * through addAttach.
	 */
	public void setAttachs(String[] attachs) {
		if( attachs != null ) {
			for( int i=0; i<attachs.length; i++ ) {
				addAttach(attachs[i]);
			}
		}
	}
	public void setContents(java.lang.String contents) {
		this.contents = contents;
	}
	public void setFrom(java.lang.String from) {
		this.from = from;
	}
	public void setSendDate(java.util.Date date) {
		senddate = date;
	}
	public void setSubject(java.lang.String subject) {
		this.subject = subject;
	}
	public String toString()  {
		return super.toString() + "{from=" + from
			 + ",subject=" + subject
			 + ",date=" + senddate
			 + ",attach=" + attachlist
			 + "}";
	}
}
