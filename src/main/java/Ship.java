/**
 * Holds the player's position and whether it is dead; key handlers set the public
 * up/down/left/right flags, and each move() shifts the position 2 pixels per set flag, clamped to
 * 0 through the screen size. die() freezes movement. setscreen() stores the bounds and recentres
 * the ship, so it must follow init() to replace the 100x100 default.
 */
public class Ship {
   
   private int posx,posy;
   private boolean isdead;
   private int screenw,screenh;
   private final int step=2;
   public boolean up,down,left,right;
   
   public Ship(){
      init();
   }
   
   public void init(){
      screenw=100;screenh=100;
      posx=40;
      posy=40;
      isdead=false;
      up=false;down=false;left=false;right=false;
   }

   public int getposx(){
      return posx;
   }
   
   public int getposy(){
      return posy;
   }
   
   public void move(){
      if (isdead) return;
      if (up) {
         posy=posy-step;
         if (posy<0) posy=0;
      }
      if (down){
         posy=posy+step;
         if (posy>screenh) posy=screenh;
      }
      if (left){
         posx=posx-step;
         if (posx<0) posx=0;
      }
      if (right){
         posx=posx+step;
         if (posx>screenw) posx=screenw;
      }
   }
   
   public void die(){
      isdead=true;
   }
   
   public boolean isdead(){
      return isdead;
   }
   
   public void setscreen(int x,int y){
      screenw=x;
      screenh=y;
      posx=screenw/2;
      posy=screenh/2;
   }
}
