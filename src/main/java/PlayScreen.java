/*
 * Runs the play screen of a shoot'em up in which the camera climbs a tall tile map. onEnter loads
 * images and music, builds the map, the hero and every spawner and ObjectList. onNewGame then
 * resets the counters and fills the Scene through clearGroups and layoutSprites, after which
 * onUpdate and drawGame run once per frame. The private state field picks the phase: 0 briefing, 1
 * play, 2 mission completed, 3 mission failed, 4 star tally. drawGame prints the text for the same
 * values. updateEntities moves the enemy groups, scrolls the camera, reads the keypad and runs the
 * collision checks that change heroHealth and enemy states. Most fields are static and shared by
 * every instance, so onEnter must run before onNewGame or any frame, because the other methods use
 * the objects it creates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen keeps nearly all of its state in static fields, so a second instance would share the
 * same hero, groups, stage and counters with the first.
 */
public final class PlayScreen extends GameCanvas {

    
    /**
     * Created in onEnter. updateEntities draws from it to choose the second argument, 1 to 3, of
     * placeAt for copter bonuses.
     */
    public static SafeRandom random = null;
    
    /**
     *  Camera system, tilemap, and background
     */    
    private static int frameCounter = 0;
    
    /**
     * Mission index. It selects the boss sprite, boss shot, boss bonus and bossStatusImages entry,
     * and the star target checked in state 4. Arrays built in onEnter have length 3, and state 2
     * raises the index past 2 only when leaving the screen.
     */
    public static int stage = 0;    
    /**
     * Phase selector for onUpdate and drawGame: 0 briefing, 1 play, 2 completed, 3 failed and
     * rewinding, 4 converting specialCharges into stars.
     */
    private static int state = 0;    
   
    /**
     * Only onNewGame resets this count, so it builds up across stages. The targets 20, 50 and 100
     * in state 4 are compared against the running total, not against stars gained in the current
     * stage.
     */
    private static int starsCollected = 0;    
            
    /**
     * View window of GameState.width by GameState.height. Its x and y are map pixels, which is why
     * entity positions are compared against camera.y and camera.y + camera.height. The same Scene
     * also holds every sprite and the tile map that drawGame paints.
     */
    public static Scene camera = null;
    
    /**
     * Tile image for tileMap; it is kept only to build the layer.
     */
    private Image tileset = null;
    /**
     * Map of 4 columns by 30 rows, with 48 by 48 cells as passed to the constructor. Its pixel
     * width and height bound both camera and hero movement.
     */
    private static TileLayer tileMap = null;                  
    /**
     * Status bar drawn at 2,2 on top of the scene each frame.
     */
    private Image statusBarImage = null;    
            
    /**
     *
     *  Hero
     */    
    public static int lives = 0;
    /**
     * Hero health in the range 0 to 30. drawGame uses it directly as the width in pixels of the
     * green bar. resetPositions and respawn set it to 30, and each hit lowers it by one, clamped
     * at 0.
     */
    public static int heroHealth = 0;
    /**
     * Count of special attacks left. onNewGame sets it to 2 and key 1 spends one, but only while
     * specialManager is not active.
     */
    public static int bombs = 0;
    /**
     * Units converted one by one into a star and 10 points during state 4. The HUD shows the
     * value, and onNewGame zeroes it.
     */
    public static int specialCharges = 0;
    
    /**
     * Sprite sheet for the hero, cut into 24 by 32 frames when hero is built.
     */
    private static Image heroImage = null;
    
    /**
     * The hero reuses the Enemy class. A hit sets state 1, states 1 and 2 both keep it out of
     * collision checks, and state 2 leads into the respawn branch of updateEntities.
     */
    public static Enemy hero = null;
    /**
     * Holds just the hero, added by layoutSprites. The collision pass loops over this list.
     */
    private static ObjectList heroGroup = null;
    
    /**
     * Bullet image handed to heroBulletManager.
     */
    private static Image heroBulletImage = null;    
    /**
     * Special-shot image handed to specialManager.
     */
    private static Image heroSpecialImage = null;    
    
    /**
     * Hero bullet source bound to the hero. Key 5 calls spawnNext, each update calls scrollDown,
     * and layoutSprites copies its shots into heroBulletGroup with visitAll.
     */
    private static SpriteSpawner heroBulletManager = null;
    /**
     * Special attack source bound to the hero. Key 1 sets its active flag. While its indicator is
     * visible, hits do not cost the hero health, and forEachShot fills heroSpecialGroup.
     */
    private static ShotRing specialManager = null;
    
    /**
     * Hero bullets tested against soldiers, riders, copters and the boss.
     */
    private static ObjectList heroBulletGroup = null;        
    /**
     * Special shots. Besides hitting enemies, they also cancel enemy bullets of all four enemy
     * kinds.
     */
    private static ObjectList heroSpecialGroup = null;    
    
    /**
     * Frames since respawn, from 0 to 30. Below 30 the hero blinks and skips collision checks.
     * resetPositions sets 30 so a stage starts without blinking, while respawn sets 0.
     */
    private int blinkTimer = 0;
    
    /**
     *  Soldiers
     */    
    public static Image shieldImage = null;
    
    /**
     * Soldier sprite sheet.
     */
    public static Image soldierImage = null;
    /**
     * Soldier bullet image.
     */
    public static Image soldierBulletImage = null;
    
    /**
     * Soldier slots, read through sprites, shots and bonuses by index. spriteCount decides how
     * many are placed and updated: 6 on a new game, plus one per completed stage, capped at 8.
     */
    private static SpriteGroupEight soldierSpawner = null;    
    /**
     * Soldiers placed in the current layout, used for collisions and added to the camera.
     */
    public static ObjectList enemySoldierGroup = null;
    /**
     * One shot per placed soldier, in the same order as enemySoldierGroup.
     */
    private static ObjectList enemySoldierBulletGroup = null;
    /**
     * Counts frames only while the camera is scrolling. Every 288 frames it toggles the soldiers'
     * entry side.
     */
    private int soldierTimer = 0;
    
    /**
     *  Riders
     */
    
    public static Image bikeImage = null;
    /**
     * Rider bullet image.
     */
    public static Image riderBulletImage = null;
    
    /**
     * Rider slots. spriteCount is 3 on a new game, plus one per completed stage, capped at 4.
     */
    private static SpriteGroupFour riderSpawner = null;    
    /**
     * Riders placed in the current layout.
     */
    public static ObjectList enemyRiderGroup = null;
    /**
     * One shot per placed rider.
     */
    private static ObjectList enemyRiderBulletGroup = null;
    /**
     * Counts scroll frames. Every 320 frames it toggles the riders' side.
     */
    private int riderTimer = 0;
    
    /**
     *  Copters
     */
    public static Image copterImage = null;
    /**
     * Copter bullet image.
     */
    public static Image copterBulletImage = null;
    
    /**
     * Copter slots. Unlike the other spawners, the loops here use groupSize and the enemies array,
     * and no stage changes the count.
     */
    private static EnemyGroup copterSpawner = null;
    /**
     * Copters placed in the current layout.
     */
    public static ObjectList enemyCopterGroup = null;
    /**
     * One shot per copter.
     */
    private static ObjectList enemyCopterBulletGroup = null;
    /**
     * Counts scroll frames. Every 1000 frames it flips the copters' mirrored direction.
     */
    private int copterTimer = 0;
    
    /**
     *  Bosses
     */
    
    public static Image bossImages[] = null;
    /**
     * One status icon per stage, drawn next to the boss health bar, so stage must be 0 to 2
     * whenever drawGame runs.
     */
    private static Image bossStatusImages[] = null;
    /**
     * Image for bossBulletManager's shots.
     */
    private static Image bossBulletImage = null;
    
