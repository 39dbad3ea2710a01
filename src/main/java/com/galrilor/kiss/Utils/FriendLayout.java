/*
 * Lays out friend items on a staggered grid of slot centres, worked out once from the view's size
 * and sorted nearest to the centre first. addFriends trims the incoming list to the slot count and
 * updates items whose friend ID is already shown. Each new item is placed at a free slot, with a
 * small random offset. usedPoints records the slots that are taken and is emptied by clearItem.
 * The slots themselves stay cached in points.
 */
package com.galrilor.kiss.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galrilor.kiss.Data.FriendData;
import com.galrilor.kiss.MyContext;
import com.galrilor.kiss.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class FriendLayout extends AbsoluteLayout
{
	private List<FriendItem> friendItems = new ArrayList<FriendItem>();
	private View.OnClickListener onItemClickListener;

	/**
	 * Slot centres in pixels, sorted nearest to the centre first. The field is null until the
	 * first addFriends call.
	 */
	private List<V2> points = null;

	// 已被Item占用的位置
	private List<V2> usedPoints = new ArrayList<V2>();

	public FriendLayout(Context context)
	{
		super(context);
	}

	public FriendLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FriendLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Passes the time tick to every item, so unlit items update their countdown or light up.
	 */
	public void updateItemTime()
	{
		for (FriendItem fi : friendItems)
		{
			fi.updateTime();
		}
	}

	/**
	 * Linear scan that returns the first item with a matching friend ID, or null when there is
	 * none.
	 */
	public FriendItem findItem(int friendID)
	{
		for (FriendItem item : friendItems)
		{
			if (item.getFriendData().getFriendID() == friendID)
				return item;
		}

		return null;
	}

	public void addFriends(List<FriendData> fds)
	{
		// Slots are worked out only on the first add. getWidth and getHeight must already be set
		// at that point, because the result is kept from then on.
		if (points == null)
		{
			checkPoint();
		}
		
		// checkNum edits the caller's list in place, so the list passed in loses any friends that
		// do not fit.
		checkNum(fds);

		// The jitter is nextInt(ranLen) - ranLen / 2. With ranLen 15 that gives 0..14 minus 7, so
		// each axis moves between -7 and +7 pixels.
		int ranLen = MyContext.dip2px(getContext(), 15);

		int itemWidth = MyContext.dip2px(getContext(), 48);
		int itemHeight = MyContext.dip2px(getContext(), 76);

		Random ran = new Random(System.currentTimeMillis());

		for (int i = 0; i < fds.size(); i++)
		{
			FriendData fd = fds.get(i);

			FriendItem fi = findItem(fd.getFriendID());

			// An existing item keeps its slot and position, and only its data and look change.
			if (fi != null)
			{
				// 更新数据
				fi.changeFriendData(fd);
			}
			else
			{
				// 添加Item
				fi = new FriendItem(getContext(), fd);

				friendItems.add(fi);

				// A new item takes the free slot nearest the centre; with none free, the slot of its
				// index in the trimmed list, so an index never exceeds the slot count.
				V2 v = points.get(i);
				for (V2 p : points)
				{
					if (!usedPoints.contains(p))
					{
						v = p;
						break;
					}
				}
				usedPoints.add(v);

				// AbsoluteLayout positions a view by its top-left corner, so half the item size is
				// taken off the slot centre.
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						v.x - itemWidth / 2 + ran.nextInt(ranLen) - ranLen / 2,
						v.y - itemHeight / 2 + ran.nextInt(ranLen) - ranLen / 2);

				addView(fi.getLayout(), lp);
				fi.getLayout().setOnClickListener(onItemClickListener);
			}
		}	
	}
	
	/**
	 * Trims the list to the slot count. It first removes friends with a nonzero status, scanning
	 * from the end, and stops once the list fits. If the list is still too long, it removes from
	 * the front. Example: 7 friends, 5 slots and one nonzero status leaves 6 after the first pass,
	 * then index 0 is removed.
	 */
	public void checkNum(List<FriendData> fds)
	{
		if (fds.size() > points.size())
		{
			for (int i = fds.size() - 1; i >= 0 && fds.size() > points.size(); i--)
			{
				if (fds.get(i).getStatus() != 0)
				{
					fds.remove(i);
				}
			}
		}
		
		while(fds.size() > points.size())
			fds.remove(0);
	}

	/**
	 * One slot centre, in pixels within this layout.
	 */
	private class V2
	{		
		public V2(int x , int y)
		{
			this.x = x;
			this.y = y;
		}

		int x;
		int y;
	}

	/**
	 * The slot grid alternates rows. Even rows have one cell fewer and are shifted right by half a
	 * cell step. Example with width 360, item 48, interval 20 and padding 15: maxCel = 350 / 68 =
	 * 5, and offsetX = (330 - 240 - 80) / 2 = 5, which centres the grid. With a width or height of
	 * 0, maxCel or maxRow comes to 0 and no slots are made.
	 */
	public void checkPoint()
	{
		points = new ArrayList<V2>();

		int itemWidth = MyContext.dip2px(getContext(), 48);
		int itemHeight = MyContext.dip2px(getContext(), 76);

		int padding = MyContext.dip2px(getContext(), 15);
		int interval = MyContext.dip2px(getContext(), 20);

		int width = getWidth();
		int height = getHeight();

		int celOffset = (itemWidth + interval) / 2;
		int maxCel = (width - padding * 2 + interval)
				/ (itemWidth + interval);
		int maxRow = (height - padding * 2 + interval)
				/ (itemHeight + interval);
				
		int offsetX = (width - padding * 2 - maxCel * itemWidth - (maxCel - 1) * interval) / 2;
		int offsetY = (height - padding * 2 - maxRow * itemHeight - (maxRow - 1) * interval) / 2;

		for (int y = 0; y < maxRow; y++)
		{
			int cel = maxCel;

			if (y % 2 == 0)
				cel = cel - 1;

			for (int x = 0; x < cel; x++)
			{
				V2 v;
				points.add(v = new V2(
						(y % 2 == 0 ? celOffset : 0)
								+ (padding + (itemWidth + interval) * x) + itemWidth
								/ 2 + offsetX,
						(itemHeight + interval) * y + padding + itemHeight / 2 + offsetY));

			}
		}

		TLog.i(String.format("Cel %d    Row   %d", maxCel, maxRow));

		final V2 middleV = new V2(width/2, height/2);
		Collections.sort(points, new Comparator<V2>() {

			@Override
			public int compare(V2 o1, V2 o2) 
			{				
				// The distance difference is cast to int, so slots less than one pixel apart in
				// distance compare as equal.
				return (int)(dst(o1.x, o1.y, middleV.x, middleV.y) - dst(o2.x, o2.y, middleV.x, middleV.y));
			}
		});
	}

	/**
	 * Euclidean distance between two points.
	 */
	public float dst(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Drops the tracked items, their views and the used slots; slots are kept, so they are not
	 * recalculated on the next add.
	 */
	public void clearItem()
	{
		friendItems.clear();
		usedPoints.clear();
		removeAllViews();
	}

	public void setOnItemClickListener(View.OnClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
}
