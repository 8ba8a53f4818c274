/*
 * Times one kilometre and shows the average speed over it: the first FIRE starts a stopwatch and
 * the second stops it, then the elapsed seconds and km/h are drawn. All drawing goes into the
 * off-screen image through graphics, and paint only copies that image to the screen, so each
 * repaint and serviceRepaints pair publishes what was drawn. FW.startApp must set canvas, image
 * and graphics before it starts the thread that runs run. keyPressed and FW.commandAction only
 * store values; mainLoop takes and clears them once per 50 ms pass.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpeedCanvas extends Canvas implements Runnable {
public static Image image;
public static SpeedCanvas canvas;
public static Graphics graphics;
public void paint(Graphics g){
g.drawImage(image,0,0,Graphics.LEFT|Graphics.TOP);
}
public void run() {
// Any exception ends the main loop; its message is shown in an alert.
try{
	mainLoop();
}
catch(Exception e){
	System.out.println(e);
	Display.getDisplay(FW.midlet).setCurrent(new Alert("Спидометр", e.toString(), null, AlertType.ERROR));
}
}
public void keyPressed(int keyCode){
lastKey=keyCode; //последняя нажатая клавиша
pressedKey=keyCode;
}
public void keyReleased(int keyCode){
pressedKey=0; //клавиша отпущена
}

/**
 * Cuts rather than rounds: toText always gives three decimals, so zn may be 0 to 3; 2917.340 with
 * zn 1 gives "2917.3".
 */
public static String roundreal(int d,int zn) throws Exception {
String s=new String();
String s1=new String();
int j=0;
s=Fixed.toText(d);
s1=s;
j=s.indexOf('.');
if (j>0)
	{ //оставляем zn знаков после запятой
	s1=s.substring(0,j+zn+1);
	}
return  s1;
}
/**
 * Centres text horizontally in the current font; y is the text's top edge.
 */
public static void printstring(String text,int y) throws Exception {
textWidth=graphics.getFont().stringWidth(text);
graphics.drawString(text, (scrw-textWidth)/2, y, Graphics.LEFT | Graphics.TOP);
}

//  прочие переменные    
public static int lastKey;
public static int pressedKey;
public static int key;
public static int curcount;
public static int seconds;
public static Command click;
public static Command okcmd;
public static int endcount;
public static int passes;
public static int lineY;
public static Command exitcmd;
public static int barHeight;
public static Command helpcmd;
public static int runn;
public static int result;
public static int strt;
public static int stp;
public static int scrw;
public static int scrh;
public static String txt;
public static int textWidth;

/**
 * The loop never leaves by itself; it ends through the exit command or an exception, which run
 * shows.
 */
