/*
 * Shared static state and helpers for the game: screen size, key codes, images, score and music
 * flags, plus drawing routines, player-versus-enemy overlap tests, a persisted music on/off
 * setting and MIDI playback. Collision tests read the player from GameView and one indexed entry
 * of an EnemyController. The music setting lives in RecordStore "MusicType" as record 1;
 * loadMusicSetting creates it when the store is empty, so it should run before saveMusicSetting.
 * playMusic and stopMusic share musicPlayer and musicPlaying, so a track starts only when none is
 * marked as playing.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import game.engine.core.base.GameBase;

public class GameResources extends GameBase
{
	/******************************
	 *       Game Variables   *
	 ******************************/
	public static int  screenWidth  =  176;                            //width of the screen
	/**
	 * Read by drawBorder and drawRippleEffect to size their drawing.
	 */
	public static int  screenHeight =  220;      //height of the screen
	/**
	 * Selects the MIDI resource in playMusic: 1, 2, 3, 4, 11, 12 and -1 each map to a file, with
	 * 11 and 12 sharing one.
	 */
	public static byte  musicTrack   =  0x00;
	public static Player musicPlayer;
	static final int KEY_CLEAR   = -1;
	static final int KEY_ALT_LEFT = -2;
	
	static final int MENU_START    =  15;
	static final int MENU_OPTIONS  =  16;
	static final int MENU_EXIT     =  17;
	static final int MODE_EASY     =  2;
	static final int MODE_HARD     =  14;
	static final int LEVEL_ONE     =  3;
	static final int LEVEL_TWO     =  4;
	static final int LEVEL_THREE   =  5;
	static final int LEVEL_FOUR    =  6;
	static final int STATE_PAUSED  =  7;
	static final int STATE_WON     =  9;
	static final int STATE_LOST    =  10;
	static final int STATE_OVER    =  12;
	static final int STATE_INTRO   =  13;
	/**
	 * musicEnabled is loaded from and saved to the record store; musicPlaying is set true after a
	 * player starts and false after stopMusic closes it.
	 */
	public static boolean musicEnabled = true;
	public static boolean musicPlaying = false;
	/**
	 * True only while playMusic is inside its own retry call, so the retry recurses at most one
	 * level.
	 */
	private static boolean musicRetrying = false;
	
	/**
	 * smallFont is used by outline types 0 to 2, boldFont by types 3 and 4.
	 */
	public static final Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static int  KEY_SOFT_LEFT = -6;
	public static int  KEY_SOFT_RIGHT=-7;
	
	public static int  KEY_UP        = -1;
	public static int  KEY_DOWN      = -2;
	public static int  KEY_LEFT      = -3;
	public static int  KEY_RIGHT     = -4;
	public static int  KEY_FIRE      = -5;
	
	public static int  KEY_NUM_NINE_ALT  = 9;
	public static int  KEY_NUM_TEN_ALT   = 10;
	public static int  KEY_NUM_ELEVEN_ALT= 11;
	public static int  KEY_NUM_TWELVE_ALT= 12;
	public static int  KEY_NUM_0     = 48;
	public static int  KEY_NUM_1     = 49;
	public static int  KEY_NUM_2     = 50;
	public static int  KEY_NUM_3     = 51;
	public static int  KEY_NUM_4     = 52;
	public static int  KEY_NUM_5     = 53;
	public static int  KEY_NUM_6     = 54;
	public static int  KEY_NUM_7     = 55;
	public static int  KEY_NUM_8     = 56;
	public static int  KEY_NUM_9     = 57;
	public static int  KEY_STAR      = 42;
	public static int  KEY_POUND     = 35;
	
	/******************************
	 *       Game Images          *
	 ******************************/
	public static Image imageBackground;
	public static Image imageHelpBackground;
	public static Image imageGameOver;
	public static Image imageDigits;
	public static Image imageButton;
	public static Image imageHeart;
	public static Image imageStar;
	public static Image imageHealth;
	public static Image imageKey;
	public static Image imageSilverKey;
	public static Image imageHelp;
	public static Image imageLetters;
	public static Image imageStatusBar;
	
	/******************************
	 *       Game Misc           *
	 ******************************/
	public static byte animStep = 0;
	/**
	 * animStep is the ripple circle diameter, animDirection 1 means it grows; both are reset by
	 * drawRippleEffect when the transition ends.
	 */
	public static byte animDirection=0;
	public static boolean newHighScore=false;
	public static int  score=0;
	
	/***************************
	 *       Compatibility     *
	 ***************************/    
	public static int KEY_ALT_ELEVEN = -11;
	public static int KEY_ALT_TWELVE = -12;
	public static int KEY_ALT_THIRTEEN = -13;
	public static int KEY_ALT_FOURTEEN = -14;
	public static int KEY_ALT_FIFTEEN = -15;
	
	/***********************************************
	 *       ENHANCED GAME ROUTINES                *
	 ***********************************************/
	//draw diagonal line background
	public static void drawBorder(Graphics gc)
	{
		// Diagonals are spaced 2 pixels apart; with height 220 the loop runs i = 0..110, so
		// offsets reach the full height, and each pass draws one line in each of the four corners.
		int gap=2;
		int sWidth=screenWidth;			
		int sHeight=screenHeight;
		
 		gc.setColor(0x00333333);
		// The clip covers the whole screen, so lines running past an edge are cut off there.
		gc.setClip(0,0,sWidth,sHeight);
			        
		for(int i=0;i<=sHeight/gap;i++) {
			gc.drawLine(gap*i,0,0,gap*i); 
			gc.drawLine(gap*i,sHeight,0,sHeight-gap*i);
			gc.drawLine(sWidth-gap*i,0,sWidth,gap*i);		
			gc.drawLine(sWidth-gap*i,sHeight,sWidth,sHeight-gap*i);			
		}
	}
	
	//returns whether a collide occurs between two entities
	public static boolean reaches(EnemyController grp, int idx) {
		// Axis-aligned overlap of the player's box 0 with entry idx, where touching edges count as
		// a hit; the player side uses box offset and hit width while the enemy side uses hit
		// offset and box width, and inactive entries are not skipped.
		if (GameView.player.getBoxX(0)+GameView.player.getBoxOffsetX(0)+GameView.player.getHitWidth(0) >= grp.getBoxX(idx)+grp.getHitOffsetX(idx) &&
		    GameView.player.getBoxX(0)+GameView.player.getBoxOffsetX(0) <= grp.getBoxX(idx)+grp.getHitOffsetX(idx) + grp.getBoxWidth(idx) &&
		    GameView.player.getBoxY(0)+GameView.player.getBoxOffsetY(0)+GameView.player.getHitHeight(0) >= grp.getBoxY(idx)+grp.getHitOffsetY(idx) &&
		    GameView.player.getBoxY(0)+GameView.player.getBoxOffsetY(0) <= grp.getBoxY(idx)+grp.getHitOffsetY(idx) +grp.getBoxHeight(idx)
		    ) return true;
		return false;
	}

	//returns whether a collide occurs between two entities
	public static boolean touches(EnemyController grp, int idx) {
		// Inactive entries never collide, so this returns false before any bounds are compared.
		if (grp.isInactive(idx)==true) 
			return false;
		if (GameView.player.getBoxX(0)+GameView.player.getHitOffsetX(0)+GameView.player.getBoxWidth(0) >= grp.getBoxX(idx)+grp.getHitOffsetX(idx) &&
		    GameView.player.getBoxX(0)+GameView.player.getHitOffsetX(0) <= grp.getBoxX(idx)+grp.getHitOffsetX(idx) + grp.getBoxWidth(idx) &&
		    GameView.player.getBoxY(0)+GameView.player.getHitOffsetY(0)+GameView.player.getBoxHeight(0) >= grp.getBoxY(idx)+grp.getHitOffsetY(idx) &&
		    GameView.player.getBoxY(0)+GameView.player.getHitOffsetY(0) <= grp.getBoxY(idx)+grp.getHitOffsetY(idx) +grp.getBoxHeight(idx)    
		    ) return true;
		return false;
	}
	//returns whether a collide occurs between two entities
	public static boolean thrownHits(EnemyController grp, int idx) {
		if (grp.isInactive(idx)==true) 
			return false;
		// Same overlap test but for the player's box index 1, against the enemy's box offset and
		// hit size.
		if (GameView.player.getBoxX(1)+GameView.player.getHitOffsetX(1)+GameView.player.getBoxWidth(1) >= grp.getBoxX(idx)+grp.getBoxOffsetX(idx) &&
		    GameView.player.getBoxX(1)+GameView.player.getHitOffsetX(1) <= grp.getBoxX(idx)+grp.getBoxOffsetX(idx) + grp.getHitWidth(idx) &&
		    GameView.player.getBoxY(1)+GameView.player.getHitOffsetY(1)+GameView.player.getBoxHeight(1) >= grp.getBoxY(idx)+grp.getBoxOffsetY(idx) &&
		    GameView.player.getBoxY(1)+GameView.player.getHitOffsetY(1) <= grp.getBoxY(idx)+grp.getBoxOffsetY(idx) +grp.getHitHeight(idx)
		    ) return true;
		return false;
	}
	
	
	//transition between screens
	public static void drawRippleEffect(Graphics g) {
		/********* Border animations (ripples) ********/
		final int step=16;
		final int maxSize=24;
		int width=screenWidth;
		int height=screenHeight;	
		
		// The animation only advances once animStep has been set to 1: direction becomes 1 and
		// each call adds 4, giving 1, 5, 9, 13, 17, 21, 25. The call that finds 25 (over maxSize
		// 24) resets both fields to 0, sets PlayerSprite.debugMode and switches GameView.state to
		// 2; from then on the circles have size 0.
		if (animStep == 1) {
			animDirection=1;
		} else if (animStep > maxSize) {
			animDirection=0;
			animStep=0;
			PlayerSprite.debugMode = true;
			GameView.state = 2;
			} else if (animStep == 23) {
			}
			
			if (animDirection==1) { 											// grow
				animStep+=4;	
			}
			else if (animDirection==2) { 									// shrink
				animStep-=4;	
			}
			
			g.setColor(0x000000);					            	
			// For a 176x220 screen this is 220/16+2 = 15 rows by 176/16+1 = 12 columns; each
			// circle is centred on its grid point by subtracting animStep/2, and once the diameter
			// passes 16 neighbours overlap and cover the screen in black.
			for (int size=0;size < height/step+2;size++) {
				for (int size1=0;size1 < width/step+1;size1++) {
					g.fillArc(step/2 + size1*step - animStep/2, step/2+size*step - animStep/2,  animStep, animStep, 0, 360);
				}
			}
			
	}
	
	/**
	 * The text is drawn four times in color2, offset one pixel left, right, up and down, then once
	 * in color1 on top to form the outline. An unknown type leaves both colours black and keeps
	 * the current font.
	 */
	public static final void drawOutlinedText(Graphics g,String s,int x,int y,int type) {
		int color1 = 0x000000;
		int color2 = 0x000000;
                int xpos=x,ypos=y;
		int align=g.TOP | g.LEFT;	
		
		switch (type) {
			case 0: // Gold Base, Dark Red Outline
				g.setFont(smallFont);
				color1=0xD5CE2D;
				color2=0xB61A30;
				break;
			case 1: // Dark Red Base, Gold Outline
				g.setFont(smallFont);
				color1=0xB61A30;
				color2=0xD5CE2D;
				break;
			case 2: // Yellow Base, Black Outline
				g.setFont(smallFont);
				color1=0xFFFF00;
				color2=0x000000;
				break;
			case 3: // Black Base, Yellow Outline
				g.setFont(boldFont);
				color1=0x000000;
				color2=0xFFFF00;
				break;
			case 4: // Red Base, Yellow Outline
				g.setFont(boldFont);
				color1=0xFF0000;
				color2=0xFFFF00;
				break;
			default: 
				break;
		}
		
		g.setColor(color2);	
		g.drawString(s, xpos+1, ypos,align);
		g.drawString(s, xpos-1, ypos,align);
		g.drawString(s, xpos, ypos-1,align);
		g.drawString(s, xpos, ypos+1,align);
		g.setColor(color1);
		g.drawString(s, xpos,ypos,align);
	}
	
	/***********************************************
	 *       GAME RMS AND MUSIC ROUTINES           *
	 ***********************************************/
    public static void loadMusicSetting()
    {
        //根据游戏模式，读取/更新RMS中记录的音乐类型
        try{
            // Passing true creates the store if it does not exist yet.
            RecordStore rs = RecordStore.openRecordStore("MusicType", true);
        
            if(rs.getNumRecords()==0)
            {//当RecordStore为空时，生成一条RecordStore为”Y”
                byte [] recData="Y".getBytes();
                rs.addRecord(recData,0,recData.length);
                musicEnabled = true;
            }
            else
            {//否则，读取RecordStore给游戏模式，当RecordStore数据为”Y”是为背景音乐模式，为”N”为音效模式
                String strRec=new String(rs.getRecord(1));
                // Any stored value other than "Y" turns music off.
                if(strRec.equals("Y"))
                {
                    musicEnabled = true;
                }
                else
                {
                    musicEnabled = false;
                }
            }
            // An exception anywhere in this block goes to the empty catch, leaving musicEnabled at
            // its previous value.
            rs.closeRecordStore();
            rs = null;
            System.gc();
        } catch(Exception e){}
    }

	/**
	 * setRecord(1) needs record 1 to exist, which loadMusicSetting adds when the store is empty;
	 * otherwise the exception is printed and nothing is saved.
	 */
	public static final void saveMusicSetting() {
		try {
			RecordStore rs = RecordStore.openRecordStore("MusicType", true);

			String strRec = (musicEnabled==true)?"Y":"N";
			byte[] recData = strRec.getBytes();
			// overwrite the first record
			rs.setRecord(1, recData, 0, recData.length);
			recData = null;
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("update music error: "+e.toString());
		}
	}
	
	public static void playMusic() {
        InputStream pStream = null;
        // o.getClass() is a class of the game, so each path resolves from the game's jar root (the
        // leading "/"); Object.class would look only among the Java runtime's own resources.
        Object o = new GameResources();	
		try {
        	// Starts only when music is enabled and no player is marked as playing, so a second
        	// call while a track runs does nothing.
        	if (musicEnabled == true && musicPlaying == false)
        	{	
        		final String ext = "audio/midi";
        		//Play corresponding background music according to game scenario 
				switch(musicTrack)
				{
					// A musicTrack with no case leaves pStream null, which createPlayer rejects
					// with an exception handled in the catch below.
					case 1:
			           pStream = o.getClass().getResourceAsStream("/level01.mid");
			           break;
					case 2:
			           pStream = o.getClass().getResourceAsStream("/level02.mid");
			           break;
					case 3:
			           pStream = o.getClass().getResourceAsStream("/level03.mid");
			           break;
					case 11:
			           pStream = o.getClass().getResourceAsStream("/level04.mid");
			           break;
					case 12:
			           pStream = o.getClass().getResourceAsStream("/level04.mid");
			           break;
					case 4:
			           pStream = o.getClass().getResourceAsStream("/gameStart.mid");
			           break;
					case -1:
			           pStream = o.getClass().getResourceAsStream("/gameEnd.mid");
			           break;
				}
		        
				//Configure the music player State
		        musicPlayer = Manager.createPlayer(pStream, ext);
		        // A loop count of -1 repeats the track indefinitely; prefetching before the volume
		        // lookup readies the player's resources first.
		        musicPlayer.setLoopCount(-1);
		        musicPlayer.prefetch();
		        //Control the volume
		        VolumeControl volume = (VolumeControl)musicPlayer.
		        	getControl("VolumeControl"); 
		        // Level 30 on the 0 to 100 volume scale.
		        volume.setLevel(30);
		        //Playing music
		        musicPlayer.start();
		        // Set only after start succeeds, so after a failure a later call can try again.
		        musicPlaying = true;
        	}
        }
        catch(Exception e) {
        	System.out.println("Open mid Err "+e);
        	// The player that failed is released. On this one MediaException playback is then
        	// started again from the top, once; other errors are only printed.
        	if (musicPlayer != null)
        		musicPlayer.close();
        	// musicRetrying stays true during the nested call, so a second failure there is only
        	// printed; it is cleared afterwards so a later failure may retry once again.
        	if (e.toString().equals("javax.microedition.media.MediaException: -18") && musicRetrying == false) {
        		//try again
        		musicRetrying = true;
        		playMusic();
        		musicRetrying = false;
        	}
        }
	}
	
	/**
	 * Acts only when a player is marked as playing; closing releases it, so the next playMusic
	 * builds a new player. If close throws, musicPlaying stays true and the error is printed.
	 */
	public static void stopMusic() {
		try {
        	if (musicPlaying == true)
        	{	
		        // Stop playing music
		        musicPlayer.realize();
		        musicPlayer.close();
		        musicPlaying = false;
        	}
        }
        catch(Exception e) {
        	System.out.println("Close Mid Err "+e);
        }
	}
 

}
