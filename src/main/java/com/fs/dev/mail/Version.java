/*
 * Reports this mail package's version as its class name followed by a fixed revision tag.
 */
package com.fs.dev.mail;

import com.fs.interfaces.VersionInterface;

public class Version implements VersionInterface {
	
	public String fetchVersion() {
		return new StringBuffer().append(Version.class).append("=$Revision: ABC-20091201 $\n").toString();
	}
}