    /**
     * Boss data indexed by stage in sprites, shots and bonuses, plus one shield sprite and a
     * fromLeft flag that decides the boss's sideways direction.
     */
    private static SpriteSet bossSpawner = null;
    /**
     * Holds only the current stage's boss, added by layoutSprites.
     */
    public static ObjectList enemyBossGroup = null;
    /**
     * Holds the current boss's single aimed shot, bossSpawner.shots[stage].
     */
    private static ObjectList enemyBossBulletGroup = null;   

    /**
     * Pool fed by spawn calls while the boss dives in phase 1. It is built with the first boss and
     * re-pointed to the current one by setOwner in resetPositions.
     */
    public static ShotPool bossBulletManager = null;
    /**
     * Pool shots checked against the hero. Special shots do not cancel them.
     */
    private static ObjectList bossBulletGroup = null;
    
    /**
     *  Bonuses
     */
    public static Image bonusImage = null;
    
    /**
     * Handed to setPlayer in onEnter. Only onVolumeChange touches it again here.
     */
    private SoundPlayer musicA = null;
    /**
     * Started when play begins and stopped on the way out to GameState.state 12 or 13. onExit
     * closes it.
     */
    private SoundPlayer musicB = null;
    
    /**
     * Briefing text handed to LineScreen in onEnter. Each array entry is one displayed line.
     */
    private String briefingLines[] =
    {
        "It's time for Operation Alpha Zylon, ",
        "a fast paced shoot'em up in which ",
        "you have to destroy the enemy and ",
        "collect the stars from their uniforms.",
        " ",
        "Many stages of heavy fighting and",
        "brutal combat will lead you to final",
        "victory over the evil dictator!"
    };
    
    /**
     * Only forwards the main object to GameCanvas; all setup waits for onEnter.
     */
    public PlayScreen (OperationAlpha main)
    {
        super(main);
    }
    
    /**
     * Builds everything the other methods use. It creates new images, groups and spawners on each
     * call, which replaces the static objects held before.
     */
    public final void onEnter()
    {
        // Both players load the same file with the flag true. musicA goes to setPlayer, and musicB
        // is started later by onUpdate.
        musicA = new SoundPlayer("/music.mid", true);
        setPlayer(musicA);
        
        musicB = new SoundPlayer("/music.mid", true);    
        
        // Writes shared GameState colour fields, so every reader of GameState sees these values
        // from here on.
        GameState.colorBlack =  0xFF023ADA;
        GameState.colorWhite  = 0xFFFBD005;   
        GameState.colorBlue  =  0xFFBBBEB6;
        
        // Shared briefing text shown by LineScreen.
        LineScreen.setLines(briefingLines);
        
        CreditsScreen.setPublisher(1, "ACME GAMES");
        
        // Cleared first so entries left by earlier callers vanish. Below, even slots hold a key
        // and the next odd slot its action; slots 12 and 13 are not set.
        ControlLegend.clear();
        
        ControlLegend.setLabel(0, "2");
        ControlLegend.setLabel(1,  "UP");        
        ControlLegend.setLabel(2, "8");
        ControlLegend.setLabel(3,  "DOWN");
        
        ControlLegend.setLabel(4, "6");
        ControlLegend.setLabel(5,  "RIGHT");        
        ControlLegend.setLabel(6, "4");
        ControlLegend.setLabel(7,  "LEFT");
        
        ControlLegend.setLabel(8, "5");
        ControlLegend.setLabel(9,  "SHOOT");        
        ControlLegend.setLabel(10, "1");
        ControlLegend.setLabel(11,  "SPECIAL");
        
        ControlLegend.setLabel(14, "#");
        ControlLegend.setLabel(15,  "PAUSE");        
        ControlLegend.setLabel(16, "*");
        ControlLegend.setLabel(17,  "EXIT");
        
        // A new generator each time the screen is entered.
        random = new SafeRandom();
        
        // A fresh entry starts at the briefing of stage 0, before onNewGame zeroes the other
        // counters.
        stage = 0;        
        state = 0;        
                        
	// Loaded before the TileLayer below, which takes it as its tile source.
	tileset = ImageUtil.loadImage("/tileset.png");
        
        // Thirty rows of four cell indices: one top row, 28 repeated middle rows and one bottom
        // row. The camera starts at the bottom and climbs toward row 0.
        tileMap =  new TileLayer
        (            
            4, 30, tileset,48, 48,
            new int[][]
            {    
                {4, 5, 5, 6},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {7, 8, 8, 9},
                {7, 8, 8, 9},                
                {7, 8, 8, 9},
                {7, 8, 8, 9},
                
                {10, 11, 11, 12}
 
                
            }            
        );
        
        // Puts the layer at the origin so map pixels and world coordinates line up.
        tileMap.setPosition(0,0);
        
        // camera.x and camera.y are later used as the view origin, so this starts at the map
        // bottom. layoutSprites sets the real starting position anyway.
        camera = new Scene
        (
            tileMap.getWidth() / 2, tileMap.getHeight() - GameState.height,
            GameState.width, GameState.height
        );
        
	statusBarImage = ImageUtil.loadImage("/status.png");
        
        heroImage = ImageUtil.loadImage("/hero.png");        
        heroBulletImage = ImageUtil.loadImage("/herobullet.png");        
        heroSpecialImage = ImageUtil.loadImage("/herospecial.png");
        
        soldierImage = ImageUtil.loadImage("/soldier.png");        
        soldierBulletImage = ImageUtil.loadImage("/soldierbullet.png");
        
        bikeImage = ImageUtil.loadImage("/bike.png");                
        riderBulletImage = ImageUtil.loadImage("/riderbullet.png");
        
        copterImage = ImageUtil.loadImage("/copter.png");                
        copterBulletImage = ImageUtil.loadImage("/copterbullet.png");
                     
        // Three entries each, one per stage. Any stage beyond 2 would index past these arrays.
        bossImages = new Image[3];        
        bossStatusImages = new Image[3];
        
        bossImages[0] = ImageUtil.loadImage("/bossA.png");        
	bossImages[1] = ImageUtil.loadImage("/bossB.png");
        bossImages[2] = ImageUtil.loadImage("/bossC.png");        
        
        bossStatusImages[0] = ImageUtil.loadImage("/bossAstatus.png");        
	bossStatusImages[1] = ImageUtil.loadImage("/bossBstatus.png");
        bossStatusImages[2] = ImageUtil.loadImage("/bossCstatus.png");
        
        bossBulletImage = ImageUtil.loadImage("/bossbullet.png");
        
        shieldImage = ImageUtil.loadImage("/shield.png");
        bonusImage = ImageUtil.loadImage("/bonus.png");
        
        // 24 by 32 frames. Those sizes reappear in the -12, -16, -24 and -32 offsets used for
        // centring and clamping the hero.
        hero = new Enemy(heroImage, 24, 32);        
        heroGroup = new ObjectList("HERO GROUP");
        
        // Both hero weapons take the hero as owner, so they need it built first.
        heroBulletManager = new SpriteSpawner(hero, heroBulletImage);
        specialManager = new ShotRing(hero, heroSpecialImage);
        
        heroBulletGroup = new ObjectList("HERO BULLET GROUP");
        heroSpecialGroup = new ObjectList("HERO SPECIAL BULLET GROUP");
        
        soldierSpawner = new SpriteGroupEight();
        enemySoldierGroup = new ObjectList("ENEMY SOLDIER GROUP");
        enemySoldierBulletGroup = new ObjectList("ENEMY SOLDIER BULLET GROUP");
        
        riderSpawner = new SpriteGroupFour();
        enemyRiderGroup = new ObjectList("ENEMY RIDER GROUP");
        enemyRiderBulletGroup = new ObjectList("ENEMY RIDER BULLET GROUP");
        
        copterSpawner =  new EnemyGroup();        
        enemyCopterGroup = new ObjectList("ENEMY COPTER GROUP");
        enemyCopterBulletGroup = new ObjectList("ENEMY COPTER BULLET GROUP");
        
        bossSpawner =  new SpriteSet();        
        enemyBossGroup = new ObjectList("ENEMY BOSS GROUP");
        enemyBossBulletGroup = new ObjectList("ENEMY BOSS BULLET GROUP");
        
        // sprites[0] is only the first owner; resetPositions calls setOwner with the current
        // stage's boss before each attempt.
        bossBulletManager = new ShotPool(bossSpawner.sprites[0], bossBulletImage);                        
        bossBulletGroup = new ObjectList("BOSS BULLET GROUP");              
    }
        
