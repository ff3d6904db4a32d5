/*
 * Shows the avatars of users who praised a topic, capped at the first MAX_SIZE entries. getView
 * inflates or reuses a row whose ViewHolder holds the avatar ImageView, then loads the avatar URL
 * through the app's Volley ImageLoader with the same drawable as both placeholder and error image.
 */
package com.app.adapter.nearby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.model.nearby.Praise;

import java.util.List;

public class NearbyDetailsPraiseAdapter extends BaseAdapter{

	private Context context;
	private List<Praise> praises;
	
	public NearbyDetailsPraiseAdapter(Context context,List<Praise> praises){
		this.context = context;
		this.praises = praises;
	}
	
	public static final int MAX_SIZE = 20;
	
	/**
	 * Extra praises are not shown: with 35 entries getCount returns 20, so positions 20 to 34 are
	 * never requested.
	 */
	@Override
	public int getCount() {
		if(praises.size()<=MAX_SIZE)
			return praises.size();
		else
			return MAX_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null ;
		ViewHolder holder = null ;
		if(null == convertView){
			view = View.inflate(context, R.layout.nearby_topic_praise_item_layout, null);
			holder = new ViewHolder() ;
			holder.headImage = (ImageView)view.findViewById(R.id.iv_praise_item_head);
			view.setTag(holder);
		}else{
			view = convertView ;
			holder = (ViewHolder)view.getTag();
		}
		
		Praise praise = praises.get(position);
		String headUrl = praise.getHeadUrl();
		holder.headImage.setTag(headUrl);

		// headUrl must be non-null here; values not starting with http fall back to the default
		// drawable.
		if(headUrl.startsWith("http")){
			ImageLoader imageLoader = YYApplication.getInstance().getImageLoader();
			imageLoader.get(headUrl,ImageLoader.getImageListener(holder.headImage, R.drawable.nearby_msg_head, R.drawable.nearby_msg_head));
		}
		else{
			holder.headImage.setImageResource(R.drawable.nearby_msg_head);
		}
		holder.praise = praise ;
		return view;
	}
	
	/**
	 * Appends to the shared list without notifying; the cap in getCount still applies after
	 * adding.
	 */
	public void addList(List<Praise> praises){
		this.praises.addAll(praises);
	}
	
	public void clearPraises(){
		if(praises!=null){
			praises.clear();
		}
	}
	
	public static class ViewHolder{
		public Praise praise;
		private ImageView headImage ;				//点赞人头像
	}

}
