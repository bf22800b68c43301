/*
 * Routes audio three ways: one looping effect held in GameState.currentSound, one background track
 * in musicPlayer, and one-shot effects through GameState.soundPlayer. The soundOn, musicOn and
 * isMuted flags decide which of these run, and each stored player is replaced only under the
 * conditions below.
 */
package app.game;

// 声音管理类，统一管理游戏中的音效和音乐
public final class SoundManager {

    static SoundPlayer musicPlayer;

    // 停止当前正在播放的音效
    public static void stopSound() {
        if (null != GameState.currentSound) {
            GameState.currentSound.stop();
            GameState.currentSound = null;
        }
    }

    // 播放指定音效文件（循环播放）
    public static void playSound(String soundName) {
        if (null != GameState.currentSound) {
            GameState.currentSound.stop();
            GameState.currentSound = null;
        }
        // With sound off, a player is still created and stored but not started, so a later
        // stopSound still finds it.
        if (GameState.soundOn) {
            GameState.currentSound = new SoundPlayer("sound/" + soundName);
            GameState.currentSound.startLooping();
        } else {
            GameState.currentSound = new SoundPlayer("sound/" + soundName);
        }
    }

    // 播放指定音量的音效
    public static void playSoundVolume(String soundName, float volume) {
        if (GameState.musicOn) {
            GameState.soundPlayer.playSound(soundName, volume);
        }
    }

    // 播放位置音效（仅在相机附近时播放）
    public static void playPositionalSound(String soundName, float characterX, float volume) {
        if (!GameState.musicOn || GameState.isMuted) return;
        // 只有在相机可视范围内（±400 像素）才播放
        if (characterX > GameState.cameraX - 400.0f && characterX < GameState.cameraX + 400.0f) {
            // Both bounds are exclusive, so a sound exactly 400 from cameraX is skipped.
            GameState.soundPlayer.playSound(soundName, volume);
        }
    }

    // 停止背景音乐
    public static void stopMusic() {
        // The player is cancelled only while musicOn is true and it reports playing; otherwise
        // musicPlayer is kept.
        if (GameState.musicOn && null != musicPlayer && musicPlayer.isPlaying()) {
            musicPlayer.cancel();
            musicPlayer = null;
        }
    }

    // 播放背景音乐
    public static void playMusic(String musicName) {
        if (!GameState.musicOn) return;
        // A new player is made only when none exists or the stored one is not playing. Calling
        // playMusic with another name during playback therefore keeps the current track.
        if (null == musicPlayer) {
            musicPlayer = new SoundPlayer("sound/" + musicName);
            musicPlayer.lowerVolume();
            musicPlayer.start();
        } else if (!musicPlayer.isPlaying()) {
            musicPlayer = new SoundPlayer("sound/" + musicName);
            musicPlayer.lowerVolume();
            musicPlayer.start();
        }
    }

    // 播放音效（指定音量）
    public static void playEffect(String effectName, float volume) {
        if (GameState.musicOn && !GameState.isMuted) {
            GameState.soundPlayer.playSound(effectName, volume);
        }
    }
}
