/*
 * Builds a non-cancelable confirmation dialog for letter-filter and smart-reply prompts. Callers
 * pass a type, text lines and description lines through the arguments. getFragmentView inflates
 * one shared layout, shows each non-empty entry among the first two of each array as HTML and
 * hides the rest, and routes ok and cancel to the listener after dismissing. Tools formats the
 * prompt texts and wraps the caller's listener with logging before showing the dialog under the
 * "dialog" tag. The listener and drawable are static, so the latest newInstance call sets what
 * every live instance uses.
 */
package com.app.widget.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

public class LetterFilterDiaLog extends DialogFragment {

	/**
	 * Static and shared by all instances. Each newInstance overwrites it, and onDestroy of an
	 * instance clears it only while it still holds the listener that instance was created with.
	 */
	private static DialogListener listener;

	private DialogListener mListener;

	private static DialogItemListener itemListener;

	private static Drawable mDrawable = null;

	// 弹出框类型
	private static int type = 0;

	/**
	 * Keys
	 */
	public interface Keys {
		String K_TYPE = "type";
		String K_TEXTS = "texts";
		String K_DESCS = "descs";
		int TYPE_SMART_REPLY = 1;
		int TYPE_NOHEAD = 2;
		int TYPE_PROVINCE = 3;
		int TYPE_AGE = 4;
		int TYPE_CHECK_ID = 5;

	}

	@SuppressLint("DefaultLocale")
	public static class Tools {

		/**
		 * Returns a one-element array whose template takes total first and num second.
		 */
		private static String[] createSmartReplyText( int total, int num ) {
			return new String[] { String
					.format("亲，小助手发现你收到%d封未读信中，有%d封是普通招呼信。为提高未读私信的处理能力，你是否愿意使用小助手批量处理这些信件？",
							total, num) };
		}

		private static String[] createSmartReplyDesc() {
			return new String[] { "小助手服务介绍：<br>"
					+ "1.帮助你讲招呼信件全部设为已读。<br>" + "2.代你向这些打来招呼且满足征友要求的异性进行回复。<br>"
					+ "注：小助手是用户自主设置的服务功能，如不满意可随时取消设置，请放心使用" };
		}

		private static String[] createLetterFilterText( int type, int total,
				int num ) {
			// Returns null for any type without a template, such as TYPE_SMART_REPLY.
			// getFragmentView then skips the text lines and leaves them as the layout defines
			// them.
			String[] strs = null;
			if (type == Keys.TYPE_NOHEAD) {
				strs = new String[] { String
						.format("亲,你共收到%d封新私信,其中有%d封是无头像的异性发来的,需要过滤掉这些私信么?",
								total, num) };
			} else if (type == Keys.TYPE_PROVINCE) {
				strs = new String[] { String
						.format("亲,你共收到%d封新私信,其中有%d封来自与你不同省市异性发来的,需要过滤掉这些私信么?",
								total, num) };
			} else if (type == Keys.TYPE_AGE) {
				strs = new String[] { String
						.format("亲,你共收到%d封新私信,其中有%d封不符合你的征友年龄的异性来信,需要过滤掉这些私信么?",
								total, num) };
			} else if (type == Keys.TYPE_CHECK_ID) {
				strs = new String[] { String
						.format("亲,你共收到%d封新私信,其中有%d封未验证身份证的异性来信,需要过滤掉这些私信么?",
								total, num) };
			}

			return strs;
		}

		private static String[] createLetterFilterDesc() {
			return new String[] { "过滤私信设置：<br>"
					+ "根据你的要求自动过滤信件，但被过滤的信件仍保留在信箱。为避免错过美丽缘分，满足你征友要求的招呼将会代你回复。" };
		}

		/**
		 * desc is passed as the texts array, while the descriptions come from
		 * createSmartReplyDesc. The wrapper logs and then forwards to listener unconditionally, so
		 * listener must be non-null.
		 */
		public static void showSmartReply( FragmentManager manager,
				String[] desc, final DialogListener listener ) {
			LetterFilterDiaLog.newInstance(Keys.TYPE_SMART_REPLY, desc,
					createSmartReplyDesc(), new DialogListener() {

						@Override
						public void onClickOk() {
							LogUtils.e("onClickOk");
							listener.onClickOk();
						}

						@Override
						public void onClickCancal() {
							LogUtils.e("onClickCancal");
							listener.onClickCancal();
						}
					}).show(manager, "dialog");
		}

		/**
		 * Same flow as showSmartReply, but the caller's type selects the dialog type and the fixed
		 * letter-filter description is used.
		 */
		public static void showLetterFiler( FragmentManager manager, int type,
				String[] desc, final DialogListener listener ) {
			LetterFilterDiaLog.newInstance(type, desc, createLetterFilterDesc(),
					new DialogListener() {

						@Override
						public void onClickOk() {
							LogUtils.e("onClickOk");
							listener.onClickOk();
						}

						@Override
						public void onClickCancal() {
							LogUtils.e("onClickCancal");
							listener.onClickCancal();
						}
					}).show(manager, "dialog");
		}

	}

