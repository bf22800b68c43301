/*
 * Runs the game's host screen: one method sets up the engine with MainGame, analytics, another
 * service and a SoundPlayer2, and two others resume or pause sound and save progress. It also
 * holds prompt, exit and anti-cheat dialogs and handles the volume keys. The static instance is
 * set first in a(), so isNetworkAvailable and the listeners can reach the screen. GameState holds
 * the shared sound and scene flags that these methods read and change.
 */
package com.norvero.two.dimension;

import app.game.GameHelper;
import app.game.GameState;
import app.game.LevelData;
import app.game.PrefsHelper;
import app.game.SoundManager;
import app.game.SoundPlayer2;
import app.valmefen.VaveScene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elmetia.open.ElmeTia;
import com.umeng.analytics.game.UMGameAgent;

import loon.LGame;
import loon.b.c.d.v;
import loon.b.x;
import loon.t;

public class MyActivity extends LGame {

	public static MyActivity instance;
	public AudioManager audioManager;
	EditText nameInput;
	private float currentVolume;
	private String dialogTitle;

	/**
	 * 半角换全角
	 */
	public static String toFullWidth(String inputString) {
		// Space (32) becomes the full-width space 12288, and printable ASCII 33..126 is shifted by
		// 65248, so 'A' (65) becomes 65313. Chars 127 and above stay unchanged.
		char[] c = inputString.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
				continue;
			}

			if (c[i] < 127 && c[i] > 32) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
	/** 作弊软件列表 */
	private String[] cheatPackages = new String[] {
			"com.huluxia.gametools",
			"cn.mc.sq",
			"com.sb.secret",
			"com.saitesoft.gamecheater",
			"com.muzhiwan.gamehelper.memorymanager",
			"com.xxAssistant",
			"com.paojiao.youxia",
			"com.duowan.groundhog.mctools",
			"com.lzmodifier",
			"com.zmngame.woodpecker",
			"org.sbtools.gamehack" };

	/**
	 * @param context
	 *            上下文环境
	 * @param packageName
	 *            需要检测的软件的包名
	 * @return false 没有安装你需要检测的软件 true 安装了你需要检查的软件
	 */
	private boolean checkCheatApp(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Throws NameNotFoundException when the package is absent, which returns false.
			// Reaching the next line means it is installed.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			// The dialog cannot be cancelled, so its only exit is the button with
			// FinishDialogListener.
			AlertDialog.Builder mydlg3 = new AlertDialog.Builder(
					MyActivity.this);
			mydlg3.setTitle("请先卸载相关辅助工具后再次进入游戏")
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("确定",
							new FinishDialogListener(MyActivity.this)).create()
					.show();
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	// 网络检查
	public static boolean isNetworkAvailable() {
		// Needs instance, which is set in a(). No active network gives false.
		ConnectivityManager connectivity = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() != null ? connectivity
				.getActiveNetworkInfo().isAvailable() : false;
	}

	boolean[] haveApp = new boolean[1];

	@Override
	public final void a() {

		instance = this;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		x.o = true;
		v.b = true;

		// 修改屏幕分辨率
		t config = new t();
		config.a = 800;
		config.b = 480;
		config.g = true;

		a(config, MainGame.class);

		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);

		// Builds an id from the device id plus the last four chars of the SIM serial when that
		// serial is longer than 4; for example, a serial ending "5678" appends "5678".
		LevelData.label = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		LevelData.message = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getSimSerialNumber();
		if (LevelData.message != null && LevelData.message.length() > 4) {
			LevelData.message = LevelData.message.substring(
					LevelData.message.length() - 4, LevelData.message.length());
			LevelData.label += LevelData.message;
		}

		ElmeTia.setNotificationEnabled(false);
		// 接入kt
		ElmeTia.startWithAppKey(this, "YOUR_ELMETIA_APP_KEY",
				"YOUR_ELMETIA_APP_SECRET");
		// b() and c() call methods on soundPlayer, so it must be set here before they run.
		GameState.soundPlayer = new SoundPlayer2(this);

	}

