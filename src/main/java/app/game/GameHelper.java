/*
 * Static helpers around shared GameState. Progress and currency changes are also persisted through
 * PrefsHelper. Numbers are drawn by taking each decimal digit as a cell one tenth of the image's
 * c() value wide. The class also provides random rolls, in-place int-array utilities that treat 0
 * as an empty slot, and item bookkeeping in GameState.skillLevels. A single Toast is created
 * lazily and reused.
 */
package app.game;

import android.content.Context;
import android.widget.Toast;

import com.norvero.two.dimension.MyActivity;

import java.util.Random;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class GameHelper {
	/** 吐司提示 */
	private static Toast toast;

	private static Random random = new Random();

	/**
	 * 每调用三次执行一次任务
	 */
	public static void cycleCounter() {
		// lastScore cycles 0, 1, 2, 0. An AdShowTask is passed to loon.b.x.b only on calls that
		// find it at 0: the 1st, 4th, 7th and so on.
		if (GameState.lastScore == 0) {
			loon.b.x.b(new AdShowTask());
		}
		GameState.lastScore++;
		if (GameState.lastScore > 2) {
			GameState.lastScore = 0;
		}
	}

	/**
	 * 累加进度
	 * 
	 * @param addVal
	 */
	public static void addProgress(int addVal) {
		// The flag is read before adding. 105 plus -10 gives 95 and saves the time; 95 plus -1
		// does not.
		boolean overLimit = GameState.waveCount >= 100;
		// 累加波数
		GameState.waveCount += addVal;
		// 从100及以上降到100以下时记录时间
		if (overLimit && GameState.waveCount < 100) {
			// 获得当前时间戳
			GameState.lastSaveTime = System.currentTimeMillis();
			// 保存时间
			PrefsHelper.saveLong(GameState.lastSaveTime, "oldtime");
		}
		// 保存波数
		PrefsHelper.saveInt("jiecao", GameState.waveCount);
	}

	/**
	 * 显示提示文本
	 * 
	 * @param text
	 * @param duration
	 */
	public static void showToast(Context context, String text, int duration) {
		// context is used only on the first call; later calls keep the same Toast and only change
		// its text and duration.
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * 绘制数字
	 * 
	 * @param g
	 * @param image
	 * @param number
	 * @param x
	 * @param y
	 */
	public static void drawNumber(i g, v image, int number, int x, int y) {
		// Digits are taken from the right. At i = 0 the ones digit is used; at i = k the number is
		// divided by the power of ten set in the switch, which covers i up to 6. Each digit passes
		// a w-wide cell, and the image is shifted left by unit * w so that digit's cell lines up.
		// For 42 with w 20 and x 100: the ones cell is at 140 with the image at 100, and the tens
		// cell is at 120 with the image at 40.
		String stringNumber = "" + number;
		int len = stringNumber.length();
		int w = image.c() / 10;
		// 当前位的除数
		int pow = 0;
		for (int i = 0; i < len; i++) {
			g.a(x - i * w + len * w, 0, w, 480);
			int unit;
			if (i == 0) {
				unit = number % 10;
				g.a(image, (float) (x - i * w - unit * w + len * w), (float) y,
						(c_2) null);
			} else {
				switch (i) {
				case 1:
					pow = 10;
					break;
				case 2:
					pow = 100;
					break;
				case 3:
					pow = 1000;
					break;
				case 4:
					pow = 10000;
					break;
				case 5:
					pow = 100000;
					break;
				case 6:
					pow = 1000000;
					break;
				}
				unit = (number / pow) % 10;
				g.a(image, (float) (x - i * w - unit * w + len * w), (float) y,
						(c_2) null);
			}
		}
		g.a(0, 0, 800, 480);
	}

	/**
	 * 数字间隔绘制
	 * 
	 * @param g
	 * @param image
	 * @param number
	 * @param x
	 * @param y
	 * @param space
	 */
	public static void drawNumberSpaced(i g, v image, int number, int x, int y,
			int space) {
		// Cells step by w - space instead of w, so neighbouring digits overlap by space units;
		// with w 20 and space 4 the step is 16. The run begins (w/2) * len right of x. For i = 0
		// the i * width term is simply omitted because it is zero.
		String stringNumber = "" + number;
		int len = stringNumber.length();
		int w = image.c() / 10;
		int width = w - space;
		// 当前位的除数
		int pow = 0;

		for (int i = 0; i < len; i++) {
			g.a(x - i * width + (w >> 1) * len, 0, w, 480);
			int unit;
			if (i == 0) {
				unit = number % 10;
				g.a(image, (float) (x - unit * w + (w >> 1) * len), (float) y,
						(c_2) null);
			} else {
				switch (i) {
				case 1:
					pow = 10;
					break;
				case 2:
					pow = 100;
					break;
				case 3:
					pow = 1000;
					break;
				case 4:
					pow = 10000;
					break;
				case 5:
					pow = 100000;
					break;
				case 6:
					pow = 1000000;
					break;
				}
				unit = (number / pow) % 10;
				g.a(image, (float) (x - i * width - unit * w + (w >> 1) * len),
						(float) y, (c_2) null);
			}
		}
		g.a(0, 0, 800, 480);
	}

	/**
	 * 绘制数字并以颜色填充
	 * 
	 * @param g
	 * @param image
	 * @param number
	 * @param x
	 * @param y
	 * @param color
	 */
	public static void drawNumberWithColor(i g, v image, int number, int x,
			int y, c_2 color) {
		// Same cell layout as drawNumberSpaced with no spacing, passing color on every digit call
		// instead of null.
		String stringNumber = "" + number;
		int len = stringNumber.length();
		int w = image.c() / 10;
		// 当前位的除数
		int pow = 0;
		for (int i = 0; i < len; i++) {
			g.a(x - i * w + (w >> 1) * len, 0, w, 480);
			int unit;
			if (i == 0) {
				unit = number % 10;
				g.a(image, x - i * w - unit * w + (w >> 1) * len, y, color);
			} else {
				switch (i) {
				case 1:
					pow = 10;
					break;
				case 2:
					pow = 100;
					break;
				case 3:
					pow = 1000;
					break;
				case 4:
					pow = 10000;
					break;
				case 5:
					pow = 100000;
					break;
				case 6:
					pow = 1000000;
					break;
				}
				unit = (number / pow) % 10;
				g.a(image, x - i * w - unit * w + (w >> 1) * len, y, color);
			}
		}
		g.a(0, 0, 800, 480);
	}

	/**
	 * 掷骰子
	 * 
	 * @param value
	 * @return
	 */
	public static boolean rollChance(float value) {
		// The roll is 0..99, so success has bonusCounts[2] * value chances in 100: a rate of 40
		// and value 0.5 give 20. A product of 100 or more always succeeds, and 0 or less never
		// does.
		int roll = randomInt(0, 100);

		if (roll < GameState.bonusCounts[2] * value) {
			return true;
		}
		return false;
	}

	/**
	 * 交换
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	public static boolean spendCurrency(int type, int value) {
		boolean flag = true;
		// Type 0 checks and deducts value from rank and saves it under "myzuanshi". The other
		// branch saves GameState.screenCount under "myglod". If the balance would go negative,
		// nothing changes, a toast is shown and false is returned.
		if (type == 0) {
			if (GameState.rank - value >= 0) {
				GameState.rank -= value;
				PrefsHelper.saveInt("myzuanshi", GameState.rank);
			} else {
				flag = false;
				GameHelper.showToast(MyActivity.instance, "钻石不足", 0);
			}
		} else {
			if (GameState.screenCount - type >= 0) {
				GameState.screenCount -= type;
				PrefsHelper.saveInt("myglod", GameState.screenCount);
			} else {
				GameHelper.showToast(MyActivity.instance, "金币不足", 0);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 顺序排序
	 * 
	 * @param pArray
	 * @return
	 */
	public static int[] sortNonZero(int[] pArray) {
		// Bubble sort in place, ascending, over the leading nonzero run. Each pass stops at the
		// first 0, so values after it are untouched. For example, [3,1,2,0,5] becomes [1,2,3,0,5].
		// Returns the same array.
		int i, x;
		int len = pArray.length;
		for (i = 0; i < len; i++) {
			if (pArray[i] == 0) {
				break;
			}
			for (x = 0; x < len - 1; x++) {
				if (pArray[x + 1] == 0) {
					break;
				}
				if (pArray[x] > pArray[x + 1]) {
					int temp = pArray[x];
					pArray[x] = pArray[x + 1];
					pArray[x + 1] = temp;
				}
			}
		}
		return pArray;
	}

	/**
	 * 数组移除指定下标
	 * 
	 * @param pArray
	 * @param remIdx
	 * @return
	 */
	public static int[] removeAt(int[] pArray, int remIdx) {
		// Shifts everything after remIdx one place left and leaves 0 in the last slot: [4,7,9,0]
		// with remIdx 1 becomes [4,9,0,0]. When remIdx is the last index, that slot is just
		// zeroed.
		pArray[remIdx] = 0;
		int len = pArray.length - 1;
		for (int i = remIdx; i < len; i++) {
			pArray[i] = pArray[i + 1];
			if (i == pArray.length - 2) {
				pArray[i + 1] = 0;
			}
		}
		return pArray;
	}

	public static int randomInt(int min, int max) {
		if (max == 0) {
			return 0;
		} else {
			// The >>> 1 clears the sign bit so the remainder is never negative, giving min up to
			// max - 1. max == 0 returns 0 whatever min is, and max equal to min (nonzero) throws
			// ArithmeticException.
			return (random.nextInt() >>> 1) % (max - min) + min;
		}
	}

	/**
	 * 比例衰减
	 * 
	 * @param nums
	 */
	public static void adjustRate(int nums) {
		// Values of 40 or less are left unchanged. Values from 41 to 95 become 85% of nums,
		// truncated, not of the current rate: nums 60 gives 51. Values above 95 are set to 85.
		if (GameState.bonusCounts[2] > 40
				&& GameState.bonusCounts[2] <= 95) {
			GameState.bonusCounts[2] = (int) (nums * 0.85f);
		} else if (GameState.bonusCounts[2] > 95) {
			GameState.bonusCounts[2] = 85;
		}
	}

	/**
	 * 绘制紧凑型数字
	 * 
	 * @param g
	 * @param image
	 * @param number
	 * @param x
	 * @param y
	 */
	public static void drawNumberTight(i g, v image, int number, int x, int y) {
		// Cells step by width - 2, so neighbouring digits overlap by 2 units. The run begins len *
		// (width - 2) right of x.
		String stringNumber = "" + number;
		int len = stringNumber.length();
		int width = image.c() / 10;
		int count = width - 2;
		// 当前位的除数
		int pow = 0;

		for (int i = 0; i < len; i++) {
			g.a(x - i * count + len * count, 0, width, 480);
			int unit;
			if (i == 0) {
				unit = number % 10;
				g.a(image, (float) (x - unit * width + len * count), (float) y,
						(c_2) null);
			} else {
				switch (i) {
				case 1:
					pow = 10;
					break;
				case 2:
					pow = 100;
					break;
				case 3:
					pow = 1000;
					break;
				case 4:
					pow = 10000;
					break;
				case 5:
					pow = 100000;
					break;
				case 6:
					pow = 1000000;
					break;
				}
				unit = (number / pow) % 10;
				g.a(image, (float) (x - i * count - unit * width + len * count),
						(float) y, (c_2) null);
			}
		}
		g.a(0, 0, 800, 480);
	}

	/**
	 * 当前是否拥有技能
	 * 
	 * @return
	 */
	public static boolean hasItems() {
		boolean hasShield = false;
		int len = GameState.skillLevels.length;
		// Returns true at the first nonzero entry; an all-zero or empty array gives false.
		for (int i = 0; i < len; i++) {
			if (GameState.skillLevels[i] != 0) {
				hasShield = true;
				break;
			}
		}
		return hasShield;
	}

	public static void updateTotals() {
		// unlockedCount of -1 adds no time bonus; any other value indexes timeBonusCounts. keys is
		// recomputed on every call after baseScore is set.
		if (GameState.unlockedCount != -1) {
			GameState.baseScore = GameState.bulletCount + GameState.enemyCount
					+ GameState.timeBonusCounts[GameState.unlockedCount];
		} else {
			GameState.baseScore = GameState.bulletCount + GameState.enemyCount;
		}
		GameState.keys = Formulas.getTotalScore();
	}

	public static boolean addItem(int id) {
		boolean hasItem = false;
		// Searches recordTimes up to its first 0 for id. If id is absent, it goes into the first 0
		// slot of skillLevels, or nowhere if none is free. A true return means id was already
		// recorded and nothing was added.
		int len = GameState.recordTimes.length;
		for (int i = 0; i < len; i++) {
			if (GameState.recordTimes[i] == 0)
				break;
			if (GameState.recordTimes[i] == id) {
				hasItem = true;
				break;
			}
		}

		if (!hasItem) {
			for (int i = 0; i < GameState.skillLevels.length; i++) {
				if (GameState.skillLevels[i] == 0) {
					GameState.skillLevels[i] = id;
					break;
				}
			}
		}
		return hasItem;
	}

	public static void removeItem(int id) {
		// Clears only the first match and then recomputes hasShield. If id is absent, hasShield is
		// left as it was.
		for (int i = 0; i < GameState.skillLevels.length; i++) {
			if (GameState.skillLevels[i] == id) {
				GameState.skillLevels[i] = 0;
				// 重新计算盾牌
				GameState.hasShield = hasItems();
				break;
			}
		}
	}
}
