/*
 * Plays a queue of songs as a background Android service, keeping each song in the SD-card music
 * directory and streaming it while its download is incomplete. Commands arrive as intents carrying
 * a "play_action" int extra, handled in onStartCommand. A one-second timer compares the bytes
 * downloaded with the playback position and posts message 1 (prepare or resume) or 2 (pause) to
 * the handler, then broadcasts progress. A finished download is marked by a sibling file named
 * with a "_finish" suffix, and createMediaPlayer uses it to choose a local synchronous prepare or
 * an async prepare from the URL. The index, the current song and the prepare flags are shared by
 * the timer thread, the download threads and the handler.
 */
package com.bm.psb.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放歌曲的核心服务
 */
public class PlayerService extends Service {
	/**
	 * Values read from the "play_action" int extra in onStartCommand.
	 */
	public static final int ACTION_PLAY = 0x46;// 继续播放/播放列表
	public static final int ACTION_PAUSE = 0x47;// 暂停播放
	public static final int ACTION_SHOP = 0x48;// 停止播放
	public static final int ACTION_NEXT = 0x49;// 下一首播放
	public static final int ACTION_PREV = 0x4A;// 上一首播放
	public static final int ACTION_POGRESS = 0x4B;// 播放进度
	public static final int ACTION_DELETE = 0x4C;// 删除一首歌曲
	public static final int ACTION_EXITS = 0x4D;// 退出主界面
	public static final int ACTION_USER_LOGIN = 0x4E;// 用户登录

	public static final String TAG = "com.zy.playsongservice";// 服务的名称
	public static final String SONG_PATH = StaticField.SDCARD_PATH + "/music";// 存放歌词和歌曲的目录
	// 初始播放缓存大小
	final int INTIAL_SIZE = 128 * 1024;// 128kb
	private File currentSongFile;// 文件
	private int songIndex = 0;// 即将要播放歌曲的索引
	private SongInQueue songInQueue = null;// 播放列表项实体
	private List<SongInQueue> playQueues;// 播放列表
	private MediaPlayer mediaPlayer = null;// 播放控制对象
	private int currentPosition = 0;// 上次收到消息时歌曲的播放位置 毫秒
	/**
	 * Millisecond position that case 1 seeks to before starting; set when pausing and by
	 * ACTION_POGRESS.
	 */
	private int prograssPosition = 0;// 重新确定的播放进度
	private int songTime = 0; // 当前歌曲总长度
	/**
	 * isPrepare becomes true after a synchronous prepare or in onPrepared, isPreparing only
	 * between prepareAsync and onPrepared; play() clears both.
	 */
	private boolean isPrepare = false;// 是否准备好开始播放
	private boolean isPreparing = false;// 是否正在在线准备（异步）
	private ManagerPlayQueue managerPlayQueue;// 播放队列管理
	/**
	 * While true, message 1 never prepares or starts the player, so the timer cannot restart
	 * playback on its own.
	 */
	private boolean isActionPause = false;// 只有用户手动调用过播放才启动播放动作，否则只是加载执行队列,调用了退出则清楚
	private ExecutorService pool;// 线程池（用于缓存歌曲）
	Timer timer = new Timer();
	/** 播放进度发送广播 */
	Intent intent = new Intent("com.zy.communication.RECEIVER");
	/** 处理handle消息 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// If the player is neither prepared nor preparing, createMediaPlayer is called; a
			// local file sets isPrepare at once so playback starts in this same pass, while
			// streaming sets isPreparing and onPrepared posts message 1 again later.
			case 1:
				if (mediaPlayer != null && !isActionPause) {
					// 首先判断播放器是否准备好
					if (!isPrepare && !isPreparing) {
						createMediaPlayer();
					}
					if (isPrepare && mediaPlayer.isPlaying() != true) {
						// 寻找之前播放位置的播放位置
						mediaPlayer.seekTo(prograssPosition);
						// 继续播放
						mediaPlayer.start();
					}
				}
				break;
			// Saves the position before pausing so the next message 1 resumes from the same point.
			case 2:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					// 记下暂停的位置，继续播放时从这里开始
					prograssPosition = mediaPlayer.getCurrentPosition();
					// 暂停播放
					mediaPlayer.pause();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on the timer's own thread once a second, starting when onCreate schedules it.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (songInQueue != null) {
				// 重置当前播放的歌曲文件位置
				currentSongFile = new File(SONG_PATH + "/"
						+ songInQueue.songName.trim());
				// The file length on disk replaces the read count the download thread set; a
				// missing file gives zero.
				songInQueue.setTotalReadCount((int) currentSongFile.length());
				// 判断是否播放器需要暂停以缓存文件
				if (judgePlayerNeedPause()) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			// The position is updated only while playing, so during a pause the broadcast keeps
			// reporting the last known position.
			if (mediaPlayer.isPlaying()) {
				currentPosition = mediaPlayer.getCurrentPosition();
			}
			sendBroadcast();
		}
	};

	/** 发送广播 */
	private void sendBroadcast() {
		// The same Intent object is reused, so song extras set on an earlier tick stay on it when
		// songInQueue is later null.
		intent.putExtra("songTime", songTime);
		intent.putExtra("currentPosition", currentPosition);
		if (songInQueue != null) {
			intent.putExtra("songInQueue", songInQueue);
			intent.putExtra("pic_prev", getPrevPicUrl());
			intent.putExtra("pic_next", getNextPicUrl());
		}
		sendBroadcast(intent);
	}

