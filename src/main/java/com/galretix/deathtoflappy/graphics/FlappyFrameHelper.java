/*
 * Draws one frame's game objects. Each static method reads the World from the FlappyModel, fetches
 * sprites from the MediaManager, builds an MVPMatrix for each object from its screen position,
 * rotation and scale, and draws it. Every method does nothing when the model has no world. Screen
 * x comes from each object's getScreenX with the world's view offset, and objects outside a fixed
 * x window are skipped. Within a method, later draws paint over earlier ones, so statement order
 * is layering order; the order of the three methods is left to the caller.
 */
package com.galretix.deathtoflappy.graphics;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.model.Bird;
import com.galretix.deathtoflappy.model.Cloud;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.GroundTuple;
import com.galretix.deathtoflappy.model.Nest;
import com.galretix.deathtoflappy.model.Pipe;
import com.galretix.deathtoflappy.model.PipeSpear;
import com.galretix.deathtoflappy.model.Spear;
import com.galretix.deathtoflappy.model.World;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;

import java.util.List;

public class FlappyFrameHelper {

    /**
     * Draws every visible bird except the player, then the player over a pulsing additive glow,
     * then a gray ghost in the first-tap state, and last a skull over any bird whose shock health
     * is below 100. getFirstBird must return a bird, because the player's position is read whether
     * or not it is visible.
     */
    public static void drawBirds(FlappyModel flappyModel, MediaManager mediaMgr){
        //===========LOAD MODEL==============
        World world = flappyModel.getWorld();
        //===================================


        // Load Resources
        if(world != null){
            Sprite sprBird1 = mediaMgr.getSprite(R.drawable.bird1_128);
            Sprite sprBird2 = mediaMgr.getSprite(R.drawable.bird2_128);
            Sprite sprBird3 = mediaMgr.getSprite(R.drawable.bird3_128);
            Sprite sprCrow = mediaMgr.getSprite(R.drawable.crow_128);
            Sprite sprZombie = mediaMgr.getSprite(R.drawable.zombie_128);

            Sprite sprBirdRoasted = mediaMgr.getSprite(R.drawable.bird_roasted);
            Sprite sprBirdSkull = mediaMgr.getSprite(R.drawable.bird_skull_128);

            // Draw AI Birds
            Bird firstBird = world.getFirstBird();
            // Shared base scale for all bird sprites; the glow and the ghost add to it.
            float bScale = 4.4f;
            for( Bird b : world.getListBirds() ){
                // The player is skipped here so it can be drawn later, on top of the other birds.
                if(firstBird != b){
                    if(b.isVisible()){
                        float xScreenPos = b.getScreenX(world.getViewOffsetX());
                        // Bird Out of Viewport - No draw
                        if(xScreenPos < -135.0f || xScreenPos > 810.0f){
                            continue;
                        }
                        MVPMatrix mvp = new MVPMatrix();
                        mvp.setX(xScreenPos);
                        mvp.setY(b.getScreenY());
                        mvp.setRotZ(b.getRotDegrees());
                        mvp.setScaler(bScale);
                        mvp.calcOrthoMVP();
                        // A cooked bird shows the roasted sprite whatever its type, and continue
                        // skips the type branches.
                        if(b.isCooked()){
                            sprBirdRoasted.draw(mvp.mMVPMatrix);
                            continue;
                        }
                        if( b.getBirdType() == Const.BIRDTYPE.YELLOW){
                            // Shock health is passed as a 0.01 fraction, so 100 gives 1.0 and 40
                            // gives 0.4.
                            sprBird1.draw(mvp.mMVPMatrix,b.getShockHealth()*0.01f);
                        } else if( b.getBirdType() == Const.BIRDTYPE.BLUE){
                            sprBird2.draw(mvp.mMVPMatrix,b.getShockHealth()*0.01f);
                        }  else if( b.getBirdType() == Const.BIRDTYPE.RED){
                            sprBird3.draw(mvp.mMVPMatrix,b.getShockHealth()*0.01f);
                        }  else if( b.getBirdType() == Const.BIRDTYPE.CROW){
                            sprCrow.draw(mvp.mMVPMatrix,b.getShockHealth()*0.01f);
                        }  else if( b.getBirdType() == Const.BIRDTYPE.ZOMBIE){
                            sprZombie.draw(mvp.mMVPMatrix,b.getShockHealth()*0.01f);
                        }
                    }
                }
            }

            // Draw Player Additive layer
            MVPMatrix mvp = new MVPMatrix();
            // This matrix keeps the player's position and rotation for both the glow pass and the
            // normal pass; only the scale changes between them.
            mvp.setX(firstBird.getScreenX(world.getViewOffsetX()));
            mvp.setY(firstBird.getScreenY());
            mvp.setRotZ(firstBird.getRotDegrees());
            // pulsing glow, goes 0 -> 1 -> 0 every two seconds
            float birdGlowInter = (System.currentTimeMillis() % 2000)/1000.0f;
            // Folds the second half of the cycle back: at 1500 ms the ratio 1.5 becomes 0.5, so
            // the value rises over the first second and falls over the next.
            if(birdGlowInter > 1.0f){
                birdGlowInter = 2.0f-birdGlowInter;
            }
            // The glow is drawn larger than the bird: at birdGlowInter 0.5 the scale is 4.4 + 0.3
            // + 0.375 = 5.075, peaking at 5.45.
            mvp.setScaler(bScale + 0.3f + birdGlowInter*0.75f);
            mvp.calcOrthoMVP();
            if(firstBird.isVisible()){
                if(firstBird.isCooked()){
                    sprBirdRoasted.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.YELLOW){
                    sprBird1.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.BLUE){
                    sprBird2.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.RED){
                    sprBird3.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.CROW){
                    sprCrow.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                }
            }


            // Draw Player
            mvp.setScaler(bScale);
            // Recomputes the same matrix at the base scale so the normal player sprite is drawn
            // over the glow just drawn.
            mvp.calcOrthoMVP();
            if(firstBird.isVisible()){
                if(firstBird.isCooked()){
                    sprBirdRoasted.draw(mvp.mMVPMatrix);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.YELLOW){
                    sprBird1.draw(mvp.mMVPMatrix,firstBird.getShockHealth()*0.01f);
                } else if( firstBird.getBirdType() == Const.BIRDTYPE.BLUE){
                    sprBird2.draw(mvp.mMVPMatrix,firstBird.getShockHealth()*0.01f);
                }  else if( firstBird.getBirdType() == Const.BIRDTYPE.RED){
                    sprBird3.draw(mvp.mMVPMatrix,firstBird.getShockHealth()*0.01f);
                }  else if( firstBird.getBirdType() == Const.BIRDTYPE.CROW){
                    sprCrow.draw(mvp.mMVPMatrix,firstBird.getShockHealth()*0.01f);
                }  else if( firstBird.getBirdType() == Const.BIRDTYPE.ZOMBIE){
                    sprZombie.draw(mvp.mMVPMatrix,firstBird.getShockHealth()*0.01f);
                }
            }



            //special drawings
            if(flappyModel.getCurrentLevelState() == Const.LEVEL_STATE_FIRST_TAP) {
                //draw player as a ghost
                mvp = new MVPMatrix();
                // In the first-tap state a yellow-bird ghost sits at a fixed screen spot tilted
                // -30 degrees, glowing with the same pulse and then tinted with GRAYCOLOR.
                mvp.setX(253.8f);
                mvp.setY(451.2f);
                mvp.setRotZ(-30.0f);
                mvp.setScaler(bScale + 0.3f + birdGlowInter*0.75f);
                mvp.calcOrthoMVP();
                sprBird1.drawAdditive(mvp.mMVPMatrix, Sprite.WHITECOLOR);
                mvp.setScaler(bScale);
                mvp.calcOrthoMVP();
                sprBird1.draw(mvp.mMVPMatrix, Sprite.GRAYCOLOR);
            }


            // Draw Skull SHockHealth
            for( Bird b : world.getListBirds() ){
                // The skull pass covers every bird, the player included, and runs after all bird
                // sprites so the skulls sit on top.
                int shockHealth = b.getShockHealth();
                if(shockHealth < 100){
                    if(b.isVisible()){
                        float xScreenPos = b.getScreenX(world.getViewOffsetX());
                        // Bird Out of Viewport - No draw
                        if(xScreenPos < -135.0f || xScreenPos > 810.0f){
                            continue;
                        }
                        mvp = new MVPMatrix();
                        mvp.setX(xScreenPos);
                        mvp.setY(b.getScreenY());
                        mvp.setRotZ(b.getRotDegrees());
                        mvp.setScaler(bScale);
                        mvp.calcOrthoMVP();
                        // Skull strength is the inverse of the bird's: shock health 40 draws it at
                        // 0.6, and at 100 it is not drawn at all.
                        sprBirdSkull.draw(mvp.mMVPMatrix, 1.0f - shockHealth*0.01f);
                    }
                }
            }
        }
    }


