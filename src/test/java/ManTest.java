/*
 * Runs the Man MIDlet in MicroEmulator's headless host and checks each game behaviour end to end:
 * start-up, steering, slug flight, death, the stored best record, pausing, restarting and
 * quitting. Setup launches the MIDlet, reads its view, ship and slugs out of private fields by
 * reflection, and waits for the view to become current. Each test then drives the view with key
 * presses and sleeps, and reads progress from the view's private tick counter. Teardown calls the
 * view's killthread after every test.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 每个游戏任务一个测试：Man 由 MicroEmulator 的 Headless 主机启动（内存记录库）。
 */
public class ManTest {
    private MIDlet man;
    private SkyView view;
    private Ship ship;
    private Slugs slugs;

    @Before
    public void start() throws Exception {
        Headless.main(new String[]{"--usesystemclassloader", "Man"});
        man=MIDletBridge.getCurrentMIDlet();
        view=(SkyView)get(man,"oSkyView");
        ship=(Ship)get(man,"oShip");
        slugs=(Slugs)get(man,"oSlugs");
        // Polls for up to 100 × 20 ms = 2 s until the game view is current, but does not fail if
        // it never appears; the tests' own assertions catch that.
        for (int i=0;i<100&&Display.getDisplay(man).getCurrent()!=view;i++) Thread.sleep(20);
    }

    @After
    public void stop() {
        view.killthread();
    }

