package com.bm.psb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bm.psb.R;
import com.bm.psb.bean.LyricObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the lines of an .lrc file, the current one highlighted. offsetY is where the first line is
 * drawn. The player's lyric thread lowers it by speedLrc every 100 ms, so each line rises by one
 * line height over its own duration, and selectIndex picks the line for the playback position.
 * Both are called from that thread, so the fields are volatile.
 */
public class LyricView extends View {

	/** Where the current line is drawn; MusicPlayActivity resets the offset to it. */
	private static final float START = 320;
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private volatile List<LyricObject> lines = new ArrayList<LyricObject>();
	private volatile int index;
	private volatile float offsetY = START;
	private Paint paint;
	private Paint currentPaint;
	private float lineHeight;

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		lineHeight = textSize * 2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		currentPaint = new Paint(paint);
		currentPaint.setColor(context.getResources().getColor(R.color.title_c));
	}

	/**
	 * Reads "[mm:ss.xx]text" lines; a line may carry several times, and tags without a time such
	 * as "[ti:...]" are skipped. A file that cannot be read shows no lines.
	 */
	public void read(String lrcPath) {
		List<LyricObject> list = new ArrayList<LyricObject>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lrcPath), "UTF-8"))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("\uFEFF"))
					line = line.substring(1);
				Matcher m = TIME.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				while (m.find() && m.start() == end) {
					// Hundredths ("xx") and milliseconds ("xxx") both become milliseconds.
					String frac = m.group(3) == null ? "0" : m.group(3);
					int ms = Integer.parseInt((frac + "00").substring(0, 3));
					times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
					end = m.end();
				}
				for (int time : times) {
					LyricObject o = new LyricObject();
					o.begintime = time;
					o.lrc = line.substring(end).trim();
					list.add(o);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Collections.sort(list, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime - b.begintime;
			}
		});
		// A line lasts until the next one begins; the last one does not scroll.
		for (int i = 0; i < list.size(); i++) {
			LyricObject o = list.get(i);
			o.endtime = i + 1 < list.size() ? list.get(i + 1).begintime : o.begintime;
			o.timeline = o.endtime - o.begintime;
		}
		lines = list;
		index = 0;
		offsetY = START;
		postInvalidate();
	}

	/**
	 * Selects the line playing at the given position in milliseconds. When the text is more
	 * than a line away from that line (after a seek), it jumps there.
	 */
	public void selectIndex(int positionMs) {
		List<LyricObject> list = lines;
		int i = 0;
		while (i + 1 < list.size() && list.get(i + 1).begintime <= positionMs)
			i++;
		index = i;
		float top = START - i * lineHeight;
		if (offsetY > top || offsetY < top - lineHeight)
			offsetY = top;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * The step for 100 ms: one line height over the current line's duration.
	 */
	public float speedLrc() {
		List<LyricObject> list = lines;
		int i = index;
		if (i >= list.size() || list.get(i).timeline <= 0)
			return 0;
		return lineHeight * 100 / list.get(i).timeline;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<LyricObject> list = lines;
		float y0 = offsetY;
		int current = index;
		for (int i = 0; i < list.size(); i++) {
			float y = y0 + i * lineHeight;
			if (y < 0)
				continue;
			if (y > getHeight() + lineHeight)
				break;
			canvas.drawText(list.get(i).lrc, getWidth() / 2f, y, i == current ? currentPaint : paint);
		}
	}
}