    /**
     * Draws the scrolling background: two mountain copies, the clouds, then the visible ground
     * tiles, all through one reused matrix whose fields are set before each draw.
     */
    public static void drawBackDrop(FlappyModel flappyModel, MediaManager mediaMgr){
        //===========LOAD MODEL==============
        World world = flappyModel.getWorld();
        //===================================


        // Load Resources
        if(world != null){
            int bkScale = 48;

            Sprite sprMountain = mediaMgr.getSprite(R.drawable.mountain_trees);
            Sprite sprGroundGrass = mediaMgr.getSprite(R.drawable.ground_grass_256);

            Sprite sprCloud1 = mediaMgr.getSprite(R.drawable.cloud1);
            Sprite sprCloud2 = mediaMgr.getSprite(R.drawable.cloud2);
            Sprite sprCloud3 = mediaMgr.getSprite(R.drawable.cloud3);

            // Small Improvement, Reuse Single Matrix
            MVPMatrix mvp = new MVPMatrix();

            // Draw Mountain
            float xViewOffset = world.getViewOffsetX();
            // The mountain tile width is 60 blocks of 16.002, which is 960.12, the constant
            // subtracted below.
            float meterBlock = 16.002f;
            // The mountain scrolls at 0.4 of the view offset and wraps every 960.12, so mtX lies
            // in [-960.12, 0). For offset -1000: 400 % 960.12 = 400 and mtX = -560.12.
            float mtX = Math.abs(xViewOffset*0.4f) % (60.0f*meterBlock) - 960.12f;
            // Two copies 960.12 apart fill the gap left by wrapping: with mtX at -560.12 the first
            // copy is at x 740.12 and the second at -220.
            mvp.setX(180.0f - mtX);
            mvp.setY(480.0f);
            mvp.setScaler(bkScale);
            mvp.calcOrthoMVP();
            sprMountain.draw(mvp.mMVPMatrix);

            mvp.setX(180.0f - (960.12f + mtX));
            mvp.calcOrthoMVP();
            sprMountain.draw(mvp.mMVPMatrix);

            // Draw Clouds
            mvp.setScaler(16.0f);
            // Clouds move with the full view offset, not the mountain's 0.4 factor. For a cloud
            // type other than the three white ones the matrix is computed but nothing is drawn.
            for( Cloud c : world.getLandscape().getListClouds() ){
                mvp.setX(c.getScreenX(world.getViewOffsetX()));
                mvp.setY(c.getScreenY());
                mvp.calcOrthoMVP();
                if(c.getCloudtype() == Const.CLOUDTYPE.WHITE1){
                    sprCloud1.draw(mvp.mMVPMatrix);
                } else if(c.getCloudtype() == Const.CLOUDTYPE.WHITE2){
                    sprCloud2.draw(mvp.mMVPMatrix);
                } else if(c.getCloudtype() == Const.CLOUDTYPE.WHITE3){
                    sprCloud3.draw(mvp.mMVPMatrix);
                }
            }



            // Draw Ground Tiles
            List<GroundTuple> groundTupleList = world.getLandscape().getVisibleGround(-xViewOffset/Const.PIXELS_PER_METER);

            // Tiles come from the landscape for the view offset negated and divided by
            // PIXELS_PER_METER. Each is drawn at y 720 and half the backdrop scale, 24, and only
            // GRASS tiles have a sprite.
            for( GroundTuple gTuple : groundTupleList ){
                mvp.setX(gTuple.getScreenX(world.getViewOffsetX()));
                mvp.setY(720.0f);
                mvp.setScaler(bkScale*0.5f);
                mvp.calcOrthoMVP();
                if(gTuple.groundType == Const.GROUNDTYPE.GRASS){
                    sprGroundGrass.draw(mvp.mMVPMatrix);
                }
            }


        }
    }

