/*
 * Keeps one static, shared JSONArray of question objects that initQuestions must fill first.
 * getQuestion reads an entry by position. randomNoRepeatArray shuffles the same array in place, so
 * later getQuestion calls see the new order. Before initialization, getQuestion returns null and
 * randomNoRepeatArray returns all zeros.
 */
package com.app.model;

import com.app.widget.PopupSayHelloView;
import com.yy.util.LogUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装用户详细信息填写的问题类
 * 
 * @ClassName: UserInfoQuestions
 */
public class UserInfoQuestions
{

	public static final String KEY_ID = "id";
	public static final String KEY_QUESTION = "question";
	public static final String KEY_BTN_1 = "btn1";
	public static final String KEY_BTN_2 = "btn2";
	public static final String KEY_BTN_3 = "btn3";
	private static JSONArray array = null;

	/**
	 * 调用接口的时候初始化数组
	 */
	public static void initQuestions(String json)
	{
		try
		{
			// If parsing throws, the exception is printed and the previously loaded array,
			// possibly null, stays in place.
			array = new JSONArray(json);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 根据数组的索引返回对应的问题和按钮的文案
	 */
	public static JSONObject getQuestion(int index)
	{
		if (array == null)
		{
			LogUtils.e("没有调用initQuestions初始化数据");
			return null;
		}
		JSONObject SubObject = null;
		try
		{// 基层模块 做容错处理
			// An index at or past the end skips the lookup and yields null. org.json's
			// optJSONObject also returns null for a negative index or a non-object entry.
			if (index < array.length())
			{
				SubObject = array.optJSONObject(index);
			}
		} catch (Exception e)
		{
			LogUtils.e("根据索引值返回问题和按钮的文案错误" + e);
		}
		return SubObject;
	}

	/**
	 * 打乱问题数组后返回前length个问题的索引
	 */
	public static int[] randomNoRepeatArray(int length)
	{
		Random r = new Random();
		int send[] = new int[length];
		// A length below 2, or no questions loaded yet, returns all zeros without shuffling.
		if (length < 2 || array == null)
		{
			return send;
		}
		// The array is non-null here, so count always becomes the number of loaded questions.
		int count = length;
		if (array != null)
		{
			count = array.length();
		}
		// 先乱序问题的问题数组
		for (int i = 0; count > 1 && i < length; i++)
		{
			// Both picks fall in 0..count-1, so every question can take part in a swap. For
			// example, count 10 gives indexes 0 to 9.
			int temp1 = Math.abs(r.nextInt()) % count;// 防止：ArrayIndexOutOfBounds
			int temp2 = Math.abs(r.nextInt()) % count;
			// A draw that picks the same index twice is skipped, so the loop makes at most length
			// swaps.
			if (temp1 != temp2)
			{
				JSONObject temp3;
				try
				{
					temp3 = array.optJSONObject(temp1);
					// put replaces the element at that index, which completes the in-place swap.
					array.put(temp1, array.optJSONObject(temp2));
					array.put(temp2, temp3);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}
		// 根据题目的数量来找打对应的,索引的数组.
		for (int i = 0; i < length; i++)
		{
			// When length exceeds the number of questions, optJSONObject returns null and the slot
			// stays 0. For example, 5 questions with length 7 leave slots 5 and 6 at 0.
			JSONObject json = array.optJSONObject(i);
			if (json != null)
			{
				send[i] = json.optInt(KEY_ID) - 1;// id从1开始，索引从0开始
			}
		}

		if (LogUtils.DEBUG)
		{
			for (int i = 0; i < send.length; i++)
			{
				LogUtils.e(PopupSayHelloView.TAG, "randomNoRepeatArray问题数组顺序：" + send[i]);
			}
		}

		// Each entry is a question's id minus 1, taken from the first length positions of the
		// shuffled array, not the position itself.
		return send;
	}

}
