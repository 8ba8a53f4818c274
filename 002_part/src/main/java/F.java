// SKELETON: to be written for real (issue 3).
public class F {
	public static int fI(int a) { return a; }
	public static int fI(int a, int b) { return a; }
	public static int D(int a, int b) { return a / b; }
	public static String tS(int a) { return a + ".00"; }
}
