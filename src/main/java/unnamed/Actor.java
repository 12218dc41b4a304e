package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor
{
  public int x;
  public int y;
  public int[] attrs;
  public int mode; // 0, 1: enemies / 2: falling fruit
  public int variant;
  private final GameScreen owner;
  
  public Actor(GameScreen screen)
  {
    owner = screen;
    attrs = new int[9];
    for(int i=0; i<attrs.length; i++)
      attrs[i] = 0;
  } // constructor
  
  public final int outcode(int pointX, int pointY, int wall)
  {
    int outcode = 0;

    int l = owner.wallLeft[wall] - owner.actorSizes[attrs[2]]/2;
    int u = owner.wallTop[wall] - owner.actorSizes[attrs[2]]/2;      
    int r = owner.wallRight[wall] + owner.actorSizes[attrs[2]]/2;
    int d = owner.wallBottom[wall] + owner.actorSizes[attrs[2]]/2;
      
    if (pointX <  l)
      outcode |= 0x01;
    if (pointY <  u)
      outcode |= 0x02;
    if (pointX > r)
      outcode |= 0x04;
    if (pointY > d)
      outcode |= 0x08;
      
    return outcode;
  } // outcode()   
  
  public final void move()
  {
    // Moves the actor by its velocity (attrs[0], attrs[1]). The path is clipped against every
    // wall, widened by half the actor's size, so the actor's centre can be treated as a point. At
    // each hit, the rest of the path is mirrored off that wall and the pass repeats until a whole
    // pass finds no hit.
    int startX = x, endX = x + attrs[0];	// processed point!
    int startY = y, endY = y + attrs[1];
    int result = 0;
    int hitSide = 0;
    int side = 0;
    
    do
    {
      result = 1;
      
      // next two are used to store the current minimum so far!
      int hitX = endX;
      int hitY = endY;      
      
      // STEP 1: see if line enters ANY part of ANY map unit...
      for(int wall=0; wall<owner.wallCount; wall++)
      {
        // Clipping changes e and f, so each wall starts again from the unclipped segment.
        int e = startX, f = startY, g = endX, h = endY;
        int outcode1 = outcode(e, f, wall);
        int outcode2 = outcode(g, h, wall);
        int accept = 0;        

        // Both ends lie beyond the same side of this wall, so the path cannot touch it.
        if((outcode1 & outcode2) != 0)
          accept = 1;
        
        // if the path may cross this wall, clip it against the wall...
        if(accept == 0 && outcode1 != 0)
        {
          // calculate the current wall boundaries
          int l = owner.wallLeft[wall] - owner.actorSizes[attrs[2]]/2;
          int u = owner.wallTop[wall] - owner.actorSizes[attrs[2]]/2;      
          int r = owner.wallRight[wall] + owner.actorSizes[attrs[2]]/2;
          int d = owner.wallBottom[wall] + owner.actorSizes[attrs[2]]/2;      
          
          while(outcode1 != 0 && accept == 0)
          {
            if((outcode1 & 0x1)!=0)
            {
              // outcode1 has this bit and outcode2 does not, so g differs from e and the division
              // is defined. The long keeps the product from overflowing int.
              f+=((long)(h-f) * (l-e) / (g-e));
              e=l;
              side = 0;	// store this for later as well!
            }        
            else if((outcode1 & 0x2)!=0)
            {
              e+=((long)(g-e) * (u-f) / (h-f));
              f=u;
              side = 1;	// store this for later as well!              
            }
            else if((outcode1 & 0x4)!=0)
            {
              f+=((long)(h-f) * (r-e) / (g-e));
              e=r;
              side = 2;	// store this for later as well!              
            }
            else if((outcode1 & 0x8)!=0)
            {
              e+=((long)(g-e) * (d-f) / (h-f));
              f=d;
              side = 3;	// store this for later as well!              
            }
            outcode1 = outcode(e, f, wall);
            accept = ((outcode1 & outcode2)!=0?1:0);
          } // while()
          
          // if we got to here, it means we pretty much have hit a point!
          if(outcode1 == 0)
          {
            // there's one last thing to do! compare the current point to the best current point...
            switch(side)
            {
              case 0: // left side
                if(e <= hitX)
                {
                  hitX = e;
                  hitY = f;
                  hitSide = 0;
                }
                break;
              case 1: // upper side
                if(f <= hitY)
                {
                  hitX = e;
                  hitY = f;
                  hitSide = 1;
                }
                break;
              case 2: // right side
                if(e >= hitX)
                {
                  hitX = e;
                  hitY = f;
                  hitSide = 2;
                }
                break;
              case 3: // lower side
                if(f >= hitY)
                {
                  hitX = e;
                  hitY = f;
                  hitSide = 3;
                }
                break;
            }
            
            // a hit was found, so the move has to be redone
            result=0;
          } // if contact
        }
      } // for()
      
      // STEP 2(optional): if the game detected a point in the previous step, then
      // restart another move with the new parameters...
      if(result==0)
      {
	// if horizontal...
        if(hitSide%2!=0)
        {
	  int restartY;
	  
	  if(hitSide==1)
	    restartY = hitY - 1;
	  else
	    restartY = hitY + 1;
	  
	  // The hit was on a top or bottom edge, so the y values differ and the division is defined.
	  int restartX = startX + (restartY - startY)*(endX - startX)/(endY - startY);
	  
	  startX = restartX;
	  startY = restartY;
	  // Mirrors the remaining vertical travel about the new start. For example, a path from y=100
	  // to y=200 meets a top at 150, so restartY is 149 and the new end is 149-51=98.
	  endY = restartY - (endY - restartY);
	  
          // reverse direction of ball if on horizontal wall
          if(hitSide==1)    // landed on top of a wall
            attrs[1] = this.mode == 0 ? -owner.bounceSpeeds[attrs[2]] : -attrs[1];
          else		// hit the underside of a wall
            attrs[1] = this.mode == 0 ? 0:-attrs[1];
        }
	else
	{
	  int restartX;
	  
	  if(hitSide==0)
	    restartX = hitX - 1;
	  else
	    restartX = hitX + 1;
	
	  int restartY = startY + (restartX - startX)*(endY - startY)/(endX - startX);
	  
	  endX = restartX - (endX - restartX);
	  startX = restartX;
	  startY = restartY;
	
          attrs[0]*=-1;
        }
      } // if()      
    } while(result != 1);    
    
    // The final end point is the one left after the last pass that found no hit.
    this.x = endX;
    this.y = endY;
  }
  
  /**
   * Always returns 1.
   */
  public final int update()
  {
    switch(mode)
    {
      case 0:	// enemies
      case 1:
        // attrs[6] is a wait countdown. While it is non-zero the actor does not move or hurt the
        // player.
        if(attrs[6]==0)	// not waiting
        {
          if(owner.freezeTimer==0)	// if allowed to move
          {
            move();
            if(this.mode==0)
            {
              // Gravity of 2 per update, with the speed capped at ±40.
              attrs[1] += 2;
              if(attrs[1] > 40)
                attrs[1] = 40;
              if(attrs[1] < -40)
                attrs[1] = -40;
            }
            
            if(owner.playerDying==0 && owner.invincibleTimer == 0) // if player not dying or invincible, collision detection
            {
              if(owner.intersects(owner.playerX, owner.playerY - 51, 26, 49, this.x, this.y, owner.actorSizes[attrs[2]]/2,
                owner.actorSizes[attrs[2]]/2))
              {
                boolean death = true;
                if(owner.shields > 0)
                {
                  owner.shields--;
                  death = false;
                  // A shield absorbs one hit, then gives 16 updates of invincibility.
                  owner.invincibleTimer = 16;	// brief invincibility after losing the shield
                } // if
                if(death)
                {
                  owner.playerVelocityY = -owner.bounceSpeeds[0];
                  owner.playerDying = 1;
                  owner.deathCounter = 0;
                  owner.playerState = 2;
                  owner.playSound(3,1);
                } // if
              }		// if
            } // if
          } // if
          
        } // if
        else // count down the wait
        {
          attrs[6]--;
        } // else
        break;
      case 2:	// fruit drop
        y+=20;
        // collision
        if(owner.tileMap[(x-25)/45][(y+45)/45]!=0 || owner.tileMap[(x)/45][(y+45)/45]!=0 ||
          owner.tileMap[(x+25)/45][(y+45)/45]!=0)
          y = ((y+45)/45)*45 - 45;
        if(owner.intersects(x, y, 45,45, owner.playerX, owner.playerY - 51, 26, 49))
        {
          attrs[8]=1;
          owner.explosionX[owner.explosionIndex] = x;
          owner.explosionY[owner.explosionIndex] = y;
          owner.explosionTimer[owner.explosionIndex] = 0;
          owner.explosionActive[owner.explosionIndex] = true;
          owner.explosionIndex++;
          // The explosion slots form a ring of 20, so the oldest one is overwritten.
          owner.explosionIndex%=20;
          
          owner.playSound(1,1);
          
          switch(variant)
          {
            case 0:
              owner.weaponType = 3;
              owner.weaponShots = 0;
              break;
            case 1:
              owner.weaponType = 1;
              break;
            case 2:
              owner.weaponType = 2;
              break;
            case 3:
              owner.weaponType = 4;
              owner.weaponTimer = 48;
              break;
            case 4:	// add fireworks effect!
              for(int jj=0; jj<10; jj++)
              {
                owner.explosionX[owner.explosionIndex] = GameScreen.random(800) + 100;
                owner.explosionY[owner.explosionIndex] = GameScreen.random(800) + 100;
                owner.explosionTimer[owner.explosionIndex] = -GameScreen.random(30);
                owner.explosionActive[owner.explosionIndex] = true;
                
                owner.explosionIndex++;
                owner.explosionIndex%=20;
              } // for
              // The loop walks backwards from the old end because die() appends new actors, and
              // those are then never visited here. attrs[8] is set after die(), since die() does
              // nothing once attrs[8] is set.
              for(int jj=owner.actors.size()-1; jj>=0; jj--)
              {
                Actor o = (Actor)owner.actors.elementAt(jj);
                if((o.mode==0 || o.mode ==1) && o.attrs[6] == 0 && o.attrs[2] > 0)
                {
                  o.die(true);
                  o.attrs[8]=1;
                } // if
              } // for
              break;
            case 5:
              owner.freezeTimer = 96;
              break;
            case 6:
              owner.timeLeft+=200;
              break;
            case 7:
              owner.shields=1;
              break;
            case 8:
              owner.addScore(100);
              break;
            case 9:
              owner.invincibleTimer=144;
              break;
            case 10:
              owner.powerUpTimer=144;
              break;
          } // switch
          
          return 1;          
        } // if
        break;
    } // switch
    return 1;
  }
  public final void render(Graphics g)
  {
    switch(this.mode)
    {
      case 0:
      case 1:
        // World units are scaled to screen pixels at 144/1000. For example, x=500 gives 72-6=66.
        int positionX = this.x*144/1000-6, positionY = this.y*144/1000+3;
        g.setClip(0, 7, 132, 138);
        // The animation frame is frozen while the actor is waiting.
        if(attrs[6]==0)
          attrs[7]=owner.frameCount/6 %owner.frameCounts[this.mode][attrs[2]];
        // While waiting, the actor blinks: it is shown for 6 ticks and hidden for 6.
        if(attrs[6]/6 %2==0)
        {
          int imageIndex = owner.variantImageStride[this.mode]*variant+owner.frameImages[this.mode][attrs[2]][attrs[7]];
          g.drawImage(owner.images[imageIndex], positionX,
            positionY, Graphics.HCENTER|Graphics.VCENTER);
        }
        break;
      case 2:
        positionX = this.x*144/1000-6;
        positionY = this.y*144/1000+3;
        g.setClip(0, 7, 132, 138);
        g.drawImage(owner.images[12+this.variant], positionX,
          positionY, Graphics.HCENTER|Graphics.VCENTER);
        break;
    } // switch
  }  
  /**
   * Always returns 0. attrs[8] guards the split and effects, so they run once.
   */
  public final int die(boolean silent)
  {
    if(this.attrs[8]==0)
    {
      if(this.variant!=2 && !silent)
      {
        if(this.attrs[2]>0)
        {        
          // spawn two smaller versions!
          for(int jj=0; jj<2; jj++)
          {
            Actor o = new Actor(this.owner);
            // D is half the size gap. The first child goes at x-D and the second at x, moving left
            // and right at the smaller size's speed.
            o.x = x - (owner.actorSizes[attrs[2]]-owner.actorSizes[attrs[2]-1]-1)/2 + (owner.actorSizes[attrs[2]]-owner.actorSizes[attrs[2]-1]-1)/2*jj;
            o.y = y;
            o.mode = mode;
            o.variant = variant;
            o.attrs[0] = -owner.horizontalSpeeds[this.mode][attrs[2]-1] + owner.horizontalSpeeds[this.mode][attrs[2]-1]*2*jj;
            o.attrs[2] = attrs[2]-1;
            o.attrs[1] = o.mode==0?-owner.bounceSpeeds[0]:-owner.launchSpeeds[mode][0];
            if(o.attrs[2] != 0)
            {
              o.attrs[3] = 1000;
              o.attrs[4] = 1000;
              o.attrs[5] = 1000;
              // Only the child's own size slot, attrs[size+2], is set. There is a 1 in 10 chance
              // it carries a fruit variant; 1000 means no fruit.
              o.attrs[o.attrs[2]+2] = GameScreen.random(10)==0?GameScreen.random(11):1000;
            } // if
            owner.actors.addElement(o);
          } // for()
          // spawn fruit!
          if(attrs[attrs[2]+2]!=1000)
          {
            Actor o = new Actor(this.owner);
            o.x = this.x;
            o.y = this.y;
            o.mode = 2;
            o.variant = attrs[attrs[2]+2];
            owner.fruits.addElement(o);
          }
        } // if
      }
      else if(this.attrs[2]>0)	// spawn a certain number of the smallest version!
      {
        // This branch runs for variant 2 or a silent death. It bursts into 2^size of the smallest
        // actors; size 3 gives 8.
        int number = 1;
        // 2 to the power of the size
        for(int jj=this.attrs[2];jj>0;jj--)
          number *= 2;
        
        for(int jj=0; jj<number; jj++)
        {
          Actor o = new Actor(this.owner);
          // random(1000)/1000 scales D, so each piece lands between x-D and x, and likewise for y.
          o.x = x - (owner.actorSizes[attrs[2]]-owner.actorSizes[0]-1)/2 + (owner.actorSizes[attrs[2]]-owner.actorSizes[0]-1)/2*GameScreen.random(1000)/1000;
          o.y = y - (owner.actorSizes[attrs[2]]-owner.actorSizes[0]-1)/2 + (owner.actorSizes[attrs[2]]-owner.actorSizes[0]-1)/2*GameScreen.random(1000)/1000;
          o.mode = mode;
          o.variant = variant;
          // first half goes left, second half goes right
          o.attrs[0] = jj>=number/2? owner.horizontalSpeeds[this.mode][0]:-owner.horizontalSpeeds[mode][0];
          o.attrs[1] = o.mode==0?-owner.bounceSpeeds[0]:-owner.launchSpeeds[mode][0];
          o.attrs[2] = 0;
          o.attrs[3] = 1000;
          o.attrs[4] = 1000;
          o.attrs[5] = 1000;
          
          owner.actors.addElement(o);
        }
        
        // add a fruit if possible!
        if(!silent && attrs[attrs[2]+2]!=1000)
        {
          Actor o = new Actor(this.owner);
          o.x = x;
          o.y = y;
          o.mode = 2;
          o.variant = attrs[attrs[2]+2];
          owner.fruits.addElement(o);
        }       
      } // else
      // regardless, we also show the explosion animation
      owner.explosionX[owner.explosionIndex] = this.x;
      owner.explosionY[owner.explosionIndex] = this.y;
      owner.explosionTimer[owner.explosionIndex] = 0;
      owner.explosionActive[owner.explosionIndex] = true;
      owner.explosionIndex++;
      owner.explosionIndex%=20;
      
      for(int jj=0; jj<20; jj++)
      {
        owner.particleX[owner.particleIndex] = this.x + GameScreen.random(40) - 20;
        owner.particleY[owner.particleIndex] = this.y + GameScreen.random(40) - 20;
        owner.particleSize[owner.particleIndex] = GameScreen.random(2)+1;
        owner.particleVelocityX[owner.particleIndex] = GameScreen.random(40) - 20;
        owner.particleVelocityY[owner.particleIndex] = GameScreen.random(40) - 20;
        owner.particleLife[owner.particleIndex] = GameScreen.random(10)+5;
        owner.particleActive[owner.particleIndex] = true;
        owner.particleFlag[owner.particleIndex] = false;
        
        owner.particleIndex++;
        // The particle slots form a ring of 100.
        if(owner.particleIndex>=100)
          owner.particleIndex = 0;
      }
    } // if
    
    // This runs outside the attrs[8] guard, so points are awarded on every non-silent call.
    if(!silent)	// award the points for this size
      owner.addScore(owner.sizeScores[this.attrs[2]]);
    
    return 0;
  } // die() 
} // Actor
