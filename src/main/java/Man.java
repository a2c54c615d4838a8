import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Man
        extends MIDlet {
    private Display oDisplay=Display.getDisplay(this);//显示
    private SkyView oSkyView;//画面
    private Ship oShip=new Ship();//飞船
    private Slugs oSlugs=new Slugs(oShip);//天空中飞行物体
    //构造函数
    public Man() {
        // SkyView is built before either setscreen call because the screen size comes from the
        // canvas. Both models are then sized to it: the ship first, which recentres it, then the
        // slugs, which aim the first slugs at it.
        oSkyView=new SkyView(this,oShip,oSlugs);
        oShip.setscreen(oSkyView.getWidth(),oSkyView.getHeight());
        oSlugs.setscreen(oSkyView.getWidth(),oSkyView.getHeight());
    }
    //程序开始
    protected void startApp()
            throws MIDletStateChangeException {
        oDisplay.setCurrent(oSkyView);
        oSkyView.start();
    }
    //程序暂停
    protected void pauseApp() {
        // Pausing the app only sets the pause flag, so the game thread keeps running and can
        // resume.
        oSkyView.stopthread();
    }
    //程序destroy
    protected void destroyApp(boolean unconditional) {
        oSkyView.killthread();
    }
    //收到退出命令，停止
    public void exit(){
        destroyApp(true);
        notifyDestroyed();
    }
}