public static void mainLoop() throws Exception { //главный цикл
	lastKey=0;
	pressedKey=0;
	key=0;
	runn=0;
	strt=0;
	stp=0;
	txt=new String();
	curcount=0;
	endcount=0;
	result=0;
	seconds=0;
	passes=0;
	textWidth=0;
	lineY=0;
	barHeight=0;
	scrw=0;
	scrh=0;
	exitcmd=new Command(new String(),Command.SCREEN,1);
	helpcmd=new Command(new String(),Command.SCREEN,1);
	click=new Command(new String(),Command.SCREEN,1);
	okcmd=new Command(new String(),Command.SCREEN,1);
	runn=0; //секундомер изначально остановлен
	// The image was created at the canvas size, so this is also the screen size.
	scrw=image.getWidth();
	scrh=image.getHeight();
	
	exitcmd = new Command("Выход", Command.EXIT, 1);
	helpcmd = new Command("Справка", Command.SCREEN, 1);
	FW.current.addCommand(exitcmd);
	FW.current.addCommand(helpcmd);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
		txt=new String("Спидометр");
		textWidth=graphics.getFont().stringWidth(txt);
		lineY=graphics.getFont().getHeight();
		// The top and bottom bars are one line of the bold medium font tall, plus two pixels.
		barHeight=lineY;
		graphics.setColor(128,0,255);
		graphics.fillRect(0,0,scrw,barHeight+2);
		graphics.fillRect(0,scrh-barHeight-3,scrw,barHeight+2);
		
		graphics.setColor(240,240,240);
		graphics.drawString("Спидометр",18,0, Graphics.LEFT | Graphics.TOP);
		printstring("Старт",scrh-barHeight-2);
		graphics.drawImage(Image.createImage("/Speed.png"),0,0, Graphics.LEFT | Graphics.TOP);
		canvas.repaint();
		canvas.serviceRepaints();
		boolean keepGoing=true;
		while (keepGoing) {
			//поедание клавиатурного буфера
			key=lastKey;
			lastKey=0;
			//последняя нажатая программная клавиша
			click=FW.lastCommand;
			FW.lastCommand=null;
			if (click!=null){
				if (click==exitcmd)
				{
					FW.midlet.destroyApp(true);
					Thread.currentThread().join();
					Thread.sleep(1000);
				}
				// The help form gets its texts appended here each time, which is why OK below
				// replaces it with a fresh empty form.
				if (click==helpcmd)
				{
				System.out.println("HELP");
				FW.help.setTitle("Спидометр - Справка");
				FW.help.append("V1.0 25 июля 2006 ©Петров Иван, author@mail.example, г.Энск");
				FW.help.append("Мидлет предназначен для хронометража прохождения мерного участка 1 км и вычислении на основании этого скорости движения.");
				FW.help.append("При проезде мимо километрового столба нажмите 5 или центр джойстика - запустится секундомер. При проезде мимо второго столба снова нажмите ту же клавишу и прочитайте значение скорости");
				Display.getDisplay(FW.midlet).setCurrent(FW.help);
				FW.current=FW.help;
				okcmd=new Command("OK",Command.OK,1);
				FW.current.addCommand(okcmd);
				//ждём нажатия программной клавиши на экране справки
				do {
					click=FW.lastCommand;
					FW.lastCommand=null;
					if (click==okcmd)
					{
						FW.current.removeCommand(okcmd);
						FW.help=new Form(new String());
						FW.help.setCommandListener(FW.midlet);
						Display.getDisplay(FW.midlet).setCurrent(FW.help);
						FW.current=FW.help;
						Display.getDisplay(FW.midlet).setCurrent(canvas);
						FW.current=canvas;
					}
					Thread.sleep(50);
				} while (click==null);
				}
			}
			
					// getGameAction is only asked for a real key code, since 0 means no key this
					// pass.
					if ((key!=0 ? canvas.getGameAction(key) : 0)==Canvas.FIRE)
					{ 
						// The complement flips runn between 0 and -1, so any non-zero value means
						// running.
						runn=~runn;
					if (runn!=0)
					{ 
						// Only differences of these truncated millisecond values are used, and int
						// subtraction still gives the right elapsed time across a wraparound.
						strt=(int)System.currentTimeMillis();
						passes=1;
						graphics.setColor(255,255,255);
			// Clears the area between the two bars before the running display starts.
			graphics.fillRect(0,barHeight+1,scrw,scrh-3*barHeight);
						graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
	graphics.setColor(128,0,255);
			graphics.fillRect(0,scrh-barHeight-2,scrw,barHeight+2);
			graphics.setColor(240,240,240);
			printstring("Стоп",scrh-barHeight-2);
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
						graphics.setColor(0,0,0);
						printstring("Cчёт:",3*barHeight);
						canvas.repaint(); 
						canvas.serviceRepaints();
					}
					else
					{
						stp=(int)System.currentTimeMillis();
						System.out.println("Stopping at "+stp);
						// A zero endcount throws ArithmeticException below, which run turns into
						// the alert.
						endcount=stp-strt;
						//скорость на участке 1 км, в сотых долях км/час
						result=Fixed.fromInt(360*1000*1000/endcount);
						// Dividing by 1000.000 leaves the same number of thousandths, so 36000 ms
						// reads "36.000".
						seconds=Fixed.divide(Fixed.fromInt(endcount),Fixed.fromInt(1000,0));
						result=Fixed.divide(result,Fixed.fromInt(100));
//Затирает старые результаты
			graphics.setColor(255,255,255);
			graphics.fillRect(0,barHeight+1,scrw,scrh-barHeight);
			graphics.setColor(0,0,0);
						txt=Fixed.toText(seconds); 
						txt=txt+" с";
	// The result lines start about a third of the way down the screen.
	lineY=scrh*35/100;
	printstring(txt,lineY);
	lineY+=graphics.getFont().getHeight()+2;
	graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE));
						printstring(roundreal(result,1)+" км/час",lineY);
	graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
	graphics.setColor(128,0,255);
			graphics.fillRect(0,scrh-barHeight-3,scrw,barHeight+2);
			graphics.setColor(240,240,240);
			printstring("Старт",scrh-barHeight-2);
						graphics.setColor(0,0,0);
						graphics.setFont(Font.getDefaultFont());
						canvas.repaint(); 
						canvas.serviceRepaints();
						// Sets the stopped state directly, so the stop branch always ends with the
						// stopwatch at rest.
						runn=0;
					}
					}
			if (runn!=0){
				passes++;
			// passes starts at 1 on Start, so the first refresh comes after 9 passes and later ones
			// every 10 passes, about every 500 ms at 50 ms per pass.
			if(passes==10){ //обновляем показания секундомера каждый 10-й проход
					curcount=(int)System.currentTimeMillis();
				curcount=curcount-strt;
					graphics.setColor(255,255,255);
			// Clears only the band where the running seconds are drawn.
			graphics.fillRect(0,4*barHeight,scrw,4*barHeight);
			graphics.setColor(0,0,0);
						seconds=Fixed.divide(Fixed.fromInt(curcount),Fixed.fromInt(1000,0));
						// Two decimals are kept, so 12345 ms shows as "12.34 с".
						txt=roundreal(seconds,2);
						txt=txt+" с";
						printstring(txt,4*barHeight);
					canvas.repaint(); 
					canvas.serviceRepaints();
					passes=0;
				}
			}		
			Thread.sleep(50);
		}
		FW.midlet.destroyApp(true);
	}
}
