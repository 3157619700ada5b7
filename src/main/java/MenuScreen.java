/*
 * Runs the title menu, help and about screens, asset loading with a progress counter, and a
 * ten-entry high-score table kept in a record store named DBs. The canvas (GameView) calls the
 * draw and key methods, and menu choices and key presses move the game on by writing
 * GameView.state. The loading methods bump GameView.loadStep and repaint between steps. Images are
 * shared through static GameResources fields, so load order decides which draws can run. Ranking
 * rows are nine-character strings, three letters then six digits, drawn from glyph strips by
 * clipping a 7 by 7 cell.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import game.engine.core.util.ResourcePack;
import game.engine.core.util.SpriteLoader;
import game.engine.core.base.TileMap;

public class MenuScreen {

    /**
     * Refilled from the store on every drawRanking call; each entry must hold at least nine
     * characters because drawRankingList reads positions 0 to 8.
     */
    private String[] rankNames = new String[10];
    private int rankBaseY = 200;
    /**
     * Starts at rankBaseY; drawRankingList moves it up 3 pixels per draw until it stops at 55, so
     * the list scrolls in from y 200.
     */
    private int rankY;
    private byte scrollStep;
    /**
     * Order matters: an index into these 32 entries is also the glyph column in imageLetters, and
     * name entry wraps indexes within 0 to 31.
     */
    public String[] letterChars;
    public String[] digitChars;
    /**
     * One letterChars index per name slot; all start at 0, so a fresh name shows three copies of
     * the first letter.
     */
    private byte[] nameCharIndexes;
    /**
     * Name slot 0 to 2 being edited; wraps at both ends.
     */
    private byte cursorPos;
    /**
     * Current menu item 0 to 5, wrapped by moveMenuUp and moveMenuDown and acted on by
     * selectMenuItem.
     */
    private byte menuIndex;
    private Image titleImage;
    private GameView canvas;
    private Image arrowImage;

    public MenuScreen(GameView v) {
        rankY = rankBaseY;
        scrollStep = 1;

        letterChars = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "!", "\"", ",", "?", ".", ":"};
        digitChars = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        nameCharIndexes = new byte[3];
        menuIndex = 0;
        canvas = v;
        // Seeds the store if it is empty and recomputes GameResources.newHighScore against the
        // current score.
        initRankStore();
        try {
            // If loading fails the exception is swallowed and arrowImage stays null.
            arrowImage = Image.createImage("/jiantouX.png");
        } catch (IOException e) {}
    }

    /**
     * Draws the left arrow at x-8 and the right at x+49, each through a 6 by 9 clip; shifting the
     * image under the clip picks which 6-pixel column band shows. For the left arrow, drawing at
     * x-14 exposes image columns 6 to 11, otherwise x-26 exposes 18 to 23; lastKey, set by the
     * menu movers, chooses between them.
     */
    private void drawArrows(Graphics g, int x) {
        int gap = 16;
        g.setClip(x - 8, 123, 6, 9);
        if (GameView.lastKey == GameResources.KEY_LEFT) g.drawImage(arrowImage, x - 14, 123, 0);
        else g.drawImage(arrowImage, x - 26, 123, 0);
        g.setClip(x + 1 + gap * 3, 123, 6, 9);
        if (GameView.lastKey == GameResources.KEY_RIGHT) g.drawImage(arrowImage, x + 1 + gap * 3, 123, 0);
        else g.drawImage(arrowImage, x - 11 + gap * 3, 123, 0);
        // Restores the full-screen clip so later draws are not cut to the arrow box.
        g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
    }

    /**
     * Title first, then one label for the selected item at y 120 and the arrows around it;
     * two-character labels sit at x 76 and three-character ones at x 70.
     */
    public void drawMenu(Graphics g) {
        g.drawImage(titleImage, 0, 0, 0);
        switch (menuIndex) {
            case 0: GameResources.drawOutlinedText(g, "新游戏", 70, 120, 0); break;
            case 1: GameResources.drawOutlinedText(g, "帮助", 76, 120, 0); break;
            // Item 2 picks its label from GameResources.musicEnabled, so the toggle in
            // selectMenuItem shows on the next draw.
            case 2: if (GameResources.musicEnabled) GameResources.drawOutlinedText(g, "音乐开", 70, 120, 0);
                   else GameResources.drawOutlinedText(g, "音乐关", 70, 120, 0); break;
            case 3: GameResources.drawOutlinedText(g, "排行榜", 70, 120, 0); break;
            case 4: GameResources.drawOutlinedText(g, "关于", 76, 120, 0); break;
            case 5: GameResources.drawOutlinedText(g, "退出", 76, 120, 0); break;
        }
        drawArrows(g, 70);
    }

    /**
     * Four steps each increment GameView.loadStep and repaint; the pack is released once the three
     * images are read.
     */
    public void loadMenuAssets() {
        ResourcePack.open("menu.MID"); GameView.loadStep++;
        canvas.repaint();
        titleImage = ResourcePack.loadImage("title.png"); GameView.loadStep++;
        canvas.repaint();
        GameResources.imageDigits = ResourcePack.loadImage("number.png"); GameView.loadStep++;
        canvas.repaint();
        GameResources.imageLetters = ResourcePack.loadImage("letter.png"); GameView.loadStep++;
        canvas.repaint();
        ResourcePack.release();
    }

    /**
     * Leaves menu.MID open; loadCharImages reads from it and releases it, so the two must be
     * called in this order.
     */
    public void loadTitleImage() {
        ResourcePack.open("menu.MID");
        titleImage = ResourcePack.loadImage("title.png");
    }

    public void loadCharImages() {
        GameResources.imageDigits = ResourcePack.loadImage("number.png");
        GameResources.imageLetters = ResourcePack.loadImage("letter.png");
        ResourcePack.release();
    }

    /**
     * Opens and releases menu.MID itself, adding three to loadStep.
     */
    public void loadHelpImages() {
        ResourcePack.open("menu.MID"); GameView.loadStep++;
        canvas.repaint();
        GameResources.imageHelpBackground = ResourcePack.loadImage("first.png");
        GameResources.imageHelp = ResourcePack.loadImage("gamehelp.png"); GameView.loadStep++;
        canvas.repaint();
        ResourcePack.release(); GameView.loadStep++;
        canvas.repaint();
    }

    /**
     * Clears to black, then draws six fixed lines of contact text at x 1, 20 pixels apart.
     */
    public void drawAbout(Graphics g) {
        g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.setColor(0); g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.setColor(16777215);
        GameResources.drawOutlinedText(g, "开发公司：", 1, 30, 0);
        GameResources.drawOutlinedText(g, "示例游戏工作室", 1, 50, 0);
        GameResources.drawOutlinedText(g, "客服电话：", 1, 70, 0);
        GameResources.drawOutlinedText(g, "000-00000000", 1, 90, 0);
        GameResources.drawOutlinedText(g, "客服邮箱：", 1, 110, 0);
        GameResources.drawOutlinedText(g, "support@studio.example", 1, 130, 0);
    }

    public void moveMenuUp() {
        // Decrementing below 0 wraps to 5; lastKey records the direction for drawArrows.
        if (--menuIndex < 0) menuIndex = 5;
        GameView.lastKey = GameResources.KEY_LEFT;
    }

    public void moveMenuDown() {
        menuIndex++;
        if (menuIndex > 5) menuIndex = 0;
        GameView.lastKey = GameResources.KEY_RIGHT;
    }

    /**
     * Acts on menuIndex by writing GameView.state. Item 0 also arms a pending action and marks the
     * canvas in game when it was not yet; item 5 stops the game and quits.
     */
    public void selectMenuItem() {
        switch (menuIndex) {
            case 0:
                if (canvas.isInGame()) GameView.state = 5;
                else { GameView.state = 5; canvas.setPendingAction(true); canvas.setInGame(true); }
                break;
            case 1: GameView.state = 6; break;
            // Flips music on or off; the setting is saved by saveMusicSetting at the start of
            // loadGameAssets.
            case 2: if (GameResources.musicEnabled) GameResources.musicEnabled = false; else GameResources.musicEnabled = true; break;
            case 3: GameView.state = 9; break;
            case 4: GameView.state = 17; break;
            case 5: canvas.stopGame(); Dreamland.quit(); break;
        }
    }

    /**
     * Loads help images, the player sprite from girl.MID and the status-bar images from blood.MID,
     * ticking loadStep between steps, then starts a new game.
     */
    public void loadGameAssets() {
        GameResources.saveMusicSetting();
        // The title and letter images are released here. loadCharImages must run again before
        // anything draws letters from imageLetters.
        titleImage = null; GameResources.imageLetters = null;
        loadHelpImages();
        try {
            canvas.repaint();
            ResourcePack.open("girl.MID"); GameView.loadStep++;
            canvas.repaint();
            ResourcePack.loadData("girl.exp"); GameView.loadStep++;
            canvas.repaint();
            SpriteLoader.create(5); GameView.loadStep++;
            canvas.repaint();
            SpriteLoader.load("girl", 0);
            ResourcePack.release(); GameView.loadStep++;
            canvas.repaint();
            ResourcePack.open("blood.MID"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageStatusBar = ResourcePack.loadImage("daojutiao.png"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageHeart = ResourcePack.loadImage("xin.png"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageStar = ResourcePack.loadImage("xingxing.png"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageHealth = ResourcePack.loadImage("xue.png"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageKey = ResourcePack.loadImage("yaoshi.png"); GameView.loadStep++;
            canvas.repaint();
            GameResources.imageSilverKey = ResourcePack.loadImage("yinyaoshi.png");
            ResourcePack.release();
        } catch (Exception e) {}
        // Any exception from the loads is swallowed, so newGame runs even when some images are
        // left unset.
        canvas.newGame();
    }

    public void drawRanking(Graphics g) {
        // Rereads the store on each draw, so a freshly inserted record shows at once.
        rankNames = loadRankRecords();
        drawRankingList(g);
    }

    /**
     * Row i sits 13 pixels per row below rankY. Characters 0 to 2 are looked up in letterChars and
     * drawn from imageLetters at x 20+13j; characters 3 to 8 come from digitChars and imageDigits
     * at x 40+13j. A character that is not found falls back to index 0. Example: C is index 2, so
     * the strip is drawn 14 pixels left and the 7-pixel clip shows its third glyph.
     */
    private void drawRankingList(Graphics g) {
        rankY -= 3;
        if (rankY <= 55) rankY = 55;
        GameResources.drawOutlinedText(g, "排  行  榜", 58, 18, 0);
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 9; j++) {
                if (j < 3) {
                    int idx = 0;
                    for (int k = 0; k < letterChars.length; k++) {
                        if (rankNames[i].substring(j, j + 1).equals(letterChars[k])) { idx = k; break; }
                    }
                    g.setClip(20 + j * 13, i * 13 + rankY, 7, 7);
                    g.drawImage(GameResources.imageLetters, 20 + j * 13 - idx * 7, i * 13 + rankY, 0);
                } else {
                    int idx = 0;
                    for (int k = 0; k < digitChars.length; k++) {
                        if (rankNames[i].substring(j, j + 1).equals(digitChars[k])) { idx = k; break; }
                    }
                    g.setClip(40 + j * 13, i * 13 + rankY, 7, 7);
                    g.drawImage(GameResources.imageDigits, 40 + j * 13 - idx * 7, i * 13 + rankY, 0);
                }
            }
        }
    }

    /**
     * With a pending high score, the arrows or keys 4, 6, 2 and 8 move the cursor or cycle the
     * letter under it through 0 to 31 with wrap, and the left soft key saves the name, sets state
     * 9 and clears the score. Otherwise only the left soft key acts, moving to state 16 with
     * musicTrack -1.
     */
    public void handleKey(int key) {
        if (GameResources.newHighScore) {
            if (key == GameResources.KEY_RIGHT || key == GameResources.KEY_NUM_6) {
                if (cursorPos < 2) cursorPos++; else cursorPos = 0;
            } else if (key == GameResources.KEY_LEFT || key == GameResources.KEY_NUM_4) {
                if (cursorPos > 0) cursorPos--; else cursorPos = 2;
            } else if (key == GameResources.KEY_UP || key == GameResources.KEY_NUM_2) {
                if (nameCharIndexes[cursorPos] > 0) nameCharIndexes[cursorPos]--;
                else nameCharIndexes[cursorPos] = 31;
            } else if (key == GameResources.KEY_DOWN || key == GameResources.KEY_NUM_8) {
                if (nameCharIndexes[cursorPos] < 31) nameCharIndexes[cursorPos]++;
                else nameCharIndexes[cursorPos] = 0;
            } else if (key == GameResources.KEY_SOFT_LEFT) {
                submitScore();
                GameView.state = 9;
                GameResources.score = 0;
            }
        } else if (key == GameResources.KEY_SOFT_LEFT) {
            canvas.setPendingAction(true);
            GameView.state = 16;
            GameResources.musicTrack = -1;
            GameView.loadStep++;
            canvas.repaint();
        }
    }

    public void drawEntryOverlay(Graphics g) {
        // musicTrack -2 draws imageGameOver on black and 12 draws imageBackground; on the 12
        // screen a 43 by 24 box in color 255 goes behind the name slots.
        if (GameResources.musicTrack == -2) {
            g.setColor(0); g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
            g.drawImage(GameResources.imageGameOver, 34, 50, 0);
        } else if (GameResources.musicTrack == 12) {
            g.drawImage(GameResources.imageBackground, 0, 0, 0);
        }
        if (GameResources.newHighScore) {
            if (GameResources.musicTrack == 12) { g.setClip(65, 145, 43, 24); g.setColor(255); g.fillRect(65, 145, 43, 24); }
            // Same glyph-strip method as the ranking: letter index n shifts imageLetters 7n pixels
            // left under a 7 by 7 clip.
            for (int i = 0; i < 3; i++) { g.setClip(70 + i * 13, 150, 7, 7); g.drawImage(GameResources.imageLetters, 70 + i * 13 - nameCharIndexes[i] * 7, 150, 0); }
            g.setClip(0, 0, TileMap.getWidth(), TileMap.getHeight());
            // Yellow 7 by 3 bar under the slot at cursorPos.
            g.setColor(255, 255, 0); g.fillRect(70 + cursorPos * 13, 163, 7, 3);
        }
    }

    /**
     * Like drawEntryOverlay but always clears to black and shows imageGameOver, with no musicTrack
     * checks.
     */
    public void drawNameEntry(Graphics g) {
        g.setColor(0); g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        g.drawImage(GameResources.imageGameOver, 34, 50, 0);
        if (GameResources.newHighScore) {
            for (int i = 0; i < 3; i++) { g.setClip(70 + i * 13, 150, 7, 7); g.drawImage(GameResources.imageLetters, 70 + i * 13 - nameCharIndexes[i] * 7, 150, 0); }
            g.setClip(0, 0, TileMap.getWidth(), TileMap.getHeight());
            g.setColor(255, 255, 0); g.fillRect(70 + cursorPos * 13, 163, 7, 3);
        }
    }

    private void submitScore() {
        // insertRecord takes the score from GameResources.score and clears it.
        String name = letterChars[nameCharIndexes[0]] + letterChars[nameCharIndexes[1]] + letterChars[nameCharIndexes[2]];
        insertRecord(name);
        cursorPos = 0;
    }

    /**
     * Each of these two loaders opens menu.MID, loads one image into GameResources and releases
     * the pack.
     */
    public void loadWinScreen() {
        ResourcePack.open("menu.MID");
        GameResources.imageBackground = ResourcePack.loadImage("fin.png");
        ResourcePack.release();
    }

    public void loadGameOverScreen() {
        ResourcePack.open("menu.MID");
        GameResources.imageGameOver = ResourcePack.loadImage("over.png");
        ResourcePack.release();
    }

    // Each record is a three-letter name followed by a six-digit zero-padded score.
    private String[] loadRankRecords() {
        // Slots stay null for any record the store does not return or after an exception stops the
        // read.
        String[] rankings = new String[10];
        try {
            RecordStore rs = RecordStore.openRecordStore("DBs", true);
            // Seeds ten default rows named AAA when the store is empty: i=0 gives 100000 and i=3
            // gives 070000.
            if (rs.getNumRecords() == 0) {
                for (int i = 0; i < 10; i++) {
                    String name = "AAA";
                    String score = String.valueOf(100000 - i * 10000);
                    int len = score.length();
                    for (int j = 0; j < 6 - len; j++) score = "0" + score;
                    byte[] data = (name + score).getBytes();
                    rs.addRecord(data, 0, data.length);
                }
            }
            // Record IDs start at 1, hence i-1 as the array index; the read expects IDs 1 to N
            // with no gaps.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                byte[] data = rs.getRecord(i);
                rankings[i - 1] = new String(data);
            }
            rs.closeRecordStore(); rs = null;
        } catch (Exception e) {
            System.out.println("getcom:" + e.toString());
        }
        return rankings;
    }

    // Rebuilds the store with the new entry placed before the first lower score.
    public void insertRecord(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore("DBs", true);
            int pos = 0;
            // Finds the 1-based ID of the first stored score below the current one; rows are
            // stored highest first, and the rebuild keeps that order.
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                byte[] data = rs.getRecord(i);
                String s = new String(data).trim();
                int scoreVal = Integer.parseInt(s.substring(3, s.length()));
                if (scoreVal < GameResources.score) { pos = i; break; }
            }
            // Converts to the 0-based slot for the new row. Example: with scores 10000, 9000 and
            // down and a score of 9500, the scan stops at ID 2, so pos is 1.
            pos--;
            String[] records = new String[10];
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                byte[] data = rs.getRecord(i);
                String s = new String(data).trim();
                records[i - 1] = s;
            }
            String newRecord = name;
            String score = String.valueOf(GameResources.score);
            int len = score.length();
            for (int j = 0; j < 6 - len; j++) score = "0" + score;
            newRecord = newRecord + score;
            rs.closeRecordStore();
            rs = null;
            // Deleting and re-creating the store gives the rewritten rows IDs 1 to 10 in order.
            RecordStore.deleteRecordStore("DBs");
            rs = RecordStore.openRecordStore("DBs", true);
            // Rows before pos keep their slot, pos takes the new row and each later slot takes the
            // row one above, so the lowest old row drops and ten remain. In the example, slot 0
            // keeps 10000, slot 1 gets 9500, and slots 2 to 9 get 9000 down to 2000.
            for (int i = 0; i < 10; i++) {
                if (i == pos) {
                    rs.addRecord(newRecord.getBytes(), 0, newRecord.length());
                } else if (i < pos) {
                    byte[] d1 = records[i].getBytes();
                    rs.addRecord(d1, 0, records[i].length());
                } else if (i > pos) {
                    byte[] d1 = records[i - 1].getBytes();
                    rs.addRecord(d1, 0, records[i - 1].length());
                }
            }
            rs.closeRecordStore();
            GameResources.score = 0;
            rs = null;
            System.gc();
        } catch (Exception e) {
            System.out.println("setRecord:" + e.toString());
        }
    }

    /**
     * Seeds defaults of 010000 down to 001000 when the store is empty, then compares each stored
     * score with GameResources.score.
     */
    public static void initRankStore() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("DBs", true);
            if (rs.getNumRecords() == 0) {
                for (int i = 0; i < 10; i++) {
                    String name = "AAA";
                    String score = String.valueOf(10000 - i * 1000);
                    int len = score.length();
                    for (int j = 0; j < 6 - len; j++) score = "0" + score;
                    byte[] data = (name + score).getBytes();
                    rs.addRecord(data, 0, data.length);
                }
            }
            GameResources.newHighScore = false;
            for (int i = 1; i <= rs.getNumRecords(); i++) {
                byte[] data = rs.getRecord(i);
                String s = new String(data).trim();
                int recordScore = Integer.parseInt(s.substring(3, s.length()));
                // newHighScore ends up true only when the current score beats some stored score.
                // Name entry in handleKey and the overlay draws depend on this flag.
                if (recordScore < GameResources.score) {
                    GameResources.newHighScore = true;
                    break;
                }
            }
            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {
            System.out.println("isCompetition:" + e.toString());
        }
    }
}
