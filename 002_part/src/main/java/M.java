import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class M extends Canvas implements Runnable {
public static Random RNG;
public static Image I;
public static M T;
public static Graphics G;
public void paint(Graphics graphics){
graphics.drawImage(I,0,0,Graphics.LEFT|Graphics.TOP);
}
public void run() {
// Any exception ends the main loop; its message is shown in an alert.
try{
	R();
}
catch(Exception e){
	System.out.println(e);
	Display.getDisplay(FW.fw).setCurrent(new Alert("Спидометр", e.toString(), null, AlertType.ERROR));
}
}
public void keyPressed(int keyCode){
KC=keyCode; //последняя нажатая клавиша
KP=keyCode;
}
public void keyReleased(int keyCode){
KP=0; //клавиша отпущена
}

public static String roundreal(int d,int zn) throws Exception {
String s=new String();
String s1=new String();
int j=0;
s=F.tS(d);
s=""+s; 
s1=s;
j=s.indexOf('.');
if (j>0)
	{ //оставляем zn знаков после запятой
	// This cuts rather than rounds. It needs at least zn digits after the point, or substring
	// throws. A string with no point, or with the point first, is returned unchanged.
	s1=s.substring(0,j+zn+1);
	}
return  s1;
}
public static void printstring(String text,int y) throws Exception {
w=G.getFont().stringWidth(text);
// Text wider than the screen gets a negative x and is cut on both sides.
G.drawString(text, (scrw-w)/2, y, Graphics.LEFT | Graphics.TOP);
}

//  прочие переменные    
public static int KC;
public static int KP;
public static int[] IC;
public static int ky;
public static int curcount;
public static int a;
public static Command click;
public static Command cm;
public static int endcount;
public static int i;
public static int h;
public static Command exitcmd;
public static int h0;
public static Command helpcmd;
public static int runn;
public static int result;
public static int strt;
public static int stp;
public static int scrw;
public static int scrh;
public static String txt;
public static int w;

public static void R() throws Exception { //главный цикл
	RNG=new Random();
	IC=new int[25];
	KC=0;
	KP=0;
	ky=0;
	runn=0;
	strt=0;
	stp=0;
	txt=new String();
	curcount=0;
	endcount=0;
	result=0;
	a=0;
	i=0;
	w=0;
	h=0;
	h0=0;
	scrw=0;
	scrh=0;
	exitcmd=new Command(new String(),Command.SCREEN,1);
	helpcmd=new Command(new String(),Command.SCREEN,1);
	click=new Command(new String(),Command.SCREEN,1);
	cm=new Command(new String(),Command.SCREEN,1);
	runn=0; //секундомер изначально остановлен
	scrw=I.getWidth();
	scrh=I.getHeight();
	
	exitcmd = new Command("Выход", Command.EXIT, 1);
	helpcmd = new Command("Справка", Command.SCREEN, 1);
	FW.CD.addCommand(exitcmd);
	FW.CD.addCommand(helpcmd);
		G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
		txt=new String("Спидометр");
		w=G.getFont().stringWidth(txt);
		h=G.getFont().getHeight();
		h0=h;
		G.setColor(128,0,255);
		G.fillRect(0,0,scrw,h0+2);
		G.fillRect(0,scrh-h0-3,scrw,h0+2);
		
		G.setColor(240,240,240);
		G.drawString("Спидометр",18,0, Graphics.LEFT | Graphics.TOP);
		printstring("Старт",scrh-h0-2);
		G.drawImage(Image.createImage("/Speed.png"),0,0, Graphics.LEFT | Graphics.TOP);
		T.repaint();
		T.serviceRepaints();
		boolean keepGoing=true;
		while (keepGoing) {
			//поедание клавиатурного буфера
			ky=KC;
			KC=0;
			//последняя нажатая программная клавиша
			click=FW.LC;
			FW.LC=null;
			if (click!=null){
				if (click==exitcmd)
				{
					FW.fw.destroyApp(true);
					Thread.currentThread().join();
					Thread.sleep(1000);
				}
				if (click==helpcmd)
				{
				System.out.println("HELP");
				FW.F.setTitle("Спидометр - Справка");
				i=FW.F.append("V1.0 25 июля 2006 ©Петров Иван, author@mail.example, г.Энск");
				i=FW.F.append("Мидлет предназначен для хронометража прохождения мерного участка 1 км и вычислении на основании этого скорости движения.");
				i=FW.F.append("При проезде мимо километрового столба нажмите 5 или центр джойстика - запустится секундомер. При проезде мимо второго столба снова нажмите ту же клавишу и прочитайте значение скорости");
				Display.getDisplay(FW.fw).setCurrent(FW.F);
				FW.CD=FW.F;
				cm=new Command("OK",Command.OK,1);
				FW.CD.addCommand(cm);
				//ждём нажатия программной клавиши на экране справки
				do {
					click=FW.LC;
					FW.LC=null;
					if (click==cm)
					{
						FW.CD.removeCommand(cm);
						FW.F=new Form(new String());
						FW.F.setCommandListener(FW.fw);
						Display.getDisplay(FW.fw).setCurrent(FW.F);
						FW.CD=FW.F;
						Display.getDisplay(FW.fw).setCurrent(T);
						FW.CD=T;
					}
					Thread.sleep(50);
				} while (click==null);
				}
			}
			
					// A zero key code gives 0, which never equals FIRE.
					if ((ky!=0 ? T.getGameAction(ky) : 0)==Canvas.FIRE)
					{ 
						// ~ flips runn between 0 and -1, so any nonzero value means the stopwatch
						// is running.
						runn=~runn;
					if (runn!=0)
					{ 
						strt=(int)System.currentTimeMillis();
						i=1;
						G.setColor(255,255,255);
			G.fillRect(0,h0+1,scrw,scrh-3*h0);
						G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
	G.setColor(128,0,255);
			G.fillRect(0,scrh-h0-2,scrw,h0+2);
			G.setColor(240,240,240);
			printstring("Стоп",scrh-h0-2);
			G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
						G.setColor(0,0,0);
						printstring("Cчёт:",3*h0);
						T.repaint(); 
						T.serviceRepaints();
					}
					else
					{
						stp=(int)System.currentTimeMillis();
						System.out.println("Stopping at "+stp);
						// Both stamps are truncated to int the same way, so the difference stays
						// right for intervals under about 24 days.
						endcount=stp-strt;
						//скорость на участке 1 км, в сотых долях км/час
						result=F.fI(360*1000*1000/endcount);
						a=F.D(F.fI(endcount),F.fI(1000,0));
						result=F.D(result,F.fI(100));
//Затирает старые результаты
			G.setColor(255,255,255);
			G.fillRect(0,h0+1,scrw,scrh-h0);
			G.setColor(0,0,0);
						txt=F.tS(a); 
						txt=""+txt;
						txt=txt+" с";
						txt=new String(txt);
	h=scrh*35/100;
	printstring(txt,h);
	h+=G.getFont().getHeight()+2;
	G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE));
						printstring(roundreal(result,1)+" км/час",h);
	G.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
	G.setColor(128,0,255);
			G.fillRect(0,scrh-h0-3,scrw,h0+2);
			G.setColor(240,240,240);
			printstring("Старт",scrh-h0-2);
						G.setColor(0,0,0);
						G.setFont(Font.getDefaultFont());
						T.repaint(); 
						T.serviceRepaints();
						runn=0;
					}
					}
			if (runn!=0){
				i++;
			// i starts at 1 on Start, so the first refresh comes after 9 passes and later ones
			// every 10 passes, about every 500 ms at 50 ms per pass.
			if(i==10){ //обновляем показания секундомера каждый 10-й проход
					curcount=(int)System.currentTimeMillis();
				curcount=curcount-strt;
					G.setColor(255,255,255);
			G.fillRect(0,4*h0,scrw,4*h0);
			G.setColor(0,0,0);
						a=F.D(F.fI(curcount),F.fI(1000,0));
						txt=roundreal(a,2);
						txt=txt+" с";
						printstring(txt,4*h0);
					T.repaint(); 
					T.serviceRepaints();
					i=0;
				}
			}		
			Thread.sleep(50);
		}
		FW.fw.destroyApp(true);
	}
}
