package sk.galvatro.gps;

// SKELETON: to be written for real (issue 4).
public final class NumberParser {
	public static int parse(String text) {
		return 0;
	}
}