    /**
     * Reads a private field by name; getDeclaredField only finds fields declared on the object's
     * own class, not inherited ones. RulesTest also uses this to reach the slug arrays.
     */
    static Object get(Object o,String name) throws Exception {
        Field f=o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The view's tick counter is the tests' evidence that the game loop is running or stopped.
     */
    private int ticks() throws Exception {
        return ((Integer)get(view,"timecount")).intValue();
    }

    /**
     * Maps a game action to the view's key code before pressing it; no release is sent, so a
     * direction stays held until keyReleased is called.
     */
    private void key(int action) {
        view.keyPressed(view.getKeyCode(action));
    }

    /**
     * The ship is never steered here, so this waits for a slug to hit it, polling every 50 ms for
     * up to 600 polls (30 s).
     */
    private void waitdead() throws Exception {
        for (int i=0;i<600&&!ship.isdead();i++) Thread.sleep(50);
        assertTrue("飞船在30秒内没有被击中",ship.isdead());
        // 等死亡这一步走完（检查记录、重画）
        Thread.sleep(200);
    }

    /**
     * Reads record 1 of the "hightscore" store as text; opening with false fails if the store does
     * not exist, and finally closes it even when getRecord throws.
     */
    private String record() throws Exception {
        RecordStore rs=RecordStore.openRecordStore("hightscore",false);
        try {
            return new String(rs.getRecord(1));
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void startShowsSkyViewWithCentredShipAndTicks() throws Exception {
        assertSame(view,Display.getDisplay(man).getCurrent());
        assertEquals(view.getWidth()/2,ship.getposx());
        assertEquals(view.getHeight()/2,ship.getposy());
        assertEquals(20,slugs.getslugsnum());
        int t0=ticks();
        Thread.sleep(500);
        int n=ticks()-t0;
        // Between 5 and 11 ticks in 500 ms fits about one tick per 50 ms, the same factor the
        // record test multiplies by, with slack for scheduling.
        assertTrue("500毫秒内走了"+n+"步",n>=5&&n<=11);
    }

    @Test
    public void heldKeysSteerTheShipUntilReleased() throws Exception {
        int x0=ship.getposx(),y0=ship.getposy();
        key(Canvas.RIGHT);
        key(Canvas.DOWN);
        Thread.sleep(300);
        view.keyReleased(view.getKeyCode(Canvas.RIGHT));
        view.keyReleased(view.getKeyCode(Canvas.DOWN));
        int dx=ship.getposx()-x0,dy=ship.getposy()-y0;
        // Each held direction moves 2 per tick, so the offset is a positive even number and equal
        // on both axes; after release the position must not change.
        assertTrue(dx>0&&dx%2==0);
        assertEquals(dx,dy);
        Thread.sleep(200);
        assertEquals(x0+dx,ship.getposx());
        assertEquals(y0+dy,ship.getposy());
    }

    @Test
    public void slugsFlyEachTick() throws Exception {
        int[] x=new int[20],y=new int[20];
        for (int i=0;i<20;i++) {
            x[i]=slugs.getposx(i);
            y[i]=slugs.getposy(i);
        }
        Thread.sleep(200);
        for (int i=0;i<20;i++)
            assertTrue("飞行物体"+i+"没有动",x[i]!=slugs.getposx(i)||y[i]!=slugs.getposy(i));
    }

    @Test
    public void deathStopsPlayAndPaintsTheDieScreen() throws Exception {
        waitdead();
        int t=ticks();
        Thread.sleep(200);
        // Once the ship is dead the tick counter must stop.
        assertEquals(t,ticks());
        int w=view.getWidth(),h=view.getHeight();
        Image img=Image.createImage(w,h);
        view.paint(img.getGraphics());
        int[] px=new int[w*h];
        img.getRGB(px,0,w,0,0,w,h);
        boolean die=false;
        // Searches a 5×5 block centred on the ship for a pure red pixel; the 0xFFFFFF mask ignores
        // alpha.
        for (int dx=-2;dx<=2;dx++)
            for (int dy=-2;dy<=2;dy++)
                die|=(px[(ship.getposy()+dy)*w+ship.getposx()+dx]&0xFFFFFF)==0xFF0000;
        assertTrue("没有画死亡图形",die);
        // 三行文字：坚持时间、最高记录、投弹数
        for (int line=0;line<3;line++) {
            int dark=0;
            for (int yy=h/2-20+line*20;yy<h/2+line*20;yy++)
                for (int xx=0;xx<w;xx++)
                    if ((px[yy*w+xx]&0xFFFFFF)==0) dark++;
            assertTrue("第"+(line+1)+"行没有文字",dark>0);
        }
    }

    @Test
    public void bestRecordIsCreatedReplacedWhenBeatenAndReadAtStart() throws Exception {
        assertEquals("0",record());
        waitdead();
        // The stored score is ticks × 50, written at death; the first read gives "0".
        assertEquals(Integer.toString(ticks()*50),record());
        // 记录库里的值比这一轮好：死亡时重读，不覆盖
        RecordStore rs=RecordStore.openRecordStore("hightscore",false);
        // A stored value higher than this round's score must survive checkrecord and be copied
        // into the view's hightscore field.
        rs.setRecord(1,"99999999".getBytes(),0,8);
        rs.closeRecordStore();
        view.checkrecord();
        assertEquals("99999999",record());
        assertEquals(99999999,((Integer)get(view,"hightscore")).intValue());
        // 启动时读取已有记录
        SkyView next=new SkyView(man,new Ship(),slugs);
        assertEquals(99999999,((Integer)get(next,"hightscore")).intValue());
    }

    @Test
    public void fireWhileAlivePausesAndFireAgainResumesTheSameRound() throws Exception {
        key(Canvas.FIRE);
        Thread.sleep(100);
        int t=ticks();
        // 让线程空转一会儿再按 FIRE
        Thread.sleep(2500);
        assertEquals(t,ticks());
        assertFalse(ship.isdead());
        key(Canvas.FIRE);
        Thread.sleep(300);
        assertTrue(ticks()>t);
    }

    @Test
    public void fireAfterDeathStartsANewRound() throws Exception {
        waitdead();
        Thread.sleep(2500);
        key(Canvas.FIRE);
        assertFalse(ship.isdead());
        assertEquals(view.getWidth()/2,ship.getposx());
        assertEquals(view.getHeight()/2,ship.getposy());
        assertEquals(20,slugs.getslugsnum());
        Thread.sleep(300);
        assertTrue(ticks()>0);
    }

    @Test
    public void hostPauseAndResumeShowTheGameAgainAndFireResumes() throws Exception {
        // Calls the host's pauseApp and startApp directly; after resuming, the view is current
        // again but stays paused until FIRE.
        MIDletBridge.getMIDletAccess(man).pauseApp();
        Thread.sleep(100);
        int t=ticks();
        MIDletBridge.getMIDletAccess(man).startApp();
        assertSame(view,Display.getDisplay(man).getCurrent());
        Thread.sleep(200);
        assertEquals(t,ticks());
        key(Canvas.FIRE);
        Thread.sleep(300);
        assertTrue(ticks()>t);
    }

    @Test
    public void gameAEndsTheThreadAndDestroysTheMidlet() throws Exception {
        key(Canvas.FIRE);
        Thread.sleep(2500);
        // GAME_A, sent while paused, must end the game thread within 2 s and stop the MIDlet from
        // being the current one.
        key(Canvas.GAME_A);
        Thread thread=(Thread)get(view,"thread");
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertNotSame(man,MIDletBridge.getCurrentMIDlet());
    }
}
