/*
 * Keeps up to 50 projectiles of 3x3 pixels, each with a position and a per-tick velocity aimed at
 * the Ship. move() reads the ship's position, advances the first slugsnum slugs, and respawns at a
 * random edge with a fresh aim any slug that went more than 10 pixels off screen. It then calls
 * die() on the ship when a slug corner falls in a small box around it. The active count starts at
 * 20 and incslugsnum() adds one whenever tcount, raised by each move(), has reached 40.
 */
import java.util.Random;

public class Slugs {
   
   private Ship oShip;
   private int shipposx,shipposy;
   private int pos[][];
   private int vec[][];
   private int deltax,deltay;
   private int tcount;
   private int screenw,screenh;
   private Random random;
   private int slugsnum;
   private final int maxslugs=50;
   private final int initslugs=20;
   private final int width=3,height=3;
   private final int shootpar1=10,shootpar2=30;
   private final int incrate=40;
   
   public Slugs(Ship oShip){
      this.oShip=oShip;
      tcount=1;
      screenw=100;screenh=100;
      random=new Random();
      pos=new int[maxslugs][2];
      vec=new int[maxslugs][2];
      init();
   }
   
   public void init(){
      for (int i=0;i<maxslugs;i++){
         // -11 lies past the -10 margin, so a slot that becomes active later is respawned by
         // checkslugs on its first move.
         pos[i][0]=-11;
         pos[i][1]=-11;
         vec[i][0]=0;
         vec[i][1]=0;
      }
      slugsnum=initslugs;
   }
   
   public int getwidth(){
      return width;
   }
   
   public int getheight(){
      return height;
   }
   
   public void move(){
      //首先获取飞机的位置
      setshippos();
      //计算新的位置
      for(int i=0;i<slugsnum;i++){
         pos[i][0]=pos[i][0]+vec[i][0];
         pos[i][1]=pos[i][1]+vec[i][1];
      }
      //检查问题
      checkslugs();
      //投弹计数器
      tcount++;
   }
   
   protected void checkslugs(){
      //首先检查是否跑到边界以外
      for (int i=0;i<slugsnum;i++){
         if ((pos[i][0]<-10)||(pos[i][0]>screenw+10)||(pos[i][1]<-10)||(pos[i][1]>screenh+10)){
            setpos(i);
            setvec(i);
         }
      }
      //再检查是否击中目标
      for(int i=0;i<slugsnum;i++){
         // A hit needs a left or right slug edge strictly within 2 pixels of the ship's x and a
         // top or bottom edge strictly between 1 above and 3 below its y; this branch tests the
         // left edge.
         if (((pos[i][0]>shipposx-2)&&(pos[i][0]<shipposx+2))
               &&(((pos[i][1]>shipposy-1)&&(pos[i][1]<shipposy+3))
                  ||((pos[i][1]+height>shipposy-1)&&(pos[i][1]+height<shipposy+3))))
            oShip.die();
         else if (((pos[i][0]+width>shipposx-2)&&(pos[i][0]+width<shipposx+2))
                  &&(((pos[i][1]>shipposy-1)&&(pos[i][1]<shipposy+3))
                     ||((pos[i][1]+height>shipposy-1)&&(pos[i][1]+height<shipposy+3))))
            oShip.die();
      }
   }
   
   public int getposx(int i){
      return pos[i][0];
   }
   
   public int getposy(int i){
      return pos[i][1];
   }
   
   public int getslugsnum(){
      return slugsnum;
   }
   
   protected void setpos(int i){
      // nextInt()%4 ranges from -3 to 3, so abs gives a side from 0 to 3.
      switch (Math.abs(random.nextInt()%4)){
      case 0: //top
         pos[i][0]=Math.abs(random.nextInt())%(screenw+10);
         pos[i][1]=-(Math.abs(random.nextInt())%10);
         break;
      case 1://right
         pos[i][0]=screenw+Math.abs(random.nextInt())%10;
         pos[i][1]=Math.abs(random.nextInt())%(screenh+10);
         break;
      case 2://bottom
         pos[i][0]=Math.abs(random.nextInt())%(screenw+10)-10;
         pos[i][1]=Math.abs(random.nextInt())%10+screenh;
         break;
      case 3://left
         pos[i][0]=-(Math.abs(random.nextInt())%10);
         pos[i][1]=Math.abs(random.nextInt())%(screenh+10)-10;
         break;
      }
   }
   
   protected void setvec(int i){
      deltax=shipposx-pos[i][0];
      deltay=shipposy-pos[i][1];
      // Integer division by 30 sets speed: deltas of 95 and 40 give a velocity of 3,1.
      vec[i][0]=deltax/shootpar2;
      vec[i][1]=deltay/shootpar2;
      // When both deltas are under 30 in size the velocity would be zero; a unit step is forced on
      // x if deltax is the larger signed value, otherwise on y, toward the ship.
      if ((vec[i][0]==0)&&(vec[i][1]==0)){
         if (deltax>deltay){
            if(deltax>0) vec[i][0]=1;
            else vec[i][0]=-1;
         }
         else{
            if (deltay>0) vec[i][1]=1;
            else vec[i][1]=-1;
         }
      }
   }
   
   /**
    * Only the first 20 slugs are aimed here, at the ship's current position; later ones start at
    * -11 and are placed by checkslugs.
    */
   public void setscreen(int x,int y){
      screenw=x;
      screenh=y;
      setshippos();
      for (int i=0;i<initslugs;i++){
         setpos(i);
         setvec(i);
      }
   }
   
   public void incslugsnum(){
      // Starting from 1, tcount reaches 40 after 39 moves and is reset to 1, so one slug is added
      // every 39 ticks.
      if (tcount>=incrate) {
         slugsnum++;
         // The count is capped at 50, the size of pos and vec.
         if (slugsnum>maxslugs)
            slugsnum=maxslugs;
         tcount=1;
      }
   }
   
   protected void setshippos(){
      shipposx=oShip.getposx();
      shipposy=oShip.getposy();
   }
}