    /**
     * Draws the nests, the spears carried by zombie birds, then for each pipe its spear cluster,
     * lower trunk, upper trunk and any extensions, in that order, so the trunks paint over the
     * spears.
     */
    public static void drawWorld(FlappyModel flappyModel, MediaManager mediaMgr){
        //===========LOAD MODEL==============
        World world = flappyModel.getWorld();
        //===================================


        // Load Resources
        if(world != null){
            Sprite sprNest = mediaMgr.getSprite(R.drawable.nest);

            Sprite sprPipeLow = null;
            Sprite sprPipeSmashLow = null;
            Sprite sprPipeFireLow = null;
            Sprite sprPipeElectricLow = null;
            // Tree sprites come in two sets: the _512 set is used when GraphicsRenderer.SCALE_FTR
            // exceeds 1, and the other set otherwise.
            if(GraphicsRenderer.SCALE_FTR > 1.0f){
                sprPipeLow = mediaMgr.getSprite(R.drawable.tree_512);
                sprPipeSmashLow = mediaMgr.getSprite(R.drawable.tree_blood_512);
                sprPipeFireLow = mediaMgr.getSprite(R.drawable.tree_fire_512);
                sprPipeElectricLow = mediaMgr.getSprite(R.drawable.tree_electric_512);
            }else{
                sprPipeLow = mediaMgr.getSprite(R.drawable.tree);
                sprPipeSmashLow = mediaMgr.getSprite(R.drawable.tree_blood);
                sprPipeFireLow = mediaMgr.getSprite(R.drawable.tree_fire);
                sprPipeElectricLow = mediaMgr.getSprite(R.drawable.tree_electric);
            }

            Sprite sprSpear1 = mediaMgr.getSprite(R.drawable.spear1);

            Sprite sprPipeExt = mediaMgr.getSprite(R.drawable.tree_ext);


            // Draw Nests
            float xViewOffset = world.getViewOffsetX();
            for(Nest n : world.getListNest() ){
                // Nest Out of Viewport - No draw
                if(n.getScreenX(xViewOffset) > 675.0f || n.getScreenX(xViewOffset) < -270.0f){
                    continue;
                }
                MVPMatrix mvp = new MVPMatrix();
                mvp.setX(n.getScreenX(xViewOffset));
                mvp.setY(931.2f);
                mvp.setScaler(Nest.NEST_SCALE);
                mvp.calcOrthoMVP();
                sprNest.draw(mvp.mMVPMatrix);
            }

            // Draw Zombie Spears
            for ( Bird b : world.getListBirds() ){
                // Only zombie birds have their spear projectiles drawn here; each spear is drawn
                // at the bird's own position and differs only in rotation.
                if(b.getBirdType() == Const.BIRDTYPE.ZOMBIE){
                    if(b.isVisible()){
                        List<Projectile> bSpears = b.getListSpearProj();
                        for ( Projectile proj : bSpears ){
                            float xScreenPos = b.getScreenX(world.getViewOffsetX());
                            // Zombie Out of Viewport - No draw
                            if(xScreenPos < -135.0f || xScreenPos > 810.0f){
                                continue;
                            }
                            MVPMatrix mvp = new MVPMatrix();
                            mvp.setX(xScreenPos);
                            mvp.setY(b.getScreenY());
                            // The projectile angle is in radians and is converted before being
                            // added to the bird's rotation in degrees, so r = π/2 adds 90.
                            float rotSpr = b.getRotDegrees()+proj.getR()*180f/(float)Math.PI;
                            mvp.setRotZ(rotSpr);
                            mvp.setScaler(10.0f);
                            mvp.calcOrthoMVP();
                            sprSpear1.draw(mvp.mMVPMatrix);
                        }
                    }
                }
            }

            // Draw Pipes
            for(Pipe p : world.getListPipes() ){
                float xScreenPos = p.getScreenX(xViewOffset);
                // Pipe Out of Viewport - No draw
                if(xScreenPos < -135.0f || xScreenPos > 675.0f){
                    continue;
                }

                // Spears
                if(p.getPipeType() == Const.PIPETYPE.SPEAR){
                    // The cast expects every SPEAR pipe to be a PipeSpear.
                    PipeSpear ps = (PipeSpear)p;
                    MVPMatrix mvp = new MVPMatrix();
                    mvp.setScaler(Spear.SPEAR_SCALE);
                    // One matrix serves all spears of the pipe: scale is set once, and position
                    // and rotation are set per spear. Only SPEAR1 spears have a sprite.
                    for( Spear s : ps.getListSpears() ){
                        mvp.setX(s.getScreenX(xViewOffset));
                        mvp.setY(s.getScreenY());
                        mvp.setRotZ(s.getRotDegrees());
                        mvp.calcOrthoMVP();
                        if(s.getSpearType() == Const.SPEARTYPE.SPEAR1){
                            sprSpear1.draw(mvp.mMVPMatrix);
                        }
                    }
                }

                // A fresh matrix per pipe keeps the previous pipe's 180-degree upper-trunk
                // rotation and 16.5 extension scale from reaching this lower trunk.
                MVPMatrix mvp = new MVPMatrix();
                mvp.setX(p.getScreenX(xViewOffset));
                mvp.setY(p.getLowerScreenY());
                mvp.setScaler(Pipe.PIPE_SCALE);
                mvp.calcOrthoMVP();
                // The type picks the trunk sprite; any type not listed, SPEAR included, falls back
                // to the plain tree.
                if(p.getPipeType() == Const.PIPETYPE.SMASH){
                    sprPipeSmashLow.draw(mvp.mMVPMatrix);
                } else if(p.getPipeType() == Const.PIPETYPE.FIRE){
                    sprPipeFireLow.draw(mvp.mMVPMatrix);
                } else if(p.getPipeType() == Const.PIPETYPE.ELECTRIC){
                    sprPipeElectricLow.draw(mvp.mMVPMatrix);
                } else {
                    sprPipeLow.draw(mvp.mMVPMatrix);
                }

                // Draw pipe extension if needed
                if( p.getPipeType() == Const.PIPETYPE.SMASH ){
                    // A SMASH lower trunk whose y is under 633.6 gets an extension 460.8 further
                    // down at scale 16.5; for example, y 500 puts it at 960.8.
                    if(p.getLowerScreenY() < 633.60004f){
                        mvp.setY(p.getLowerScreenY() + 460.8f);
                        mvp.setScaler(16.5f);
                        mvp.calcOrthoMVP();
                        sprPipeExt.draw(mvp.mMVPMatrix);
                    }
                }

                mvp.setY(p.getUpperScreenY());
                // The scale is restored here because the extension step may have left it at 16.5.
                mvp.setScaler(Pipe.PIPE_SCALE);
                // The upper trunk is the same sprite turned 180 degrees, drawn at the pipe's upper
                // y.
                mvp.setRotZ(180.0f);
                mvp.calcOrthoMVP();
                if(p.getPipeType() == Const.PIPETYPE.SMASH){
                    sprPipeSmashLow.draw(mvp.mMVPMatrix);
                } else if(p.getPipeType() == Const.PIPETYPE.FIRE){
                    sprPipeFireLow.draw(mvp.mMVPMatrix);
                } else if(p.getPipeType() == Const.PIPETYPE.ELECTRIC){
                    sprPipeElectricLow.draw(mvp.mMVPMatrix);
                } else {
                    sprPipeLow.draw(mvp.mMVPMatrix);
                }

                // Draw pipe extension if needed
                if( p.getPipeType() == Const.PIPETYPE.SMASH ){
                    // This mirrors the lower case: a SMASH upper trunk whose y is above 326.4 gets
                    // an extension 460.8 higher; for example, y 400 puts it at -60.8.
                    if(p.getUpperScreenY() > 326.4f){
                        mvp.setY(p.getUpperScreenY() - 460.8f);
                        mvp.setScaler(16.5f);
                        mvp.calcOrthoMVP();
                        sprPipeExt.draw(mvp.mMVPMatrix);
                    }
                }


            }
        }
    }

}
