/*
 * Holds two shared static flags, both starting true, with no behaviour of its own.
 */
package net.zenlarel.scutgPen.Setting;

public class PeopleManager {
	public static boolean isLoaded = true;
	public static boolean invalidate = true;
}
