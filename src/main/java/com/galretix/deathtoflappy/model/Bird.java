/*
 * Models one bird: its physics projectile, status flags (visible, knocked, dead, cooking, cooked),
 * shock counters, nest assignment and, for the zombie type, a list of spear projectiles.
 * navigateToNew steers the bird on each call. It sets horizontal speed against a target x, finds
 * the nearest pipe and the next pipe ahead, and picks a target height. It then decides whether to
 * flap and vetoes that flap when willBirdCollide predicts a pipe hit within 150 ms. setDead can
 * revive a zombie at once, resetting its state and queuing sound and smoke events on the model.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

import java.util.ArrayList;
import java.util.List;

public class Bird {	
	private boolean isVisible;
	private boolean isCooking;
	private boolean isCooked;
	private boolean isKnocked;
	private int initialShockHealth;
	private long shockTime;
	private int shockHealth;
	private float origXVel;	
	private float crowXVel;
	private int knockDir;
	private Const.BIRDTYPE birdType;
	
	private Projectile birdProj;	
	private boolean isDead;
	private float nestDist;
	/**
	 * Wall-clock milliseconds of the last zombie revival; 0 until then, and navigateToNew treats
	 * any value above 0 as zombie mode.
	 */
	private long zombieMode;
	
	/**
	 * Counts revivals; setDead only revives while this is below 10, so a zombie comes back at most
	 * 10 times.
	 */
	private int zombieDeaths;
	/**
	 * Game time of the last vetoed jump; jumps stay suppressed for under 100 ms after it while a
	 * pipe is within 2 m.
	 */
	private long stopJumpTime;
	//Spears
	private List<Projectile> listSpearProj;
	private Nest birdNest;
	
	/**
	 * Not final, so changing it alters the cruise speed navigateToNew gives every bird.
	 */
	public static float BASE_VEL = 4.0f;
	
	public final static float RADIUS = 0.4f;
	public final static float BIRD_VEL = 4.0f;
	public final static float CROW_VEL = 5.0f;
	/**
	 * Upward speed willBirdCollide assumes for a predicted jump; the flap navigateToNew actually
	 * applies is 6.890625.
	 */
	public final static float JUMP_VEL = 7.65625f;

	public Bird(Const.BIRDTYPE type) {		
		birdType = type;
		isVisible = true;
		birdProj = new Projectile();
		knockDir = 0;
		zombieMode = 0;
		zombieDeaths = 0;
		stopJumpTime = 0;
		// Shock health starts at 100 while initialShockHealth stays 0 until set.
		shockHealth = 100;
		
		if (type == Const.BIRDTYPE.ZOMBIE)
		{
			// Only zombie birds get a spear list; for other types it stays null, so addSpear must
			// only be called on zombies.
			listSpearProj = new ArrayList<Projectile>();
		}
	}
	
	public long getZombieMode() {
		return zombieMode;
	}

	public void setZombieMode(long zombieMode) {
		this.zombieMode = zombieMode;
	}

	
	public int getInitialShockHealth() {
		return initialShockHealth;
	}

	public void setInitialShockHealth(int initialShockHealth) {
		this.initialShockHealth = initialShockHealth;
	}
	
	public long getShockTime() {
		return shockTime;
	}

	public void setShockTime(long shockTime) {
		this.shockTime = shockTime;
	}
	
	public int getShockHealth() {
		return shockHealth;
	}

	public void setShockHealth(int health) {
		this.shockHealth = health;
	}	
	
	public void setOrigXVel(float val) {
		origXVel = val;
	}
	
	public void setCrowXVel(float val) {
		crowXVel = val;
	}
	
	public Nest getBirdNest() {
		return birdNest;
	}

	public void setBirdNest(Nest birdNest) {
		this.birdNest = birdNest;
		// Rerolled on each assignment: 0.5 + n * 0.01 with n in 0..449 gives 0.5 to 4.99 m.
		nestDist = 0.5f + (float)MathUtil.rand.nextInt(450) * 0.01f;
	}	
	
	public Projectile getBirdProj() {
		return birdProj;
	}

	public void setBirdProj(Projectile birdProj) {
		this.birdProj = birdProj;
	}	
	
	public float getScreenX(float offSet)
	{
		return (birdProj.getX() * Const.PIXELS_PER_METER) + offSet;
	}
	
	public float getScreenY()
	{
		// The y axis is flipped, so y = 0 m maps to NATIVE_HEIGHT, the bottom edge.
		return Const.NATIVE_HEIGHT - (birdProj.getY() * Const.PIXELS_PER_METER);
	}
	
	public float getRotDegrees() {
		//-0.65 and 0.65 clamp the scaled Vy.
		float r = Math.max(-0.65f, Math.min(0.65f, -birdProj.getVy() / 12.25f));
		// Scaling caps the tilt at ±58.5 degrees; for example Vy = 6.125 gives -0.5, so -45
		// degrees for a rising bird.
		r = r * 90.0f;

		// A knocked bird drops the velocity tilt and shows its spin R, in radians, as degrees.
		if (isKnocked()) {
			r = birdProj.getR() * 180.0f / (float)Math.PI;
		}
		
		else if (getBirdNest() != null) {
			// A nested bird also shows its spin rather than the velocity tilt.
			r = birdProj.getR() * 180.0f / (float)Math.PI;
		}
		
		return r;
	}
	
	/**
	 * Predicts where the bird will be after deltaTime under constant acceleration and tests its
	 * circle against one pipe. It returns false for a null pipe, a zero delta, a pipe more than 9
	 * m away in x, or a dead, knocked or invisible bird.
	 */
	public boolean willBirdCollide(Pipe p, boolean bJump, float deltaTime) {
		boolean bResult = false;
	
		float bX = getBirdProj().getX();
		float bY = getBirdProj().getY();
		
		float bvX = getBirdProj().getVx();
		float bvY = getBirdProj().getVy();
		
		float baX = getBirdProj().getAx();
		float baY = getBirdProj().getAy();
		
		if (bJump) {
			//Give an initial Vy.
			bvY = JUMP_VEL;
		}

		// For example, with t = 0.1 and a jump, y moves by 0.765625 + 0.005 * Ay.
		float fX = bX + (bvX * deltaTime) + (0.5f * baX * (float)Math.pow(deltaTime, 2));
		float fY = bY + (bvY * deltaTime) + (0.5f * baY * (float)Math.pow(deltaTime, 2));	
		
		if (p != null && deltaTime != 0.0f) {
			
			if (Math.abs(p.getPipeProj().getX() - bX) > 9.0f) {
				return false;
			}
			
			if (!isDead() && !isKnocked() && isVisible()) {
				// These offsets, scaled again by Pipe.PIPE_SCALE, place the column's sides and gap
				// edges relative to the pipe's projectile position.
				float meterScaleFactor = 0.8181818f;
				
				float lxf1 = -0.040f * meterScaleFactor;
				float lyf1 = 0.190f * meterScaleFactor;
				float lxf2 = 0.047f * meterScaleFactor;
				float uyf1 = -0.190f * meterScaleFactor;
				
				float lowH = 8.0f;
				// The lower edge sits at pipe Y plus offset plus (8 - lowerHeight); the upper edge
				// uses (8 + upperHeight).
				lowH -= p.getLowerHeight();
				
				float upH = 8.0f;
				upH += p.getUpperHeight();
				
				float lx1 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf1);
				float lx2 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf2);
				float ly1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * lyf1) + lowH;

				float uy1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * uyf1) + upH;
				
				boolean bHitFront = false;
				boolean bHitBack = false;

				// A front hit needs the leading edge fX + RADIUS inside the column; for example,
				// with lx1 = 10 and fX = 9.8, 10.2 qualifies if below lx2. A back hit tests the
				// trailing edge fX - RADIUS instead.
				if ((fX + RADIUS) > lx1 && (fX + RADIUS) < lx2) {
					//front hit
					if ((fY - RADIUS) < ly1) {
						bHitFront = true;
					} else if ((fY + RADIUS) > uy1) {
						bHitFront = true;
					}
				} else if ((fX - RADIUS) > lx1 && (fX - RADIUS) < lx2) {
					//back hit
					if ((fY - RADIUS) < ly1) {
						bHitBack = true;
					} else if ((fY + RADIUS) > uy1) {
						bHitBack = true;
					}
				}

				if (!bHitFront && !bHitBack) {
					bResult = false;
				} else {
					bResult = true;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}		
		
		return bResult;
	}	

	// The AI.  Based on a simple extrapolation based on best chance of colliding with a pipe.
	public void navigateToNew(FlappyModel model, float xpos, float ypos)
	{
		// pProx is the pipe nearest in x on either side; pNext is the nearest one strictly ahead.
		// minX stays 1000 when there are no pipes.
		Pipe pProx = null;
		Pipe pNext = null;
		float minX = 1000.0f;
		
		// Ahead of xpos - 0.5 the bird slows to 3.75 with BASE_VEL at 4; behind xpos - 4 it speeds
		// to 4.00–4.49. In between, Vx is left as it is.
		if (getBirdProj().getX() > xpos - 0.5f) {
			getBirdProj().setVx(BASE_VEL - 0.25f);
		} else if (getBirdProj().getX() < (xpos - 4.0f)) {
			getBirdProj().setVx(BASE_VEL + ((float)MathUtil.rand.nextInt(50) * 0.01f));
		}
		
		for (Pipe p : model.getWorld().getListPipes())
		{			
			if (Math.abs(p.getPipeProj().getX() - getBirdProj().getX()) < minX)
			{
				minX = Math.abs(p.getPipeProj().getX() - getBirdProj().getX());
				pProx = p;
			}
		}
		
		for (Pipe p : model.getWorld().getListPipes())
		{
			if (p.getPipeProj().getX() > getBirdProj().getX()) {
				if (pNext == null) {
					pNext = p;
				} else {
					if (p.getPipeProj().getX() < pNext.getPipeProj().getX()) {
						pNext = p;
					}
				}
			}
		}
		
		if (pNext != null && ((pNext.getPipeProj().getX() - getBirdProj().getX()) < 9.0f))
		{
			// A next pipe within 9 m ahead replaces the caller's ypos with pipe Y + 7.5.
			ypos = (8.0f + pNext.getPipeProj().getY()) - 0.5f;
		}
		
		//AI
		boolean bJump = false;
		float targetYMargin = 0.5f;
		
		if (getBirdProj().getY() < ypos - targetYMargin) {
			// Far below the target (over 2 m) the bird flaps while Vy is at most half of JUMP_VEL;
			// closer in, it flaps only once level or falling.
			if (Math.abs(getBirdProj().getY() - (ypos - targetYMargin)) > 2.0f &&  getBirdProj().getVy() <= 3.828125f) {
				bJump = true;
			}
			else {						
				if (getBirdProj().getVy() <= 0.0f)
				{
					bJump = true;
				}
			}
		}
		
		//Do some advanced collision checking.
		if (pProx != null && bJump && 
			model.getGameTime() - stopJumpTime > 100)
		{			
			//Predict 50ms, 100ms, 150ms
			if (willBirdCollide(pProx, bJump, 0.05f) ||
				willBirdCollide(pProx, bJump, 0.1f) ||
				willBirdCollide(pProx, bJump, 0.15f))
			{
				// Any of the three predicted hits starts a veto; new predictions are skipped until
				// 100 ms of game time have passed.
				stopJumpTime = model.getGameTime();
			}
		}
		
		//Too close, may collide.
		if (model.getGameTime() - stopJumpTime < 100 && 
			minX < 2.0f)
		{
			// The veto only applies while the nearest pipe is within 2 m.
			bJump = false;
		}
			
		if (bJump) {
			if (isDead() || isKnocked()) {
				// Dead or knocked birds never flap; in zombie mode they bounce off the floor
				// instead, clamped to y = 0.4 with an upward kick.
				if (getZombieMode() > 0)
				{
					if (getBirdProj().getY() < 0.4f)
					{
						getBirdProj().setY(0.4f);
						getBirdProj().setVy(6.890625f);
					}
				}
			} else {
				//Fly to 16 and that is it.
				if (getBirdProj().getY() < 16.0f) {
					// Living birds only flap below y = 16 m, which caps how high jumping can take
					// them.
					getBirdProj().setVy(6.890625f);
				}
			}
		} else {
			// The zombie floor bounce applies whether or not a jump was chosen.
			if (getZombieMode() > 0)
			{
				if (getBirdProj().getY() < 0.4f)
				{
					getBirdProj().setY(0.4f);
					getBirdProj().setVy(6.890625f);
				}
			}
		}
	}

	public boolean isDead() {
		return isDead;
	}

	/**
	 * Stores the flag; a dead zombie with fewer than 10 revivals that World.canZombify allows is
	 * then brought back.
	 */
	public void setDead(FlappyModel model, boolean isDead) {
		this.isDead = isDead;
		
		//Zombie stuff
		if (getBirdType() == Const.BIRDTYPE.ZOMBIE && isDead && zombieDeaths < 10)
		{
			if (World.canZombify(model, this))
			{
				//Resurrects the Zombie!
				zombieMode = System.currentTimeMillis();
				setKnocked(false);
				setVisible(true);
				setCooked(false);
				// Overrides the death just stored, so callers see a live bird after a successful
				// revival.
				this.isDead = false;
				setShockHealth(100);
				setShockTime(0);
				setInitialShockHealth(100);
				zombieDeaths++;
				// Sound and smoke are queued only while fewer than three zombie sounds are counted
				// and the bird's screen x lies within -54 to 594 pixels.
				if (ModelHelper.getEventTypeCount(model, Const.EVENT.SOUND_ZOMBIE) < 3)
				{
					float xScreenPos = getScreenX(model.getWorld().getViewOffsetX());
					if (!(xScreenPos < -54.0f ||
						 xScreenPos > 594.0f))
					{
						model.addEvent(new ModelEvent(Const.EVENT.SOUND_ZOMBIE, 500L));
						ModelEvent smokeEvt = new ModelEvent(Const.EVENT.FX_SMOKE, 1500L);
						// Smoke is placed at the bird's position in meters, not in pixels.
						smokeEvt.xpos = getBirdProj().getX();
						smokeEvt.ypos = getBirdProj().getY();
						
						model.addEvent(smokeEvt);
					}
				}
			}
		}
	}
	
	public void addSpear(float xPos, float yPos, boolean isDown)
	{
		Projectile proj = new Projectile();
		proj.setX(xPos);
		proj.setY(yPos);
				
		if (isDown == false)
		{
			// The bird's rotation is turned back into radians and subtracted from π for an upward
			// spear or 2π for a downward one; a rotation of 0 gives π or 2π.
			proj.setR((float)Math.PI - (getRotDegrees() * (float)Math.PI / 180.0f));
		}
		else
		{
			proj.setR((2.0f * (float)Math.PI) - (getRotDegrees() * (float)Math.PI / 180.0f));	
		}
		
		listSpearProj.add(proj);
	}	

	public List<Projectile> getListSpearProj() {
		return listSpearProj;
	}

	public boolean isKnocked() {
		return isKnocked;
	}

	public void setKnocked(boolean isKnocked) {
		this.isKnocked = isKnocked;
	}

	public int getKnockDir() {
		return knockDir;
	}

	public void setKnockDir(int knockDir) {
		this.knockDir = knockDir;
	}
	
	public Const.BIRDTYPE getBirdType() {
		return birdType;
	}

	public float getNestDist() {
		return nestDist;
	}

	public void setNestDist(float nestDist) {
		this.nestDist = nestDist;
	}	
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isCooked() {
		return isCooked;
	}

	public void setCooked(boolean isCooked) {
		this.isCooked = isCooked;
	}

	public boolean isCooking() {
		return isCooking;
	}

	public void setCooking(boolean isCooking) {
		this.isCooking = isCooking;
	}
}