    /**
     * Advances the phase machine one frame. Only states 1, 2 and 4 run updateEntities; state 3
     * moves the camera and hero itself, and state 0 only waits.
     */
    public final void onUpdate() 
    {                                
        switch (state)
        {           
            case 0:
            {                
                // frameCounter is shared with the scrolling and tally timers, so the briefing
                // counts on from whatever value it holds. At most 50 frames pass before play
                // starts.
                frameCounter++;
                
                if (frameCounter % 50 == 0)
                {
                    frameCounter = 0;                                        
                    
                    startPlayer(musicB);
                    state = 1;                
                }
                
                // key 5
                if (this.isKeyDown(KEY_NUM5))
                {
                    // Key 5 ends the briefing early. frameCounter is left as it stands, and
                    // updateEntities then keeps counting from it.
                    startPlayer(musicB);
                    state = 1;                
                }
                
                break;
            }
 
            case 1:
            {
                // Normal play. updateEntities itself moves to state 4 once the boss is down and
                // off the view.
                updateEntities();                
                break;
            }      
                    
            case 2:
            {
                // The completed text stays while the world keeps updating. After 50 frames the
                // next stage is set up or the screen is left.
                updateEntities();
                
                frameCounter++;
                
                if (frameCounter % 50 == 0)
                {
                    frameCounter = 0;
                                        
                    stage++;
                    
                    // Each cleared stage adds a soldier and a rider before layoutSprites places
                    // spriteCount of each. From a new game soldiers go 6, 7, 8 and riders go 3, 4,
                    // 4.
                    soldierSpawner.spriteCount++;
                    
                    if (soldierSpawner.spriteCount >= 8) 
                    {
                        soldierSpawner.spriteCount = 8;
                    }    
                    
                    riderSpawner.spriteCount++;
                    
                    if (riderSpawner.spriteCount >= 4) 
                    {
                        riderSpawner.spriteCount = 4;
                    } 
                    
                    // Stages 0 to 2 get a fresh layout and a new briefing. A fourth increment
                    // leaves the screen with GameState.state 13, keeping lives, score and stars.
                    if (stage <= 2)
                    {                        
                        clearGroups();
                        layoutSprites();

                        state = 0;
                    } else if (stage > 2)
                    {
                        stopPlayer(musicB);
                        
                        state = 0;
                        GameState.state = 13;                                                
                    }
                }
                
                break;
            }
                    
            case 3:
            {
                // Failed attempt. The camera slides down 4 pixels a frame with the hero drawn at
                // its centre; the 12 and 16 offsets are half of the 24 by 32 frame.
                camera.update();
                                
                hero.nextFrame();
                
                camera.y += 4;
                
                hero.moveTo
                (
                    camera.x + camera.width / 2 - 12,
                    camera.y + camera.height / 2 - 16
                );
                
                // Once the view reaches the map bottom, resetPositions restores hero and enemies
                // and play restarts on the same stage. starsCollected is kept, so stars gathered
                // toward the target carry into the retry.
                if (camera.y >= tileMap.getHeight() - GameState.height)
                {
                    camera.y = tileMap.getHeight() - GameState.height;
                    
                    resetPositions();
                    state = 1;
                }
                
                break;
            }
               
            case 4:
            {
                // Tally. Each tenth frame turns one charge into a star and 10 points. For example,
                // 3 charges give stars at frames 10, 20 and 30, and the verdict comes at frame 30.
                // With 0 charges the first tick adds nothing, the value drops to -1, is clamped to
                // 0, and the verdict comes at frame 10.
                updateEntities();
                
                frameCounter++;
                
                if (frameCounter % 10 == 0)
                {
                    frameCounter = 0;
                                                            
                    if (specialCharges > 0)
                    {
                        starsCollected++;
                        
                        HighScores.score += 10;
                    }                    
                    
                    specialCharges--;
                    
                    if (specialCharges <= 0)
                    {
                        specialCharges = 0;
                        
                        // The cumulative starsCollected is checked against 20, 50 or 100 for
                        // stages 0, 1 and 2. A short count plays defeatFrames and goes to the
                        // rewind in state 3; otherwise state 2 shows the completed message.
                        switch (stage)
                        {
                            case 0:
                            {
                                if (starsCollected < 20)
                                {
                                    hero.setFrameSequence(FrameIndexTables.defeatFrames);
                              
                                    state = 3;
                                } else if (starsCollected >= 20)
                                {
                                    state = 2;    
                                }
                                
                                break;
                            }    
                                
                            case 1:
                            {
                                if (starsCollected < 50)
                                {
                                    hero.setFrameSequence(FrameIndexTables.defeatFrames);
                              
                                    state = 3;
                                } else if (starsCollected >= 20)
                                {
                                    state = 2;    
                                }
                                
                                break;
                            }
                                            
                            case 2:
                            {
                                if (starsCollected < 100)
                                {
                                    hero.setFrameSequence(FrameIndexTables.defeatFrames);
                              
                                    state = 3;
                                } else if (starsCollected >= 20)
                                {
                                    state = 2;    
                                }
                                
                                break;
                            }
                        } 
                    }
                }
                
                break;                 
            }
        } 
    }
    