	/**
	 * Unlike the other overloads, this one also replaces the shared static drawable, and passing
	 * null clears it.
	 */
	public static LetterFilterDiaLog newInstance( int type, String[] texts,
			String[] descs, Drawable drawable, DialogListener listene ) {
		LetterFilterDiaLog fag = new LetterFilterDiaLog();
		Bundle args = new Bundle();
		args.putInt(Keys.K_TYPE, type);

		args.putStringArray(Keys.K_TEXTS, texts);
		args.putStringArray(Keys.K_DESCS, descs);

		fag.setArguments(args);
		LetterFilterDiaLog.listener = listene;
		fag.mListener = listene;
		mDrawable = drawable;
		return fag;
	}

	public static LetterFilterDiaLog newInstance( int type, String[] texts,
			String[] descs, DialogListener listene ) {

		LetterFilterDiaLog fag = new LetterFilterDiaLog();
		Bundle args = new Bundle();
		args.putInt(Keys.K_TYPE, type);

		args.putStringArray(Keys.K_TEXTS, texts);
		args.putStringArray(Keys.K_DESCS, descs);

		fag.setArguments(args);
		LetterFilterDiaLog.listener = listene;
		fag.mListener = listene;
		return fag;
	}

	/**
	 * Puts no texts or descs in the arguments, so getFragmentView skips both setText blocks and
	 * the layout's own text shows.
	 */
	public static LetterFilterDiaLog newInstance( int type,
			DialogListener listene ) {

		LetterFilterDiaLog fag = new LetterFilterDiaLog();
		Bundle args = new Bundle();
		args.putInt(Keys.K_TYPE, type);
		fag.setArguments(args);
		LetterFilterDiaLog.listener = listene;
		fag.mListener = listene;
		return fag;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
		super.onCreate(savedInstanceState);
		// Back presses and outside taps do not close the dialog; only the two buttons dismiss it.
		setCancelable(false);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		View view = getFragmentView();
		return view;
	}

	private View getFragmentView() {
		View view = null;
		type = getArguments().getInt(Keys.K_TYPE);
		// This holds for every Keys type and also for 0 or negative values. A type above 5
		// produces a null view.
		if (type <= 5) {
			view = View.inflate(getActivity(),
					R.layout.letter_filter_dialog_layout, null);

			String[] texts = getArguments().getStringArray(Keys.K_TEXTS);

			if (texts != null) {
				setText(view.findViewById(R.id.text0), texts, 0);
				setText(view.findViewById(R.id.text1), texts, 1);
			}

			String[] descs = getArguments().getStringArray(Keys.K_DESCS);

			if (descs != null) {
				setText(view.findViewById(R.id.desc0), descs, 0);
				setText(view.findViewById(R.id.desc1), descs, 1);
			}

			View cancel = ((View) view.findViewById(R.id.btn_cancel));
			View ok = ((View) view.findViewById(R.id.btn_ok));

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					// Dismisses before calling back. The static listener is read at click time, so
					// a later newInstance redirects this dialog's clicks.
					dismiss();
					if (listener != null) {
						listener.onClickCancal();
					}
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					dismiss();
					if (listener != null) {
						listener.onClickOk();
					}
				}
			});

		}

		return view;
	}

	/**
	 * Shows strs[idx] parsed as HTML when the index exists and the entry is non-empty; otherwise
	 * the view is set to GONE so it takes no space. For example, a texts array of length 1 shows
	 * text0 and hides text1.
	 */
	private void setText( View v, String[] strs, int idx ) {

		TextView view = (TextView) v;
		if (strs.length > idx && !StringUtils.isEmpty(strs[idx])) {
			view.setText(Html.fromHtml(strs[idx]));
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public interface DialogItemListener {
		public void onItemClickListener( int postion, String text );
	}

	public interface DialogListener {
		public void onClickOk();

		public void onClickCancal();
	}

	// ItemClick
	class ItemViewClick implements android.view.View.OnClickListener {
		private int position;
		private String text;

		public ItemViewClick( int position, String text ) {
			this.position = position;
			this.text = text;
		}

		@Override
		public void onClick( View v ) {
			if (itemListener != null) {
				dismiss();
				itemListener.onItemClickListener(position, text);
			}
		}

	}

	@Override
	public void show( FragmentManager manager, String tag ) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Delegates to show(manager, "dialog"), which already falls back to commitAllowingStateLoss
	 * when showing throws IllegalStateException.
	 */
	public void show( FragmentManager manager ) {
		try {
			show(manager, "dialog");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, "dialog");
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void dismiss() {
		if (mDrawable != null) {
			mDrawable = null;
		}
		super.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null && listener == mListener)
			listener = null;
		// The drawable is cleared here too, because a dialog can be destroyed without passing
		// through dismiss.
		if (mDrawable != null) {
			mDrawable = null;
		}
	}

}
