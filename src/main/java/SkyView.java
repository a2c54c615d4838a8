/*
 * Draws the game and drives it: one worker thread ticks every 50 ms, moving the ship and then the
 * slugs, ending the round when the ship is hit, repainting and growing the slug count. Key presses
 * set the Ship's direction flags; FIRE pauses and resumes, or restarts after death. The best
 * survival time in milliseconds is kept as decimal text in record 1 of the "hightscore" record
 * store. It is read when the canvas is built and rewritten when a round beats it. The volatile
 * flags stopthread and killthread let the UI thread pause or end the worker.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class SkyView
        extends Canvas implements Runnable {//画面类
	private Ship oShip;//飞船对象
	private Slugs oSlugs;//飞行物体对象
	private MIDlet oMidlet;//主程序指针
	private Thread thread;//游戏过程线程指针
	private int timecount;//计时器
	private volatile boolean killthread;//线程杀死标记
	private int screenw,screenh;//显示区域的长宽
	private int slugw,slugh;//飞行物体的长宽
	private Image imgship=null;//飞船图形
	private Image imgdie=null;//飞船死亡图形
	private volatile boolean stopthread;//线程休眠的标志
	private int hightscore;//最高分（时间）
	RecordStore rs=null;  //RecordStore对象，是操作记录的基本单位。
	private final int interval=50;//线程计时周期（毫秒）
	
	//构造函数
	public SkyView(MIDlet oMidlet,Ship oShip,Slugs oSlugs) {
		this.oMidlet=oMidlet;
		this.oShip=oShip;
		this.oSlugs=oSlugs;
		// The thread is created once and started by start(); the isAlive check there keeps a
		// second startApp call after a pause from starting it twice.
		thread=new Thread(this);
		hightscore=0;
		try{
			imgship=Image.createImage("/ship.png");
			imgdie=Image.createImage("/die.png");
		}catch (Exception e){
		}
		slugw=oSlugs.getwidth();
		slugh=oSlugs.getheight();
		screenw=getWidth();
		screenh=getHeight();
		//程序启动时初始化记录
		initrecord();
	}
	//按键按下时
	protected void keyPressed(int keycode){
		//先把键盘码转换成固定的游戏动作
		//并根据不同的游戏动作修改飞船属性
		switch (this.getGameAction(keycode)) {
		case Canvas.LEFT:
			oShip.left=true;
			break;
		case Canvas.RIGHT:
			oShip.right=true;
			break;
		case Canvas.UP:
			oShip.up=true;
			break;
		case Canvas.DOWN:
			oShip.down=true;
			break;
		case Canvas.FIRE:
			// After death stopthread is already true, so restart() must clear it through init()
			// for the loop to resume.
			if (!oShip.isdead()) stopthread=!stopthread;
			else restart();
			break;
		case Canvas.GAME_A:
			killthread();
			((Man)oMidlet).exit();
		}
	}
	//按键松开时
	protected void keyReleased(int keycode){
		switch (this.getGameAction(keycode)) {
		case Canvas.LEFT:
			oShip.left=false;
			break;
		case Canvas.RIGHT:
			oShip.right=false;
			break;
		case Canvas.UP:
			oShip.up=false;
			break;
		case Canvas.DOWN:
			oShip.down=false;
			break;
		}
	}
	//画图
	protected void paint(Graphics g){
		if (!oShip.isdead()) {
			g.setGrayScale(0xFF);
			g.fillRect(0,0,screenw,screenh);
			g.drawImage(imgship,oShip.getposx(),oShip.getposy(),Graphics.HCENTER|Graphics.VCENTER);
			g.setGrayScale(0);
			for (int i=0;i<oSlugs.getslugsnum();i++) g.fillRect(oSlugs.getposx(i),oSlugs.getposy(i),slugw,slugh);
		}else {
			g.drawImage(imgdie,oShip.getposx(),oShip.getposy(),Graphics.HCENTER|Graphics.VCENTER);
        	// timecount counts 50 ms ticks, so 200 ticks shows 10000 ms.
        	g.drawString("坚持了"+Integer.toString(timecount*interval)+"毫秒",getWidth()/2,getHeight()/2-20,Graphics.HCENTER|Graphics.TOP);
        	g.drawString("最高记录:"+Integer.toString(hightscore)+"毫秒",getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.TOP);
        	g.drawString("最大投弹数:"+Integer.toString(oSlugs.getslugsnum()),getWidth()/2,getHeight()/2+20,Graphics.HCENTER|Graphics.TOP);
		}
	}
	//计时过程
	public void start() {
		if (!thread.isAlive()) thread.start();
	}
	//线程子函数
	public void run() {
		while (!killthread){//先判断是否退出
			// The outer loop keeps the thread alive while paused; this inner loop runs the game
			// ticks.
			while (!stopthread) {//在判断暂停
				try{
					Thread.sleep(interval);
			    	//计时器
				    timecount++;
				    //移动飞机
			    	oShip.move();
			    	//移动物体
    				oSlugs.move();
    				//如果飞机挂了，停止
    				if (oShip.isdead()) {
    					// Setting the flag only ends the inner loop after this pass, so repaint
    					// below still runs once and draws the death screen.
    					stopthread();
    					checkrecord();
    				}
            		//重画
    				repaint();
		    	    //增加投弹数目
		    	    oSlugs.incslugsnum();
				}catch (InterruptedException e) {
				}
			}
		}
	}
	//暂停
	public void stopthread(){
		stopthread=true;
	}
	//退出
	public void killthread(){
		stopthread=true;
		killthread=true;
	}
	//进入游戏前初始化
	public void init(){
		stopthread=false;
		killthread=false;
		timecount=0;
	}
	//第二次游戏重新开始
	public void restart(){
		// The ship and slugs are reset, then resized (the ship first, so the slugs aim at it), then
		// the timer and flags are cleared so the loop resumes.
		this.oShip.init();
		this.oSlugs.init();
		this.oShip.setscreen(getWidth(),getHeight());
		this.oSlugs.setscreen(getWidth(),getHeight());
		init();
	}
	//程序启动初始化最高记录===读取记录
	public void initrecord(){
		boolean existvalue=true;
		try{
			rs=RecordStore.openRecordStore("hightscore",false);
		}catch (Exception e) {
			//有错误说明并没有存储记录
			existvalue=false;
		}
		//如果存储了记录
		if (existvalue) {
			try{
				// Record 1 is the single record added in the else branch on first run.
				hightscore=Integer.parseInt(new String(rs.getRecord(1)));
			}catch (Exception e) {}
		}else{
			//否则，记录为0
			try{
				rs=RecordStore.openRecordStore("hightscore",true);
			}catch (Exception e) {}
			try{
				byte record[]=Integer.toString(hightscore).getBytes();
				rs.addRecord(record,0,record.length);
			}catch (Exception e) {}
		}
		//关闭记录
		try{
			rs.closeRecordStore();
		}catch (Exception e) {}
	}
	//读取记录
	public void getrecord(){
		try{
			rs=RecordStore.openRecordStore("hightscore",false);
		}catch (Exception e) {}
		try{
			hightscore=Integer.parseInt(new String(rs.getRecord(1)));
		}catch (Exception e) {}
		try{
			rs.closeRecordStore();
		}catch (Exception e) {}
	}
	//保存记录
	public void setrecord(){
		try{
			rs=RecordStore.openRecordStore("hightscore",false);
		}catch (Exception e) {}
		try{
			byte record[]=Integer.toString(hightscore).getBytes();
			rs.setRecord(1,record,0,record.length);
		}catch (Exception e) {}
		try{
			rs.closeRecordStore();
		}catch (Exception e){}
	}
	//检查记录
	public void checkrecord(){
		// The stored value is reloaded first so the comparison uses the saved best, not only this
		// session's.
		getrecord();
		// For example, 300 ticks give 15000 ms; against a stored 12000 that becomes the new best
		// and is written back.
		if (hightscore<timecount*interval){
			hightscore=timecount*interval;
			setrecord();
		}
	}
}