    /**
     * Runs one frame of play in this order: scene and weapons, soldiers, riders, copters, the boss
     * once the map top is reached, scrolling and spawner timers, hero input or respawn, then the
     * collision passes. The state value it reads is changed both here and by onUpdate.
     */
    private void updateEntities()
    {
        /**
         *  Update scene
         */
        camera.update();
        // Per-frame advance of the hero's weapons. Spawning only happens on key presses further
        // down.
        heroBulletManager.scrollDown();
        specialManager.update();
        
        /**
         *  Update soldiers
         */
        for (int i = 0; i < soldierSpawner.spriteCount; i++)
        {
            // Bonuses are updated for every placed soldier. A bonus is dropped at a soldier in
            // state 2 only while that slot's bonus is hidden, so each slot has at most one bonus
            // showing.
            soldierSpawner.bonuses[i].updateItem();
  
            if (soldierSpawner.sprites[i].state == 2)
            {
                if (!soldierSpawner.bonuses[i].isVisible())
                {
                    soldierSpawner.bonuses[i].placeAt(soldierSpawner.sprites[i], 4);
                }
            }
           
            // A soldier or shot that passes the bottom edge of the view is reset. That frees the
            // shot for the next moveTo, which waits until active is false.
            if (soldierSpawner.sprites[i].y > camera.y + camera.height)
            {
                soldierSpawner.sprites[i].setVisible(false);
                soldierSpawner.sprites[i].reset();
            }
            
            if (soldierSpawner.shots[i].y > camera.y + camera.height)
            {
                soldierSpawner.shots[i].reset();
            }
                        
            // Active shots fall 2 pixels a frame. Odd slots also drift one pixel sideways, in the
            // direction given by fromLeft.
            if (soldierSpawner.shots[i].active)
            {
                soldierSpawner.shots[i].y += 2;
                
                if (i % 2 == 0)
                {
                    soldierSpawner.shots[i].x = soldierSpawner.shots[i].x;                
                } else
                {                                    
                    if (soldierSpawner.fromLeft)
                    {
                        soldierSpawner.shots[i].x++;
                    } else if (!soldierSpawner.fromLeft)
                    {
                        soldierSpawner.shots[i].x--;
                    }
                }                
            } 
            
            // Phase 1: the soldier moves down 1 map pixel a frame. While scrolling, the camera
            // rises 1 pixel every second frame, so on screen it descends about 1.5 pixels a frame.
            // Between camera.y + 32 and mid-view it fires every 4 frames if its shot is free.
            // Below mid-view it stops firing and walks sideways.
            switch (soldierSpawner.sprites[i].phase)
            {                    
                case 1:
                {
                    soldierSpawner.sprites[i].y += 1;
                    
                    if (soldierSpawner.sprites[i].y > camera.y + camera.height / 2)
                    {
                        if (soldierSpawner.fromLeft)
                        {
                            soldierSpawner.sprites[i].x++;
                        } else if (!soldierSpawner.fromLeft)
                        {
                            soldierSpawner.sprites[i].x--;
                        }
                    } else if  (soldierSpawner.sprites[i].y > camera.y + 32)
                    {
                        soldierSpawner.sprites[i].timer++;
                        
                        if (soldierSpawner.sprites[i].timer % 4 == 0)
                        {
                            soldierSpawner.sprites[i].timer = 0;                            
                                                        
                            if (!soldierSpawner.shots[i].active)
                            {                      
                                // The shot is centred on the sprite, with 3 being half a 6-pixel
                                // shot, and sits 32 pixels below its top. For example, a
                                // 24-pixel-wide soldier at x 100 fires from x 109.
                                soldierSpawner.shots[i].moveTo
                                (
                                    soldierSpawner.sprites[i].getX() + soldierSpawner.sprites[i].getWidth() / 2 - 3,
                                    soldierSpawner.sprites[i].getY() + 32
                                );                        
                                soldierSpawner.shots[i].active = true;
                                soldierSpawner.shots[i].setVisible(true);
                            }
                        }
                    }
                    
                    break;
                }   
                
                case 4:
                {
                    soldierSpawner.sprites[i].y = soldierSpawner.sprites[i].y;
                    
                    break;
                }
            }     
        }
        
        /**
         *  Update riders
         */
        for (int i = 0; i < riderSpawner.spriteCount; i++)
        {
            // Rider logic mirrors the soldier loop line for line; a change to one usually needs
            // the same change to the other.
            riderSpawner.bonuses[i].updateItem();
  
            if (riderSpawner.sprites[i].state == 2)
            {
                if (!riderSpawner.bonuses[i].isVisible())
                {
                    riderSpawner.bonuses[i].placeAt(riderSpawner.sprites[i], 4);
                }
            }
           
            if (riderSpawner.sprites[i].y > camera.y + camera.height)
            {
                riderSpawner.sprites[i].setVisible(false);
                riderSpawner.sprites[i].reset();
            }
            
            if (riderSpawner.shots[i].y > camera.y + camera.height)
            {
                riderSpawner.shots[i].reset();
            }
                        
            if (riderSpawner.shots[i].active)
            {
                riderSpawner.shots[i].y += 2;
                
                if (i % 2 == 0)
                {
                    riderSpawner.shots[i].x = riderSpawner.shots[i].x;                
                } else
                {                                    
                    if (riderSpawner.fromLeft)
                    {
                        riderSpawner.shots[i].x++;
                    } else if (!riderSpawner.fromLeft)
                    {
                        riderSpawner.shots[i].x--;
                    }
                }                
            } 
            
            // Same phase handling as soldiers: descend, fire every 4 frames from 32 pixels below
            // the view top to mid-view, then slide sideways.
            switch (riderSpawner.sprites[i].phase)
            {                    
                case 1:
                {
                    riderSpawner.sprites[i].y += 1;
                    
                    if (riderSpawner.sprites[i].y > camera.y + camera.height / 2)
                    {
                        if (riderSpawner.fromLeft)
                        {
                            riderSpawner.sprites[i].x++;
                        } else if (!riderSpawner.fromLeft)
                        {
                            riderSpawner.sprites[i].x--;
                        }
                    } else if  (riderSpawner.sprites[i].y > camera.y + 32)
                    {
                        riderSpawner.sprites[i].timer++;
                        
                        if (riderSpawner.sprites[i].timer % 4 == 0)
                        {
                            riderSpawner.sprites[i].timer = 0;                            
                                                        
                            if (!riderSpawner.shots[i].active)
                            {                      
                                riderSpawner.shots[i].moveTo
                                (
                                    riderSpawner.sprites[i].getX() + riderSpawner.sprites[i].getWidth() / 2 - 3,
                                    riderSpawner.sprites[i].getY() + 32
                                );                        
                                riderSpawner.shots[i].active = true;
                                riderSpawner.shots[i].setVisible(true);
                            }
                        }
                    }
                    
                    break;
                }   
                
                case 4:
                {
                    riderSpawner.sprites[i].y = riderSpawner.sprites[i].y;
                    
                    break;
                }
            }     
        }
        
        /**
         *  Update copters
         */
        
        for (int i = 0; i < copterSpawner.groupSize; i++)
        {
            // Copter bonuses get a random second argument of 1, 2 or 3 for placeAt, instead of the
            // fixed 4 used for soldiers and riders.
            copterSpawner.bonuses[i].updateItem();
            
            if (copterSpawner.enemies[i].state == 2)
            {
                if (!copterSpawner.bonuses[i].isVisible())
                {
                    copterSpawner.bonuses[i].placeAt(copterSpawner.enemies[i], 1 + random.nextInt(3));
                }
            }
          
            // Copters are also dropped when they leave either side. The 32 is the width allowance
            // used for the left edge test.
            if
            (
                copterSpawner.enemies[i].y  > camera.y + camera.height ||
                
                copterSpawner.enemies[i].x  + 32 < camera.x || 
                copterSpawner.enemies[i].x > camera.x + camera.width
            )
            {
                copterSpawner.enemies[i].setVisible(false);
                copterSpawner.enemies[i].reset();
            }
            
            if (copterSpawner.shots[i].y > camera.y + camera.height)
            {
                copterSpawner.shots[i].reset();
            }
                        
            if (copterSpawner.shots[i].active)
            {
                copterSpawner.shots[i].y += 2;
                
                if (i % 2 == 0)
                {
                    copterSpawner.shots[i].x = copterSpawner.shots[i].x;                
                } else
                {                                    
                    if (copterSpawner.mirrored)
                    {
                        copterSpawner.shots[i].x++;
                    } else if (!copterSpawner.mirrored)
                    {
                        copterSpawner.shots[i].x--;
                    }
                }                
            } 
            
            // Phase 1: the copter descends until a quarter of the view height from the top. It is
            // then pinned there, following the camera, and moves sideways in the mirrored
            // direction.
            switch (copterSpawner.enemies[i].phase)
            {
                case 1:
                {
                    copterSpawner.enemies[i].y += 1;
                    
                    if (copterSpawner.enemies[i].y > camera.y + camera.height / 4)
                    {                        
                        copterSpawner.enemies[i].y = camera.y + camera.height / 4;                       
                       
                        if (copterSpawner.mirrored)
                        {
                            copterSpawner.enemies[i].x++;
                        } else if (!copterSpawner.mirrored)
                        {
                            copterSpawner.enemies[i].x--;
                        }
                    } 
                    
                    // Copters fire every 10 frames wherever they are. Their shot starts 48 pixels
                    // below the sprite top, against 32 for soldiers and riders.
                    copterSpawner.enemies[i].timer++;
                    
                    if (copterSpawner.enemies[i].timer % 10 == 0)
                    {
                        copterSpawner.enemies[i].timer = 0;
                        
                        if (!copterSpawner.shots[i].active)
                        {                      
                            copterSpawner.shots[i].moveTo
                            (
                                copterSpawner.enemies[i].getX() + copterSpawner.enemies[i].getWidth() / 2 - 3,
                                copterSpawner.enemies[i].getY() + 48
                            );                        
                            copterSpawner.shots[i].active = true;
                            copterSpawner.shots[i].setVisible(true);
                        }
                    }
                                       
                    break;
                }
                
                case 4:
                {
                    copterSpawner.enemies[i].y = copterSpawner.enemies[i].y;
                    
                    break;
                }
            }
        }
        
        /**
         *  Update bosses
         */
     
        if (camera.y <= 0)
        {
            bossSpawner.bonuses[stage].updateItem();
            
            if (bossSpawner.sprites[stage].state == 2)
            {
                if (!bossSpawner.bonuses[stage].isVisible())
                {
                    bossSpawner.bonuses[stage].placeAt(bossSpawner.sprites[stage], 0);
                }
            }
          
            if (bossSpawner.sprites[stage].y > camera.y + camera.height)
            {
                bossSpawner.sprites[stage].setVisible(false);
                bossSpawner.sprites[stage].reset();
            }
            
            if (bossSpawner.shots[stage].y > camera.y + camera.height)
            {
                bossSpawner.shots[stage].reset();
            }
                        
            // The aimed shot falls 2 + stage pixels a frame and steers sideways at the same speed
            // while the hero is more than 24 pixels to either side. On stage 2 that is 4 down and
            // 4 across per frame.
            if (bossSpawner.shots[stage].active)
            {
                bossSpawner.shots[stage].y += 2 + stage;
                
                if (hero.x > bossSpawner.sprites[stage].x + 24)
                {
                    bossSpawner.shots[stage].x += 2 + stage;
                } else if (hero.x + 24 < bossSpawner.sprites[stage].x)
                {
                    bossSpawner.shots[stage].x -= 2 + stage;
                } else
                {
                    bossSpawner.shots[stage].x = bossSpawner.shots[stage].x;
                }
            } 
            
            // Aimed shots start once the boss is 32 pixels below the view top. Phase 1 below
            // advances the same timer, so changing either step changes the spacing of both.
            if  (bossSpawner.sprites[stage].y > camera.y + 32)
            {
                bossSpawner.sprites[stage].timer++;
                
                if (bossSpawner.sprites[stage].timer % 4 == 0)
                {
                    bossSpawner.sprites[stage].timer = 0;                            
                                                
                    if (!bossSpawner.shots[stage].active)
                    {                      
                        bossSpawner.shots[stage].moveTo
                        (
                            bossSpawner.sprites[stage].getX() + bossSpawner.sprites[stage].getWidth() / 2 - 3,
                            bossSpawner.sprites[stage].getY() + 32
                        );                        
                        bossSpawner.shots[stage].active = true;
                        bossSpawner.shots[stage].setVisible(true);
                    }
                }
            }
            
            switch (bossSpawner.sprites[stage].phase)
            {
                // Phase 0 climbs one pixel a frame until the boss is above the view top, then
                // starts a new dive in phase 1.
                case 0:
                {
                    bossSpawner.sprites[stage].y--;
                    bossSpawner.sprites[stage].x = bossSpawner.sprites[stage].x;
                    
                    if (bossSpawner.sprites[stage].y < camera.y)
                    {
                        bossSpawner.sprites[stage].phase = 1;                                            
                    }
                    
                    break;
                }
            
                // Phase 1 is the dive: the shield follows the boss, the pool spawns every fourth
                // tick, and the boss moves 2 down and 2 sideways each frame. Hits only set the
                // boss to state 1 while the shield is hidden, so it can be damaged only while
                // climbing back.
                case 1:
                {
                    bossSpawner.shield.setVisible(true);
                    bossSpawner.shield.nextFrame();
                    bossSpawner.shield.moveTo(bossSpawner.sprites[stage].x,  bossSpawner.sprites[stage].y);
                            
                    bossSpawner.sprites[stage].timer++;
                    
                    if (bossSpawner.sprites[stage].timer % 4 == 0)
                    {
                        bossBulletManager.spawn();
                    }
                    
                    bossSpawner.sprites[stage].y += 2;
                    
                    if (bossSpawner.fromLeft)
                    {
                        bossSpawner.sprites[stage].x += 2;
                    } else if (!bossSpawner.fromLeft)
                    {
                        bossSpawner.sprites[stage].x -= 2;
                    }
                    
                    // Past two thirds of the view height the boss turns back up, its next dive
                    // goes the other way, and the shield drops.
                    if (bossSpawner.sprites[stage].y > camera.y + camera.height - camera.height / 3)
                    {
                        bossSpawner.sprites[stage].phase = 0;
                        bossSpawner.fromLeft = !bossSpawner.fromLeft;
                        
                        if (bossSpawner.shield.isVisible())
                        {
                            bossSpawner.shield.setVisible(false);
                        }
                    }
                    
                    break;
                }   
                
                case 4:
                {
                    bossSpawner.sprites[stage].y = bossSpawner.sprites[stage].y;
                    bossSpawner.sprites[stage].x = bossSpawner.sprites[stage].x;
                    
                    break;
                }
            }
            
            bossBulletManager.update();
            
            // A downed boss moves into the star tally only after it is at least 32 pixels above
            // the view top.
            if (bossSpawner.sprites[stage].state == 2)
            {
                if (bossSpawner.sprites[stage].y + 32 <= camera.y)
                {
                    state = 4;
                }
            }
        } 
        
        /**
         *  Scroll the camera up
         *  until it reaches the
         *  top of the map
         */           
        if (camera.y > 0)
        {
            frameCounter++;
            
            if (frameCounter % 2 == 0)
            {
                frameCounter = 0;
                
                camera.y--;
                
                if (camera.y < 0) 
                {
                    camera.y = 0;
                }
                
                if (hero.y > camera.y + camera.height - 32)
                {
                    hero.y = camera.y + camera.height - 32;
                }
            } 
                        
            // The spawner timers advance only while scrolling, so side changes stop once the boss
            // area is reached.
            soldierTimer++;

            if (soldierTimer % 288 == 0)
            {
                soldierTimer = 0;
                soldierSpawner.toggleSide();
            }
            
            riderTimer++;

            if (riderTimer % 320 == 0)
            {
                riderTimer = 0;
                riderSpawner.toggleSide();
            }
               
            copterTimer++;
            
            if (copterTimer % 1000 == 0)
            {
                copterTimer = 0;
                copterSpawner.toggleSide();                
            }         
        }
        
        // Respawn blink: visibility flips on even blinkTimer values, 15 times over 30 frames. The
        // last step forces the hero visible, leaving blinkTimer at 30.
        if (hero.state != 2)
        {
            if (blinkTimer < 30)
            {
                blinkTimer++;
                
                if (blinkTimer % 2 == 0)
                {
                    hero.setVisible(!hero.isVisible());
                    
                    if  (blinkTimer > 29)
                    {
                        blinkTimer = 30;
                        hero.setVisible(true);
                    }

                }
            } 
            

            /**
            * Update hero
            */                
            // key 4: left
            if (this.isKeyPressed(KEY_NUM4)) 
            {
                // Left and right move the camera 1 pixel and the hero 2 pixels, each clamped to
                // the map: camera.x in 0 to map width minus view width, hero.x in 0 to map width
                // minus 24.
                camera.x--;                
                
                if (camera.x < 0)
                {
                    camera.x = 0;
                }
                
                hero.x -= 2;
                
                if (hero.x < 0)
                {
                    hero.x = 0;
                }
            } else if (this.isKeyPressed(KEY_NUM6)) // key 6: right
            {
                camera.x++;                
                
                if (camera.x >= tileMap.getWidth() - camera.width)
                {
                    camera.x = tileMap.getWidth() - camera.width;
                }
                
                hero.x += 2;
                
                if (hero.x > tileMap.getWidth() - 24)
                {
                    hero.x = tileMap.getWidth() - 24;
                }                
            }

            // key 8: down
            if (this.isKeyPressed(KEY_NUM8)) 
            {
                // Vertical movement is clamped to the current view, from camera.y to 32 pixels
                // above its bottom edge, rather than to the map.
                hero.y += 2;
                
                if (hero.y > camera.y + camera.height - 32)
                {
                    hero.y = camera.y + camera.height - 32;
                }
            } else if (this.isKeyPressed(KEY_NUM2)) // key 2: up
            {
                hero.y -= 2;                
                
                if (hero.y < camera.y)
                {
                    hero.y = camera.y;
                }
            } 

            // key 5: shoot
            if (this.isKeyDown(KEY_NUM5)) 
            {            
                // Movement is tested with isKeyPressed, while shooting, the special and the facing
                // phase below are tested with isKeyDown.
                heroBulletManager.spawnNext();
            }

            // key 1: special
            if (this.isKeyDown(KEY_NUM1)) 
            {            
                // A bomb is spent only when no special is running, so holding the key does not
                // spend more than one per activation. The clamp keeps bombs at 0 or above.
                if (bombs > 0 && !specialManager.active)
                {
                    specialManager.active = true;

                    bombs--;

                    if (bombs <= 0)
                    {
                        bombs = 0;
                    }                        
                }
            }   

            // While any direction is held, the phase follows the first match among up 0, down 1,
            // left 2 and right 3. With no direction held, phase 4 is set once and then left alone.
            if (this.isKeyPressed(KEY_NUM4) || this.isKeyPressed(KEY_NUM6) || 
                this.isKeyPressed(KEY_NUM2) || this.isKeyPressed(KEY_NUM8))
            {
                if (this.isKeyDown(KEY_NUM2))
                {
                    hero.setPhase(0);
                } else if (this.isKeyDown(KEY_NUM8))
                {
                    hero.setPhase(1);
                } else if (this.isKeyDown(KEY_NUM4))
                {
                    hero.setPhase(2);
                } else if (this.isKeyDown(KEY_NUM6))
                {
                    hero.setPhase(3);
                }
            } else
            {
                if (hero.phase != 4)
                {
                    hero.setPhase(4);
                }
            }
        /**
         * Respawn the hero
         * or end the game
         */ } else if (hero.state == 2)
        {
            // The downed hero costs a life only after it has moved above the view top. With lives
            // 2 from onNewGame, the hero respawns at 1 and 0, and the third loss (-1) leaves to
            // GameState.state 12.
            if (hero.y  < camera.y)
            {
                lives--;
                
                if (lives >= 0)
                {
                    blinkTimer = 0;
                    
                    hero.reset();     
                    
                    heroBulletManager.reset();                    

                    // The respawn restores hero.lives and heroHealth to 30 and places the hero
                    // centred, 64 pixels above the view bottom. blinkTimer 0 then starts the 30
                    // frames without collisions.
                    hero.lives = 30;
                    heroHealth = 30;

                    hero.setVisible(true);

                    hero.moveTo
                    (
                        camera.x + camera.width / 2 - 12,
                         camera.y + camera.height - 64
                    );
                    /** 
                     *   End 
                     *   the game
                     */
                } else if (lives < 0)
                {
                    stopPlayer(musicB);
                    
                    state = 0;
                    GameState.state = 12;                                                
                }
            }                
        } 

        /**
         *  Check collisions
         */
        for (int i = 0; i < heroGroup.size(); i++)
        {
            // The local variable hides the static hero field, but heroGroup holds that same object
            // after layoutSprites.
            Enemy hero = (Enemy)heroGroup.get(i); 
        
            if (hero.isVisible())
            {
                // The hero is hit only when visible, not already in state 1 or 2, and past the
                // blink period. Boss pool shots are checked here separately from the four group
                // pairs.
                if (hero.state != 1 && hero.state != 2)
                {
                    if (blinkTimer > 29)
                    {
                        collideHero(hero, enemySoldierGroup, enemySoldierBulletGroup);
                        collideHero(hero, enemyRiderGroup, enemyRiderBulletGroup);
                        collideHero(hero, enemyCopterGroup, enemyCopterBulletGroup);
                        collideHero(hero, enemyBossGroup, enemyBossBulletGroup);

                        for (int n = 0; n < bossBulletGroup.size(); n++)
                        {
                            Shot shot = (Shot)bossBulletGroup.get(n);

                            if (shot.active)
                            {
                                if (shot.isVisible())
                                {
                                    if (shot.isColliding(hero, true))
                                    {
                                        shot.reset();

                                        // While the special indicator is visible, the shot is
                                        // still consumed, but the hero loses no health and its
                                        // state does not change.
                                        if (!specialManager.indicator.isVisible())
                                        {
                                            hero.setState(1);

                                            heroHealth--;

                                            if (heroHealth <= 0)
                                            {
                                                heroHealth = 0;
                                             }
                                       }

                                    }
                               }
                           }
                       }
                    }
                }
            }
        }

        // Special shots hit soldiers, riders and copters, cancel bullets from all four enemy
        // bullet groups, and hit the boss. Every contact resets the special shot.
        for (int i = 0; i < heroSpecialGroup.size(); i++)
        {
            Shot sShot = (Shot)heroSpecialGroup.get(i);                    

            if (sShot.active)
            {
                if (sShot.isVisible())
                {                    
                    hitTargets(enemySoldierGroup, sShot);
                    hitTargets(enemyRiderGroup, sShot);
                    hitTargets(enemyCopterGroup, sShot);

                    collideBullets(enemySoldierBulletGroup, sShot);
                    collideBullets(enemyRiderBulletGroup, sShot);
                    collideBullets(enemyCopterBulletGroup, sShot);                    
                    collideBullets(enemyBossBulletGroup, sShot);

                    for (int n = 0; n < enemyBossGroup.size(); n++)
                    {
                        Enemy enemy = (Enemy)enemyBossGroup.get(n);

                        if (enemy.isVisible())
                        {
                             if (enemy.state != 1 && enemy.state != 2)
                             {
                                 if (sShot.isColliding(enemy, true))
                                 {
                                     sShot.reset();
                                     
                                     // The shot is spent on contact even when the shield blocks
                                     // the hit.
                                     if (!bossSpawner.shield.isVisible())
                                     {
                                        enemy.setState(1);
                                     }
                                 }                                     
                             }
                        }
                    }
                }
            }
        } 

        // Regular bullets hit the same targets as special shots but cancel no enemy bullets.
        for (int i = 0; i < heroBulletGroup.size(); i++)
        {
            Shot bullet = (Shot)heroBulletGroup.get(i);                    

            if (bullet.active)
            {
                if (bullet.isVisible())
                {                    
                    hitTargets(enemySoldierGroup, bullet);
                    hitTargets(enemyRiderGroup, bullet);
                    hitTargets(enemyCopterGroup, bullet);

                    for (int n = 0; n < enemyBossGroup.size(); n++)
                    {
                        Enemy enemy = (Enemy)enemyBossGroup.get(n);

                        if (enemy.isVisible())
                        {
                             if (enemy.state != 1 && enemy.state != 2)
                             {
                                 if (bullet.isColliding(enemy, true))
                                 {
                                     bullet.reset();
                                     
                                     if (!bossSpawner.shield.isVisible())
                                     {
                                        enemy.setState(1);
                                     }
                                 }                                     
                             }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each visible, active shot in objects that overlaps bullet is reset together with bullet. The
     * loop goes on afterwards, so one call can cancel several enemy shots on the same frame.
     */
    private static void collideBullets(ObjectList objects, Shot bullet)
    {
        for (int n = 0; n < objects.size(); n++)
        {
            Shot b = (Shot)objects.get(n);

            if (b.isVisible())
            {
                if (b.active)
                {
                    if (bullet.isColliding(b, false))
                    {
                        bullet.reset();
                        b.reset();
                    }
                }
            }
        }                    
    }

    /**
     * Sets each visible enemy not already in state 1 or 2 that bullet touches to state 1, and
     * resets bullet. The loop does not stop at the first hit.
     */
    private static void hitTargets(ObjectList objects, Shot bullet)
    {
        for (int n = 0; n < objects.size(); n++)
        {
            Enemy enemy = (Enemy)objects.get(n);

            if (enemy.isVisible())
            {
                if (enemy.state != 1 && enemy.state != 2)
                {
                    if (bullet.isColliding(enemy, true))
                    {
                        bullet.reset();
                        enemy.setState(1);                                   
                    }                                     
                }
            }
        }
    }

    /**
     * Checks the hero against bodies and then bullets of one enemy kind. Each contact removes one
     * health point unless the special indicator is showing, and bullets are reset even when no
     * damage is taken.
     */
    private static void collideHero(Enemy hero, ObjectList objects, ObjectList bullets)
    {
        for (int n = 0; n < objects.size(); n++)
        {
             Enemy enemy = (Enemy)objects.get(n);

             if (enemy.isVisible())
             {
                 // Enemies in state 1 or 2 are skipped, so they cannot hurt the hero.
                 if (enemy.state != 2 && enemy.state != 1)
                 {
                     if (enemy.isColliding(hero, true))
                     {
                        if (!specialManager.indicator.isVisible())
                        {
                            hero.setState(1);
            
                            heroHealth--;

                            if (heroHealth <= 0)
                            {
                                heroHealth = 0;
                            }
                        }                
                     }
                 }
             }
        }
                    
        for (int n = 0; n < bullets.size(); n++)
        {
             Shot shot = (Shot)bullets.get(n);

             if (shot.isVisible())
             {
                 if (shot.active)
                 {
                      if (shot.isColliding(hero, true))
                      {
                          shot.reset();

                          if (!specialManager.indicator.isVisible())
                          {
                              hero.setState(1);

                              heroHealth--;                        

                              if (heroHealth <= 0)
                              {
                                  heroHealth = 0;
                              }
                          }               
                      }
                 }
                }
        }                              
    }
        
    /**
     * Clears the screen, paints the Scene inside the view rectangle, then draws the HUD and the
     * text for the current state on top.
     */
    public final void drawGame(Graphics g) 
    {
        Renderer.clear(g);               
        
        // The clip limits the scene paint to the view size.
        g.setClip(0, 0, camera.width, camera.height);
        
        camera.paint(g, 0, 0);
        
        g.drawImage(statusBarImage, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(bossStatusImages[stage], 59, 2, Graphics.TOP | Graphics.LEFT);
        
        // HUD counters sit at fixed x offsets 30, 42 and 54 on the status bar.
        Renderer.drawNumber(g, lives, 30, 4);
        Renderer.drawNumber(g, bombs, 42, 4);
        Renderer.drawNumber(g, specialCharges, 54, 4);
        
        g.setColor(46, 196, 24);
        
        // Health bar width equals heroHealth, from 0 to 30 pixels.
        g.fillRect(21, 12, heroHealth, 4);   
        
        if (bossSpawner.sprites[stage].state != 2)
        {
            g.setColor(0xFF, 0x00, 0x00);            

            // The boss starts with (1 + stage) * 30 lives, so the red bar grows from 0 to 30 as it
            // is damaged. On stage 2, 45 of 90 lives left gives 30 - 15 = 15 pixels.
            g.fillRect(63, 12, 30 - bossSpawner.sprites[stage].lives / (1 + stage), 4);
        }
        
        // The score is drawn right-aligned against the screen width.
        Renderer.drawNumberAligned(g, HighScores.score, GameState.width, 2);
		
        switch (state)
        {
            case 0:
            {                                                
                /**
                 *  Write briefing
                 */       
                g.setColor(0x00, 0x00, 0xFF);
                g.setFont(Fonts.menuFont);
                
                g.drawString("MISSION :", 20, 40, Graphics.TOP | Graphics.LEFT);
                                
                // The star targets printed here match the ones checked in state 4 of onUpdate.
                switch (stage)
                {
                    case 0:
                    {
                        g.drawString("- Collect 20 Stars", 20, 40 + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("- Defeat Boss", 20, 40 + Fonts.menuFontHeight * 2, Graphics.TOP | Graphics.LEFT);
                        
                        break;
                    }    
                    
                    case 1:
                    {
                        g.drawString("- Collect 50 Stars", 20, 40 + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("- Defeat Boss", 20, 40 + Fonts.menuFontHeight * 2, Graphics.TOP | Graphics.LEFT);
                        
                        break;
                    }    
                    
                    case 2:
                    {
                        g.drawString("- Collect 100 Stars", 20, 40 + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("- Defeat Final Boss", 20, 40 + Fonts.menuFontHeight * 2, Graphics.TOP | Graphics.LEFT);
                        
                        break;
                    }                        
                }

                break;
            }
                
            case 2:
            {
                /**
                 *  Write mission completed
                 */
                
                g.setColor(0x00, 0x00, 0xFF);
                g.setFont(Fonts.menuFont);
                
                g.drawString("MISSION COMPLETED !!!", 20, 40, Graphics.TOP | Graphics.LEFT);                
                
                break;
            }
                    
            case 3:
            {
                /**
                 *  Write mission failed
                 */                
                g.setColor(0x00, 0x00, 0xFF);
                g.setFont(Fonts.menuFont);
                
                g.drawString("MISSION FAILED !!!", 20, 40, Graphics.TOP | Graphics.LEFT);                                

                g.drawString("- Collect More Stars!!!", 20, 40 + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
            
                break;                
            }
                
            case 4:
            {
                /**
                 *  Write mission results
                 */
                
                g.setColor(0x00, 0x00, 0xFF);
                                
                g.setFont(Fonts.menuFont);
                
                g.drawString("MISSION RESULTS :", 20, 40, Graphics.TOP | Graphics.LEFT);                                
                // The count shown is the running total across all stages played since onNewGame.
                g.drawString("- Stars : " + String.valueOf(starsCollected), 20, 40 + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);                                
                g.drawString("- Boss Defeated!", 20, 40 + Fonts.menuFontHeight * 2, Graphics.TOP | Graphics.LEFT);   
                
                break;                
            }
        }
    }
    
    /**
     * Resets counters for a fresh run and rebuilds the layout. It relies on onEnter having created
     * the spawners and groups.
     */
    public final void onNewGame()
    {
        stage = 0;
        frameCounter = 0;
        
        // Two lives means three attempts; the run ends when lives drops below 0.
        lives = 2;
        bombs = 2;
        specialCharges = 0;
        
        starsCollected = 0;
        
        SpriteSpawner.activeRows = 1;
        
        // Starting counts; each cleared stage adds one of each, up to 8 soldiers and 4 riders.
        soldierSpawner.spriteCount = 6;
        riderSpawner.spriteCount = 3;
        
        clearGroups();
        layoutSprites();
    }
    
    /**
     * Empties the Scene and every list so layoutSprites can re-add sprites without duplicates.
     * Both need to run as a pair whenever the layout changes.
     */
    private static void clearGroups()
    {
        camera.clear();
        
        heroGroup.clear();
        
        heroBulletGroup.clear();
        heroSpecialGroup.clear();        
                        
        enemySoldierBulletGroup.clear();        
        enemySoldierGroup.clear();
        
        enemyRiderGroup.clear();
        enemyRiderBulletGroup.clear();
        
        enemyCopterGroup.clear();
        enemyCopterBulletGroup.clear();
        
        enemyBossGroup.clear();
        enemyBossBulletGroup.clear();
        
        bossBulletGroup.clear();
    }    
    
    /**
     * Puts camera and hero at the map bottom, resets every entity, fills the groups from the
     * spawners and registers everything with the Scene. The hero starts centred, 64 pixels above
     * the map bottom.
     */
    private void layoutSprites()
    {
        camera.setPosition
        (            
            tileMap.getWidth() / 2 - camera.width / 2, 
            tileMap.getHeight() - GameState.height
        );
        
        hero.moveTo
        (
            tileMap.getWidth() / 2 - 12, 
            tileMap.getHeight() - 64
        );             

        // resetPositions runs before the groups are filled. It also re-points bossBulletManager to
        // the current boss, so the pool's shots are already tied to that boss when they are added
        // below.
        resetPositions();            
         
        bossBulletManager.addAllTo(bossBulletGroup);
        
        heroGroup.add(hero);
        
        heroBulletManager.visitAll(heroBulletGroup);
        specialManager.forEachShot(heroSpecialGroup);
        
        // Only the first spriteCount soldiers and riders are added, so the arrays can hold more
        // slots than the layout uses.
        for (int i = 0; i < soldierSpawner.spriteCount; i++)
        {
            enemySoldierGroup.add(soldierSpawner.sprites[i]);
            enemySoldierBulletGroup.add(soldierSpawner.shots[i]);
        }                    
        
        for (int i = 0; i < riderSpawner.spriteCount; i++)
        {
            enemyRiderGroup.add(riderSpawner.sprites[i]);
            enemyRiderBulletGroup.add(riderSpawner.shots[i]);                                
        }
                    
        for (int i = 0; i < copterSpawner.groupSize; i++)
        {
            enemyCopterGroup.add(copterSpawner.enemies[i]);
            enemyCopterBulletGroup.add(copterSpawner.shots[i]);
        }
        
        // Only the current stage's boss and its shot enter the groups, so the collision passes
        // never see the other bosses.
        enemyBossGroup.add(bossSpawner.sprites[stage]);
        enemyBossBulletGroup.add(bossSpawner.shots[stage]);
        
        camera.add(bossSpawner.bonuses[stage]);
        
        for (int i = 0; i < copterSpawner.groupSize; i++)
        {
            camera.add(copterSpawner.bonuses[i]);
        }
        
        for (int i = 0; i < riderSpawner.spriteCount; i++)
        {
            camera.add(riderSpawner.bonuses[i]);
        }
        
        for (int i = 0; i < soldierSpawner.spriteCount; i++)
        {
            camera.add(soldierSpawner.bonuses[i]);                        
        }     
             
        camera.addAllFrom(enemyCopterGroup);
        camera.add(specialManager.indicator);        
        camera.add(bossSpawner.shield);
        camera.addAllFrom(enemyCopterBulletGroup);        
        camera.addAllFrom(heroGroup);
        camera.addAllFrom(heroSpecialGroup);
        camera.addAllFrom(heroBulletGroup);        
        camera.addAllFrom(bossBulletGroup);
        camera.addAllFrom(enemyBossBulletGroup);
        camera.addAllFrom(enemyRiderBulletGroup);
        camera.addAllFrom(enemySoldierBulletGroup);
        camera.addAllFrom(enemyBossGroup);
        camera.addAllFrom(enemyRiderGroup);
        camera.addAllFrom(enemySoldierGroup);                
        // The tile map is registered as a layer rather than as a sprite, after all sprites.
        camera.addLayer(tileMap);  
    }       
    
    /**
     * Restores the hero to full health, resets every enemy in all arrays, flips each spawner's
     * side, and prepares the current boss. Both layoutSprites and the state 3 retry use it.
     */
    private void resetPositions()
    {
        hero.reset();
        
        hero.lives = 30;
        heroHealth = 30;
        
        hero.setVisible(true);
        
        heroBulletManager.reset();
        specialManager.reset();
                
        // 30 means not blinking, so collisions are live from the first frame of a stage or retry.
        blinkTimer = 30;
        
        for (int i = 0; i < soldierSpawner.sprites.length; i++)
        {
            soldierSpawner.sprites[i].reset();        
        }
        
        soldierSpawner.toggleSide();
        soldierTimer = 0;
        
        for (int i = 0; i < riderSpawner.sprites.length; i++)
        {
            riderSpawner.sprites[i].reset();        
        }
        
        riderSpawner.toggleSide();
        riderTimer = 0;
        
        for (int i = 0; i < copterSpawner.enemies.length; i++)
        {
            copterSpawner.enemies[i].reset();        
        }
        
        copterSpawner.toggleSide();
        copterTimer = 0;
        
        for (int i = 0; i < bossSpawner.sprites.length; i++)
        {
            bossSpawner.sprites[i].reset();
        } 
        
        bossBulletManager.setOwner(bossSpawner.sprites[stage]);
        
        // The flip makes successive calls alternate the boss's start corner between x 0 and x 168,
        // 32 pixels above the map top.
        bossSpawner.fromLeft = !bossSpawner.fromLeft;
                
        if (bossSpawner.fromLeft)
        {
            bossSpawner.sprites[stage].moveTo(0, -32);
        } else
        {
            bossSpawner.sprites[stage].moveTo(168, -32);
        }
                    
        // Boss durability scales with stage: 30, 60 and 90 lives. drawGame's bar divides by the
        // same 1 + stage.
        bossSpawner.sprites[stage].lives = (1 + stage) * 30;
        
        // Phase 1 makes the boss dive into view as soon as the camera reaches the map top.
        bossSpawner.sprites[stage].setPhase(1);
        bossSpawner.sprites[stage].setState(0);
        bossSpawner.sprites[stage].setVisible(true);
        
        bossBulletManager.reset();
    }
    
    public final void onVolumeChange()
    {
        // Applies the OptionsScreen volume fields to the two players.
        musicA.setVolume(OptionsScreen.musicVolume);        
        musicB.setVolume(OptionsScreen.sfxVolume);
    }
    
    public final void onExit()
    {                
        // Closes musicB when the screen is left.
        musicB.close();
    }
}
