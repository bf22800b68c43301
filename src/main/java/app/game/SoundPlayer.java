/*
 * Plays one asset file with a MediaPlayer on its own worker thread, coordinating through lock.
 * start or startLooping sets state to STATE_INITIALIZED and launches run. run opens the file
 * through an AssetFileDescriptor, prepares and starts it, then waits on lock in 3-second steps
 * while the state holds. stop, cancel, completion and error set STATE_TERMINATED and notify, which
 * ends that loop so the worker stops and releases the player.
 */
package app.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;

/**
 * 音乐循环播放处理器
 */
public final class SoundPlayer implements OnBufferingUpdateListener,
		OnCompletionListener, OnErrorListener, Runnable {

	// 播放器
	private MediaPlayer player;
	// 播放
	private boolean paused;
	// 是否循环
	private boolean looping;
	// 文件路径
	private String path;
	// 准备完毕
	private boolean prepared;
	// 到达结尾
	private boolean reachedEnd;
	// 缓冲进度
	private int bufferPercent;
	// 管理线程
	private Thread worker;
	private static final String assetsPrefix = "assets";

	private Context context;

	/**
	 * 播放被停止
	 */
	private static final int STATE_TERMINATED = 3;
	/**
	 * 播放初始化
	 */
	private static final int STATE_INITIALIZED = 1;
	/**
	 * 初始化播放状态
	 */
	private int state = 0;

	/**
	 * Shared by caller threads, MediaPlayer callbacks and the worker for state, looping, prepared
	 * and the player field.
	 */
	private Object lock = new Object();

	/**
	 * 初始化音乐播放
	 * 
	 * @param p_path
	 *            音乐路径
	 */
	public SoundPlayer(String p_path) {
		// run passes path to getAssets().openFd, which takes names relative to the assets folder,
		// so the prefix is removed here. The prefix is accepted either on its own or after the
		// value loon.b.x.i.
		if (p_path.startsWith(assetsPrefix)) {
			path = loon.d.c.a(p_path, assetsPrefix, "");
		} else if (p_path.startsWith(loon.b.x.i + assetsPrefix)) {
			path = loon.d.c.a(p_path, loon.b.x.i + assetsPrefix, "");
		} else {
			path = p_path;
		}
		this.context = loon.b.x.l;
	}

	/**
	 * 释放播放器资源
	 */
	private void releasePlayer() {
		// Only acts after looping playback; a one-shot player is left for its worker thread to
		// stop and release.
		if (looping) {
			if (player != null) {
				state = STATE_TERMINATED;
				player.stop();
				player.release();
				player = null;
			}
		}
	}

	/**
	 * 开始播放音乐
	 */
	public final void start() {
		try {
			synchronized (lock) {
				releasePlayer();
				// For a looping player, releasePlayer has just set the terminated state, so a
				// restart always happens. A one-shot player still in STATE_INITIALIZED gets no
				// second worker.
				if (state != STATE_INITIALIZED) {
					looping = false;
					paused = false;
					state = STATE_INITIALIZED;
					worker = new Thread(this);
					worker.start();
					lock.notifyAll();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 循环播放音乐
	 */
	public final void startLooping() {
		try {
			synchronized (lock) {
				releasePlayer();
				if (state != STATE_INITIALIZED) {
					looping = true;
					paused = false;
					state = STATE_INITIALIZED;
					worker = new Thread(this);
					worker.start();
					lock.notifyAll();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 停止(播放器释放)
	 */
	public final void stop() {
		// Unlike cancel, the player is released right away. cancel only signals, leaving the
		// worker to stop and release it after leaving its wait loop.
		synchronized (lock) {
			looping = false;
			state = STATE_TERMINATED;
			if (player != null) {
				player.release();
				player = null;
			}
			lock.notifyAll();
		}
	}

	/**
	 * 结束播放
	 */
	public final void cancel() {
		synchronized (lock) {
			looping = false;
			state = STATE_TERMINATED;
			lock.notifyAll();
		}
	}

	/**
	 * 是否在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		synchronized (lock) {
			// prepared is true only while the worker is in its wait loop, so this returns false
			// before playback starts and after it ends.
			if (player != null && prepared) {
				return player.isPlaying();
			}
		}
		return false;
	}

	/**
	 * 调低音量
	 */
	public final void lowerVolume() {
		synchronized (lock) {
			if (player != null && prepared) {
				player.setVolume(0.8f, 0.8f);
				lock.notifyAll();
			}
		}
	}

	/**
	 * 释放所有相关内存
	 */
	protected void finalize() throws Throwable {
		// The join happens outside the lock so the worker can still take lock on its way out.
		synchronized (lock) {
			looping = false;
			state = STATE_TERMINATED;
			lock.notifyAll();
		}
		try {
			if (worker != null) {
				worker.join();
			}
		} catch (InterruptedException ex) {
		}
		super.finalize();
	}

	public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
		synchronized (lock) {
			bufferPercent = i;
		}
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		synchronized (lock) {
			state = STATE_TERMINATED;
			lock.notifyAll();
		}
	}

	/**
	 * Returning false lets MediaPlayer also call onCompletion, which sets the same state.
	 */
	public boolean onError(MediaPlayer mediaplayer, int i, int j) {
		synchronized (lock) {
			state = STATE_TERMINATED;
			lock.notifyAll();
		}
		return false;
	}

	public void run() {
		MediaPlayer own;
		synchronized (lock) {
			// own keeps this worker's instance so the finally block can release it even if the
			// field has changed since.
			if (player == null) {
				player = new MediaPlayer();
			}
			own = player;
		}
		try {
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnBufferingUpdateListener(this);
			synchronized (lock) {
				// Waits in 150 ms steps while path is null and playback has not been terminated. A
				// path still null afterwards ends playback.
				while (path == null
						&& (state == 0 || state == STATE_INITIALIZED)) {
					lock.wait(150);
				}
			}
			if (path == null) {
				synchronized (lock) {
					state = STATE_TERMINATED;
				}
			} else {
				String path = this.path;
				// looping is read before preparing so setLooping uses the mode chosen by start or
				// startLooping.
				boolean flag = looping;
				synchronized (lock) {
					// Any exception while opening or preparing ends playback.
					try {
						AssetFileDescriptor afd = context.getAssets().openFd(path);
						try {
							player.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
						} finally {
							// MediaPlayer allows the descriptor to be closed once setDataSource
							// returns.
							afd.close();
						}
						player.prepare();
						player.setLooping(flag);
					} catch (Exception e) {
						state = STATE_TERMINATED;
					}
					lock.notifyAll();
				}
			}
			synchronized (lock) {
				// start and startLooping set state to 1 before launching the thread, so this only
				// blocks while state is still 0.
				while (state == 0) {
					lock.wait();
				}
			}
			int playstate;
			synchronized (lock) {
				playstate = state;

			}
			// start is skipped when stop, cancel or a failed open or prepare has already
			// terminated playback, but the release steps below still run.
			if (playstate == STATE_INITIALIZED) {
				player.start();
			}
			synchronized (lock) {

				prepared = true;
				// Rechecks state at least every 3 seconds, or sooner on notifyAll. reachedEnd is
				// set once position is within 10 seconds of the duration: 170000 ms into a 178000
				// ms track gives 180000, which is past the end.
				for (; state == STATE_INITIALIZED; lock.wait(3000)) {
					if (!reachedEnd) {
						int duration = player.getDuration();
						int position = player.getCurrentPosition();
						// 距结尾不足10秒时标记到达结尾
						if (duration > 0) {
							position = position + 10000;
							if (position > duration)
								reachedEnd = true;
						}
					}
				}

				prepared = false;
			}
			player.stop();
			player.release();
			synchronized (lock) {
				player = null;
			}
		} catch (Exception exec) {
		} finally {
			synchronized (lock) {
				// The field is cleared only if it still holds this worker's player, so a player
				// set up by a later start is left alone.
				if (player == own) {
					player = null;
				}
			}
			own.release();
		}
		synchronized (lock) {
			// Whatever path the worker took, including a swallowed exception, state ends
			// terminated so a later start launches a new worker.
			state = STATE_TERMINATED;
		}

	}

}
