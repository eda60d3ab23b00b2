/*
 * Fills a list of scheduled messages, one row per AlarmBean, showing the text, the formatted
 * receivers and the time. Rows reuse their views through a ViewHolder kept in the view's tag.
 * Unsent (status "0") and sent ("1") rows get a different send mark. Both Delete and Edit carry a
 * ButtonBean with the row position and the action, so the context, which must implement
 * View.OnClickListener, can tell which row and action was tapped.
 */
package com.sc.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sc.sms.R;
import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.ButtonBean;
import com.sc.sms.utils.Tools;

import java.util.LinkedList;

public class SMSManagerAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<AlarmBean> alarmBeans;
	private LayoutInflater inflater;

	public SMSManagerAdapter(Context context, LinkedList<AlarmBean> alarmBeans){
		this.context = context;
		this.alarmBeans = alarmBeans;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount(){
		return alarmBeans.size();
	}

	public Object getItem(int position){
		return alarmBeans.get(position);
	}

	public long getItemId(int position){
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		if(alarmBeans!=null){
		    ViewHolder viewHolder;
		    
			if(convertView==null){
			    // The view is inflated without a parent, and its child views are looked up once
			    // and cached in the holder.
			    convertView=inflater.inflate(R.layout.item_sms_manager, null);
			    //将所有的视图载入到ViewHolder中
			    viewHolder = new ViewHolder();
			    viewHolder.txvMessage=(TextView)convertView.findViewById(R.id.txvMessageContent);
			    viewHolder.txvReceiver=(TextView)convertView.findViewById(R.id.txvContact);
			    viewHolder.txvTime=(TextView)convertView.findViewById(R.id.txvTime);
			    viewHolder.btnDelete=(Button)convertView.findViewById(R.id.btnDelete);
			    viewHolder.btnEdit=(Button)convertView.findViewById(R.id.btnEdit);
			    viewHolder.sendFlag=(TextView)convertView.findViewById(R.id.sendFlag);
				convertView.setTag(viewHolder);
			}else{
			    // A recycled view keeps the last row's listeners, tags and backgrounds, so each
			    // status branch sets its own tags again.
			    viewHolder = (ViewHolder)convertView.getTag();
			}

			AlarmBean bean = alarmBeans.get(position);

			if(bean!=null){
			    viewHolder.txvMessage.setText(bean.message);
			    // Tools.processReceiver formats the stored receiver string for display.
			    viewHolder.txvReceiver.setText(Tools.processReceiver(bean.receiver));
			    viewHolder.txvTime.setText(bean.time);
			    // A status other than "0" or "1" leaves the recycled row as it was last bound.
			    if(bean.status.equals("0")){
			        //未发送
			        viewHolder.btnDelete.setOnClickListener((View.OnClickListener) context);
                    ButtonBean delBean = new ButtonBean();
                    delBean.id = position;
                    delBean.desc = "delete";
                    // type tells the click handler whether the delete is for an unsent (0) or a
                    // sent (1) row.
                    delBean.type = 0;
                    viewHolder.btnDelete.setTag(delBean);
                    
                    viewHolder.btnDelete.setVisibility(View.VISIBLE);
                    viewHolder.btnEdit.setVisibility(View.VISIBLE);
			        viewHolder.btnEdit.setOnClickListener((View.OnClickListener) context);
			        ButtonBean edtBean = new ButtonBean();
			        edtBean.id = position;
			        edtBean.desc = "edit";
			        viewHolder.btnEdit.setTag(edtBean);
			        viewHolder.btnEdit.setClickable(true);
			        viewHolder.btnEdit.setBackgroundResource(R.xml.btn_edit_selector);
			        
			        // Clears the sent image that a recycled sent row may have left on this view.
			        viewHolder.sendFlag.setBackgroundDrawable(null);
			        viewHolder.sendFlag.setText("等待发送...");
			    }else if(bean.status.equals("1")){
			        //已发送
			        viewHolder.sendFlag.setBackgroundResource(R.drawable.img_send);
			        viewHolder.sendFlag.setText("");
			        ButtonBean delBean = new ButtonBean();
			        delBean.id = position;
			        delBean.desc = "delete";
			        delBean.type = 1;
			        viewHolder.btnDelete.setTag(delBean);
			        viewHolder.btnDelete.setOnClickListener((View.OnClickListener) context);
			        
			        ButtonBean edtBean = new ButtonBean();
			        edtBean.id = position;
			        edtBean.desc = "edit";
			        // The tag stores a position in the current list, so after the list changes the
			        // adapter has to be refreshed before taps match the right bean.
			        viewHolder.btnEdit.setTag(edtBean);
			        viewHolder.btnEdit.setOnClickListener((View.OnClickListener) context);
			    }
			}
		}

		return convertView;
	}
	
	class ViewHolder{
	    TextView txvMessage;
	    TextView txvReceiver;
	    TextView txvTime;
	    Button btnDelete;
	    Button btnEdit;
	    TextView sendFlag;
	}
}
