/*
 * Expands ${name} placeholders in a string with values looked up in a map. If the trimmed text is
 * exactly one placeholder, the mapped object itself is returned, which may be null or not a
 * String. Otherwise each placeholder is replaced by its value's toString text, or dropped when
 * unmapped, and a String comes back. Only the part of a name before its first dot is used as the
 * lookup key.
 */
package com.fs.dev.mail;

import java.util.Hashtable;
import java.util.Map;

public class ScriptParser {

	/**
	 * A blank name or a null map returns the name itself rather than a lookup result. For example,
	 * "user.name" looks up the key "user".
	 */
	public static Object getVariableFromMaps(String var, Map transientVars) {
		if (var == null || var.trim().equals("")) return var;
		if (transientVars == null) return var;
		
		int firstDot = var.indexOf('.');
		String actualVar = var;
		if (firstDot != -1) actualVar = var.substring(0, firstDot);
		
		return transientVars.get(actualVar);
	}
		
	/**
	 * Prints sample expansions: a single placeholder, a comma-joined list of placeholders,
	 * unmapped names with and without braces, and a sentence that mixes mapped and unmapped names.
	 */
	public static void main(String[] args) {
		Hashtable hat = new Hashtable();
		hat.put("caller", "ABC");	
		hat.put("approver1", "DEF");	
		hat.put("approver2", "GHI");	
		hat.put("approver3", "JKL");	
		
		String var1 = "${caller}";
		String var2 = "${approver1},${approver2},${approver3}";
		String var3 = "Hello ${caller} this is the detail by ${viewer}";
		
		System.out.println(translateVariables(var1, hat));
		System.out.println(translateVariables(var2, hat));
		System.out.println(translateVariables("${reveiwer}", hat));
		System.out.println(translateVariables("reviewer", hat));
		System.out.println(translateVariables(var3, hat));
	}

	public static Object translateVariables(String s, Map transientVars) {
		if (s == null || s.trim().equals("")) return s;
		
		// ${xxx} => object
		String temp = s.trim();
		// The test for a second '$' sends text such as "${a}${b}" to the loop below, even though
		// it starts with "${" and ends with "}".
		if (temp.startsWith("${") && temp.endsWith("}") && temp.indexOf('$', 1) == -1) {
			String var = temp.substring(2, temp.length() -1);
			return getVariableFromMaps(var, transientVars);
		}
		else {
			int from = 0;
			while (true) {
				// Each pass searches after the last value put in, so a value is not expanded again.
				int x = s.indexOf("${", from);
				int y = s.indexOf("}", x);
				
				if (x == -1 || y == -1) break;
				
				String var = s.substring(x + 2, y);
				String t = null;
				
				Object o = getVariableFromMaps(var, transientVars);
				
				if (o != null) t = o.toString();
				
				if (t != null) {
					s = s.substring(0, x) + t + s.substring(y + 1);
					// Trace for "Hi ${caller}!" with caller=ABC: x=3, y=11, var="caller", s
					// becomes "Hi ABC!" and from=6.
					from = x + t.length();
				}
				else {
					// The placeholder is cut out and from stays put, because x now points at the
					// text that followed it.
					s = s.substring(0, x) + s.substring(y + 1);
				}
			}
		}
		
		return s;
	}
		
}
