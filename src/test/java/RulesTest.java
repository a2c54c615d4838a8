/*
 * Unit-tests Ship and Slugs on a 176×208 screen without the emulator: ship movement and clamping,
 * slug placement and aiming, slug count growth, and the hit box. Slugs takes the Ship so it can
 * aim at it and kill it. The hit test writes straight into the private pos and vec arrays through
 * ManTest.get.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * 飞船与飞行物体的规则：边界、投放与瞄准、数目上限、击中范围。
 */
public class RulesTest {

    @Test
    public void shipMovesTwoPerHeldDirectionClampedAndNotWhenDead() {
        Ship s=new Ship();
        s.setscreen(176,208);
        // setscreen centres the ship: 176/2 = 88 and 208/2 = 104.
        assertEquals(88,s.getposx());
        assertEquals(104,s.getposy());
        s.left=true;
        s.up=true;
        s.move();
        // One move with left and up held takes 88→86 and 104→102.
        assertEquals(86,s.getposx());
        assertEquals(102,s.getposy());
        for (int i=0;i<100;i++) s.move();
        // Another 100 moves would reach 86-200 = -114, but the position clamps at 0.
        assertEquals(0,s.getposx());
        assertEquals(0,s.getposy());
        s.left=false;
        s.up=false;
        s.right=true;
        s.down=true;
        for (int i=0;i<200;i++) s.move();
        // The upper clamp is the screen size itself (176, 208), not size minus one.
        assertEquals(176,s.getposx());
        assertEquals(208,s.getposy());
        // Once dead, the ship ignores its direction flags.
        s.die();
        s.left=true;
        s.right=false;
        s.move();
        assertEquals(176,s.getposx());
    }

    @Test
    public void slugsArePlacedJustOffTheEdgesAndAimedAtTheShip() {
        Ship s=new Ship();
        s.setscreen(176,208);
        Slugs g=new Slugs(s);
        g.setscreen(176,208);
        for (int round=0;round<20;round++) {
            g.init();
            // 第一次移动：越界的（-11）重新投放并瞄准飞船
            g.move();
            long[] d=new long[20];
            for (int i=0;i<20;i++) {
                int x=g.getposx(i),y=g.getposy(i);
                // Re-placed slugs lie within 10 of the screen on every side and on or outside an
                // edge, never inside.
                assertTrue(x>=-10&&x<=186&&y>=-10&&y<=218);
                assertTrue("飞行物体"+i+"在画面内: "+x+","+y,x<=0||x>=176||y<=0||y>=208);
                // Squared distance from the ship at (88,104), held in long.
                d[i]=(long)(x-88)*(x-88)+(long)(y-104)*(y-104);
            }
            g.move();
            for (int i=0;i<20;i++) {
                int x=g.getposx(i),y=g.getposy(i);
                // The next move must bring every slug strictly closer to the ship.
                assertTrue("飞行物体"+i+"没有飞向飞船",(long)(x-88)*(x-88)+(long)(y-104)*(y-104)<d[i]);
            }
        }
    }

    @Test
    public void oneSlugJoinsEveryFortyTicksUpToFifty() {
        Ship s=new Ship();
        s.setscreen(176,208);
        Slugs g=new Slugs(s);
        g.setscreen(176,208);
        int last=20,changes=0;
        for (int tick=1;tick<=3000;tick++) {
            g.move();
            for (int i=0;i<last;i++)
                assertTrue(g.getposx(i)>=-10&&g.getposx(i)<=186&&g.getposy(i)>=-10&&g.getposy(i)<=218);
            g.incslugsnum();
            int n=g.getslugsnum();
            // The count stays 20 through tick 38 and grows by at most one per tick; 3000 ticks
            // give exactly 30 steps, from 20 to the cap of 50.
            if (tick<39) assertEquals(20,n);
            assertTrue(n==last||n==last+1);
            if (n!=last) changes++;
            last=n;
        }
        assertEquals(50,last);
        assertEquals(30,changes);
    }

    @Test
    public void aSlugTouchingTheShipBoxKillsIt() throws Exception {
        // 前四个碰到飞船（左、右、上、下边缘），后四个擦身而过
        int[][] cases={{87,104},{84,104},{88,102},{89,101},{93,104},{83,104},{88,100},{88,108}};
        Ship s=new Ship();
        Slugs g=new Slugs(s);
        g.setscreen(176,208);
        int[][] pos=(int[][])ManTest.get(g,"pos");
        int[][] vec=(int[][])ManTest.get(g,"vec");
        for (int k=0;k<cases.length;k++) {
            // init revives the ship after an earlier hit, and setscreen re-centres it.
            s.init();
            s.setscreen(176,208);
            for (int i=0;i<20;i++) {
                // Only slug 0 is at the case position; the other slugs are parked still at
                // (-5,-5), far from the ship, so only slug 0 can decide the outcome.
                pos[i][0]=i==0?cases[k][0]:-5;
                pos[i][1]=i==0?cases[k][1]:-5;
                vec[i][0]=0;
                vec[i][1]=0;
            }
            g.move();
            assertEquals(cases[k][0]+","+cases[k][1],k<4,s.isdead());
        }
    }
}