	/** 获得下一副图片的路径 */
	private String getNextPicUrl() {
		String pic_url = "";
		// Wraps around the queue: with 3 songs and index 2 the next picture comes from index 0.
		if (songIndex < playQueues.size()) {
			int nextIndex = 0;
			if (playQueues.size() - 1 == songIndex) {
				nextIndex = 0;
			} else {
				nextIndex = songIndex + 1;
			}
			pic_url = playQueues.get(nextIndex).artistPhoto;
		}
		return pic_url;
	}

	/** 获得上一副图片的路径 */
	private String getPrevPicUrl() {
		String pic_url = "";
		if (songIndex < playQueues.size()) {
			int prevIndex = 0;
			// With index 0 in a queue of 3, the previous picture comes from index 2.
			if (songIndex == 0) {
				prevIndex = playQueues.size() - 1;
			} else {
				prevIndex = songIndex - 1;
			}
			pic_url = playQueues.get(prevIndex).artistPhoto;
		}
		return pic_url;
	}

	@Override
	public void onCreate() {
		// 开辟一个线程池
		super.onCreate();
		// Only song downloads use this pool; lyric downloads start their own thread.
		pool = Executors.newFixedThreadPool(2);// 2线程
		managerPlayQueue = new ManagerPlayQueue();
		initMediaPlayer();
		// First tick runs at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止计时器和下载线程，释放播放器
		timer.cancel();
		pool.shutdownNow();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/** 初始化播放器 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {// 错误回调函数

					@Override
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
						Tools.Log("sq", "===== 播放出错 =====");
						// Returning false makes MediaPlayer call the completion listener after an
						// error, which moves on to the next song.
						return false;
					}
				});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 完成回调函数

					@Override
					public void onCompletion(MediaPlayer player) {
						Tools.Log("sq", "===== 播放结束 =====");
						next();
					}
				});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 准备完成回调函数

					@Override
					public void onPrepared(MediaPlayer player) {
						isPreparing = false;
						isPrepare = true;
						// 准备好即开始播放，不等下次计时
						handler.sendEmptyMessage(1);
					}
				});
	}

	@Override
	public int onStartCommand(Intent in, int flags, int startId) {
		// 根据接收到的命令
		if (in != null) {
			if (in.hasExtra("play_action")) {
				switch (in.getIntExtra("play_action", 0)) {
				case ACTION_PLAY:
					// Clears the pause flag, reloads the queue and plays; a supplied
					// "play_song_index" must lie inside the reloaded queue, because play() reads
					// it directly.
					isActionPause = false;
					// 获得播放队列
					getPlayQueue();
					if (in.hasExtra("play_song_index")) {
						songIndex = in.getIntExtra("play_song_index", 0);
					}
					play();
					break;
				case ACTION_PAUSE:
					pause();
					break;
				case ACTION_SHOP:
					isActionPause = true;
					stop();
					break;
				case ACTION_NEXT:
					try {
						next();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ACTION_PREV:
					try {
						prev();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ACTION_POGRESS:
					if (in.hasExtra("prograssPosition")) {
						prograssPosition = in.getIntExtra("prograssPosition",
								currentPosition);
						// The extra is in seconds and is turned into milliseconds, e.g. 75 becomes
						// 75000; both fields are set so the next broadcast shows the new position
						// at once.
						currentPosition = prograssPosition = prograssPosition * 1000;
						// 准备中不能跳转，准备好后从prograssPosition开始
						if (!isPreparing)
							mediaPlayer.seekTo(prograssPosition);
					}
					break;
				case ACTION_DELETE:
					getPlayQueue();
					// After a deletion an empty queue stops playback; an index now past the end
					// moves to the new last song and plays it (5 songs at index 4, one deleted,
					// plays index 3); otherwise the current song keeps playing.
					if (playQueues.size() == 0) {
						isActionPause = true;
						stop();
					} else {
						if (songIndex >= playQueues.size()) {
							songIndex = playQueues.size() - 1;
							play();
						}
					}
					break;
				case ACTION_EXITS:
					// Resets the player; the pause flag keeps the timer from starting it again.
					isActionPause = true;
					mediaPlayer.reset();
					break;
				case ACTION_USER_LOGIN:
					Tools.Log("sq", "用户登录");
					// 更改了用户，所以一切都要重置
					isActionPause = true;
					songIndex = 0;
					currentPosition = 0;
					songTime = 0;
					getPlayQueue();
					if (!Tools.isEmptyList(playQueues)) {
						// 选中第一首
						songInQueue = playQueues.get(0);
					}
					break;
				default:
					break;
				}
			}
		}
		return super.onStartCommand(in, flags, startId);
	}

	/**
	 * init must run before getPlayQueue so the queue belongs to the current App.USER_ID.
	 */
	private void getPlayQueue() {
		managerPlayQueue.init(this, App.USER_ID);
		playQueues = managerPlayQueue.getPlayQueue();
	}

	/** 播放指定歌曲 */
	private void play() {
		// Clears positions and flags and resets the player so that createMediaPlayer can set a new
		// data source.
		currentPosition = 0;
		prograssPosition = 0;
		isPrepare = false;
		isPreparing = false;
		// 重置播放器
		mediaPlayer.reset();
		if (playQueues.size() > 0) {
			songInQueue = playQueues.get(songIndex);
			// 更新数据库
			LocalDbApi.update("songID", songIndex);
			songTime = songInQueue.songTime;// 歌曲的总时长
			// Lyrics are fetched only when the lyric URL is non-empty and no ".lrc_finish" marker
			// exists.
			if (!Tools.isNull(songInQueue.songLrc)) {
				final File lrcFile = new File(SONG_PATH + "/"
						+ songInQueue.songName.trim() + ".lrc_finish");
				// 判断歌词是否已经存在
				if (!lrcFile.exists() && !Tools.isNull(songInQueue.songLrc)) {
					// 启动下载歌词
					downLoadLrc(songInQueue.songLrc, songInQueue.songName.trim());
				}
			}
			// With the "_finish" marker the song is prepared from disk and started here; otherwise
			// a download begins and the next timer tick prepares a stream from the URL.
			final File file = new File(SONG_PATH + "/"
					+ songInQueue.songName.trim() + "_finish");
			// 创建播放器
			if (file.exists()) {
				// 文件存在则读取本地播放
				createMediaPlayer();
				mediaPlayer.start();
			} else {
				// 启动下载
				downLoadSong(songInQueue.songUrl, songInQueue.songName.trim());
			}
		}
	}

	/** 播放暂停 */
	private void pause() {
		// Acts as a toggle: a playing song pauses; during an async prepare the pause flag flips;
		// otherwise the flag clears and a prepared player resumes, while an unprepared one is
		// prepared and started by the timer.
		if (mediaPlayer.isPlaying()) {
			Tools.Log("sq", "======= 播放暂停========");
			isActionPause = true;
			// 暂停
			mediaPlayer.pause();
		} else if (isPreparing) {
			// 准备中只记下暂停或播放，准备好后据此开始或不开始
			isActionPause = !isActionPause;
		} else {
			Tools.Log("sq", "======= 暂停后播放======");
			isActionPause = false;
			// 未准备好则由计时器准备并开始播放
			if (isPrepare) {
				mediaPlayer.start();
			}
		}
	}

	/** 播放停止 */
	private void stop() {
		Tools.Log("sq", "======= 播放停止 ========");
		// Leaves the player stopped; prev and next follow this with play(), which resets it.
		mediaPlayer.stop();
	}

	/** 播放上一首（相当于重新开始播放） */
	private void prev() {
		Tools.Log("sq", "======= 播放上一首 ========");
		// Wraps from the first song to the last.
		if (songIndex == 0) {
			songIndex = playQueues.size() - 1;
		} else {
			songIndex--;
		}
		stop();
		play();
	}

	/** 播放下一首（相当于重新开始播放） */
	private void next() {
		Tools.Log("sq", "======= 播放下一首 ========");
		// Does nothing on a null or empty queue; the last song wraps to index 0.
		if (playQueues != null && playQueues.size() > 0) {
			if (playQueues.size() - 1 == songIndex) {
				songIndex = 0;
			} else {
				songIndex++;
			}
			stop();
			play();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 从网络上下载文件并且创建播放器 */
	private void downLoadSong(final String songUrl, final String songName) {
		// Downloads only if the file is absent and its canonical path lies inside SONG_PATH, so a
		// name with path segments cannot place the file elsewhere.
		final File songFile = new File(SONG_PATH, songName);
		// 判断文件是否已经存在SDCARD中
		if (!songFile.exists() && isInSongDir(songFile)) {
			// 执行下载动作
			pool.execute(new Thread(new Runnable() {

				@Override
				public void run() {
					// 开始连接到服务器上
					FileOutputStream output = null;
					InputStream input = null;
					try {
						URL url = new URL(songUrl);
						URLConnection conn = url.openConnection();
						conn.connect();
						// 总文件的大小
						int fileLength = conn.getContentLength();
						// 判断是否是当前播放的歌曲，如果是就设置标志
						if (songUrl.equals(songInQueue.songUrl)) {
							songInQueue.setSongSize(fileLength);
						}
						// 文件存在则开始下载文件
						if (fileLength > 0) {
							songFile.createNewFile();
							// 输出流
							output = new FileOutputStream(songFile);
							// 获得输入流
							input = conn.getInputStream();
							byte[] buffer = new byte[1024 * 16];
							// 当前读取了的文件长度
							int currentCount = 0;
							int numRead = 0;// 每次循环读取的长度

							// 循环获取数据
							while (true) {
								// 获得长度
								numRead = input.read(buffer);
								// 如果文件结束
								if (numRead <= 0) {
									// The marker is created only after the stream ends, which is
									// what lets play() and createMediaPlayer treat the file as
									// complete.
									final File file = new File(SONG_PATH + "/"
											+ songName.trim() + "_finish");
									file.createNewFile();
									Log.e("PLAYTAG", "已完成：" + songName.trim()
											+ "_finish");
									break;
								}
								output.write(buffer, 0, numRead);
								currentCount += numRead;
								if (songUrl.equals(songInQueue.songUrl)) {
									songInQueue.setTotalReadCount(currentCount);
								}
								// A 100 ms pause after each chunk of up to 16 KB caps the rate at
								// about 160 KB per second.
								Thread.sleep(100);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// 下载中断则删除不完整的文件，下次重新下载
						songFile.delete();
					} catch (InterruptedException e) {
						e.printStackTrace();
						songFile.delete();
					} finally {
						try {
							if (output != null) {
								output.close();
							}
							if (input != null) {
								input.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}));

		}
	}

	/** 创建音乐播放器 */
	private void createMediaPlayer() {
		try {
			// The local file is used only when both it and its "_finish" marker exist; otherwise
			// the song streams from its URL.
			final File songFile = new File(SONG_PATH + "/"
					+ songInQueue.songName.trim());
			File finishedFile = new File(SONG_PATH + "/"
					+ songInQueue.songName.trim() + "_finish");
			if (finishedFile.exists() && songFile.exists()) {
				// 下载完成并文件存在则开始读取本地文件
				mediaPlayer.setDataSource(SONG_PATH + "/"
						+ songInQueue.songName.trim());
				mediaPlayer.prepare();
				isPrepare = true;
				Log.e("PLAYTAG", "读取本地文件播放");
			} else {
				mediaPlayer.setDataSource(songInQueue.songUrl);
				// 在线播放异步准备，不阻塞主线程，准备好后在onPrepared中开始播放
				mediaPlayer.prepareAsync();
				isPreparing = true;
				Log.e("PLAYTAG", "在线播放");
			}
		} catch (IOException e) {
			// Both prepare flags stay false here, so the next timer tick's message 1 tries again.
			e.printStackTrace();
			// 重置播放器，下次计时再试
			mediaPlayer.reset();
		}
	}

	/** 判断文件是否位于歌曲目录之内 */
	private static boolean isInSongDir(File file) {
		try {
			// The trailing separator keeps a sibling directory such as "music2" from matching the
			// "music" prefix.
			String base = new File(SONG_PATH).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/** 判断歌曲播放器是否需要暂停下 */
	private boolean judgePlayerNeedPause() {
		// 到当前播放进度为止应已缓存的字节数
		long fileCount = 0;
		// With songTime zero the check never pauses. Example: position 60000 ms, size 4,000,000
		// bytes, songTime 240 gives 60 × 4,000,000 / 240 + 131072 = 1,131,072 bytes needed; the
		// long cast keeps the product from overflowing int.
		if (songTime != 0) {
			// 按播放进度估算已播放部分的字节数，再加上初始缓存大小
			fileCount = (long) (currentPosition / 1000) * songInQueue.getSongSize()
					/ songTime + INTIAL_SIZE;
			// 已知大小时不超过歌曲的大小，否则最后一段永远暂停
			if (songInQueue.getSongSize() > 0 && fileCount > songInQueue.getSongSize()) {
				fileCount = songInQueue.getSongSize();
			}
			if (songInQueue.getTotalReadCount() < fileCount) {
				// 暂停播放
				return true;
			}
		}
		return false;
	}

	/**
	 * 下载歌词文件
	 */
	private void downLoadLrc(final String lrcUrl, final String lrcName) {
		// The same directory check as for songs; a lyric name outside SONG_PATH is not downloaded.
		if (!isInSongDir(new File(SONG_PATH, lrcName + ".lrc"))) {
			return;
		}
		// Lyrics use a new thread of their own, not the pool, so onDestroy's shutdownNow does not
		// stop them.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileOutputStream output = null;
				InputStream input = null;
				try {
					URL url = new URL(lrcUrl);
					URLConnection conn = url.openConnection();
					// 初始化连接
					conn.connect();
					// 歌词文件
					File lrcFile = new File(SONG_PATH, lrcName + ".lrc");
					output = new FileOutputStream(lrcFile);
					// 获得输入流
					input = conn.getInputStream();
					byte[] buffer = new byte[1024];
					// 每次循环读取的长度
					int numRead = 0;
					while (true) {
						numRead = input.read(buffer);
						if (numRead <= 0) {// 读指针到达文件末尾
							File file = new File(SONG_PATH + "/" + lrcName
									+ ".lrc_finish");
							// Marks the lyrics as complete so play() does not download them again.
							file.createNewFile();// 创建完成时的文件标志
							break;
						}
						output.write(buffer, 0, numRead);
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (output != null) {
							output.close();
						}
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
