/*
 * Plain value holder for how a level ended: whether it was won, and the level number it was played
 * at, passed on to the game over screen.
 */
package pl.selbenex.bacteriainthejar.game;

public class LevelResults {

    private boolean isVictory;
    private int levelNumber;

    public LevelResults(boolean isVictory, int levelNumber) {
        this.isVictory = isVictory;
        this.levelNumber = levelNumber;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setVictory(boolean isVictory) {
        this.isVictory = isVictory;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }
}
