package org.kxml;

// SKELETON (issue 2/4): stand-in of the XML parser's attribute.
public class b {
	public String a() { return null; }
}