	@Override
	public final void b() {
		// The sound is only restarted when it is not already playing and sound is on. stop() comes
		// before startLooping().
		if (GameState.currentSound != null
				&& !GameState.currentSound.isPlaying() && GameState.soundOn) {
			GameState.currentSound.stop();
			GameState.currentSound.startLooping();
		}
		GameState.soundPlayer.resumeAll();
		ElmeTia.onResume(this);
		UMGameAgent.onResume(this);

		// Stops at the first installed package found, so at most one blocking dialog appears per
		// call.
		for (int i = 0; i < cheatPackages.length; i++) {
			if (instance.checkCheatApp(instance, cheatPackages[i]))
				break;
		}
	}

	@Override
	public final void c() {
		// Away from scene 1 and outside a boss fight, the tutorial flag is set and the counter
		// advances each time this runs.
		if (GameState.sceneId != 1 && !GameState.isBoss) {
			GameState.isTutorial = true;
			GameHelper.cycleCounter();
		}

		if (GameState.soundOn && GameState.currentSound != null) {
			GameState.currentSound.cancel();
		}

		SoundManager.stopMusic();
		GameState.soundPlayer.pauseAll();
		// Saves screenCount and rank under these exact keys; reads elsewhere must use the same
		// names.
		PrefsHelper.saveInt("myglod", GameState.screenCount);
		PrefsHelper.saveInt("myzuanshi", GameState.rank);
		ElmeTia.onPause(this);
		UMGameAgent.onPause(this);
	}

	private String[] promptTexts = new String[] { "请输入你的名字", "请输入主人的番号" };

	public final void showNameDialog() {
		// With maxLevel 0 the second prompt is used; any other value gives the first.
		if (GameState.maxLevel == 0) {
			dialogTitle = promptTexts[1];
		} else {
			dialogTitle = promptTexts[0];
		}
		nameInput = new EditText(this.getApplicationContext());
		nameInput.setBackgroundColor(Color.WHITE);
		nameInput.setSingleLine(true);
		nameInput.setText(GameState.playerName);
		nameInput.setTextColor(Color.GRAY);
		nameInput.setGravity(Gravity.CENTER);
		// Names are capped at 6 chars. NicknameDialogListener reads nameInput when the button is
		// pressed.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		nameInput.setMinWidth(10);

		new AlertDialog.Builder(MyActivity.this).setTitle(dialogTitle)
				.setIcon(R.drawable.icon).setView(nameInput).setCancelable(false)
				.setPositiveButton("完成", new NicknameDialogListener(this))
				.create().show();
	}

	public final void onExitRequested() {
		// In scene 5 the counter advances only when the tutorial flag is still false, so repeated
		// presses advance it once.
		if (GameState.sceneId == 5) {
			if (!GameState.isTutorial) {
				GameHelper.cycleCounter();
			}
			GameState.isTutorial = true;
		} else if (GameState.sceneId == 2
				&& VaveScene.sceneState != 0
				&& !GameState.hasWon) {
			// In scene 2 with a nonzero scene state and no win, the press only resets the state to
			// 0 and shows no dialog.
			VaveScene.sceneState = 0;
		} else {
			if (GameHelper.randomInt(0, 2) == 1) {
				GameHelper.cycleCounter();
			}
			AlertDialog.Builder mydlg3 = new AlertDialog.Builder(
					MyActivity.this);
			mydlg3.setTitle("确定退出游戏？")
					.setIcon(R.drawable.icon)
					.setPositiveButton("确定",
							new ExitDialogListener(
									MyActivity.this))
					.setNegativeButton("返回",
							new DismissDialogListener(
									MyActivity.this)).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// 减小音量，这里需要判断当前音量大小
			currentVolume = currentVolume - 0.5f;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			// Returning true consumes the key, so the default volume handling does not also run.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// 加大音量，这里需要判断当前音量大小
			currentVolume = currentVolume + 0.5f;
			if (currentVolume > 10) {
				currentVolume = 10;
			}
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		} else {
			// Every key other than the two volume keys goes to the parent handler.
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
