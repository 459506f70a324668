package polis.app.callrecorder;

import android.app.Activity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Binds CallRecord rows and keeps the selection toolbar in step with each record's isChecked flag.
 */
public class RecordListAdapter extends ArrayAdapter<CallRecord> {    
		private LayoutInflater mInflater;
		private List<CallRecord> callRecordList;
		private Activity context;
		
		public RecordListAdapter(Activity context, int textViewResourceId,
	            List<CallRecord> objects) {
	        super(context, textViewResourceId, objects);
	        mInflater = LayoutInflater.from(context);
	        this.context=context;
	        this.callRecordList=objects;
	    }		
		
		
	    // Counts how many buttons are checked
	    private void updateToolBar() {
			// Shows the count of checked records followed by R.string.selected, and hides the
			// toolbar when the count is zero.
			Integer count = 0;
			for (int i = 0; i<callRecordList.size(); i++){
				if (callRecordList.get(i).isChecked){
					count++;
				}
			}
			
			FrameLayout frame = (FrameLayout) context.findViewById(R.id.toolBar);
			TextView text = (TextView) context.findViewById(R.id.toolBar_items_selected);
			
			text.setText(count.toString()+" "+context.getString(R.string.selected));
			// Show ToolBar
			if (count == 0) {
				frame.setVisibility(View.INVISIBLE);				
			}else {
				frame.setVisibility(View.VISIBLE);
			}
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary calls
			// to findViewById() on each row.
			final ViewHolder viewHolder;
			
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record, null);
 
				// Creates a ViewHolder and store references to the two children views
				
				viewHolder = new ViewHolder();
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.ch_record);
				viewHolder.imgLockState = (ImageView) convertView.findViewById(R.id.lockState);
				
				// The listener takes its record from the checkbox tag, so it always updates
				// whichever record the recycled row is bound to now.
				viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
				            boolean isChecked) {
							CallRecord	element = (CallRecord)viewHolder.checkbox.getTag();
							element .isChecked = buttonView.isChecked();
							
							updateToolBar();
				       }
				});
				
				 
				convertView.setTag(viewHolder);
				viewHolder.checkbox.setTag(callRecordList.get(position));
				viewHolder.imgLockState.setTag(callRecordList.get(position));
			} else {
				// Get the ViewHolder back to get fast access to the CheckBox
				// and the ImageView.
				viewHolder = (ViewHolder) convertView.getTag();
				// Tags must be reset before setChecked below, or the listener would write the
				// check state into the row's previous record.
				viewHolder.checkbox.setTag(callRecordList.get(position));
				viewHolder.imgLockState.setTag(callRecordList.get(position));
			}
			
			if (callRecordList.get(position) != null) {
				// Set Contact Name
				TextView text = (TextView) convertView.findViewById(R.id.contactName);
				text.setText(callRecordList.get(position).getContactName());
				// Set Contact Phone Number
				text = (TextView) convertView.findViewById(R.id.contactPhone);
				text.setText(callRecordList.get(position).getPhoneNumber());
				// Set Call Date
				text = (TextView) convertView.findViewById(R.id.callDate);
				Time time = new Time();
				time.set(callRecordList.get(position).getCallTime());
				text.setText(time.format("%Y.%m.%d %H:%M"));
						
				// Set Call State
				ImageView image = (ImageView) convertView.findViewById(R.id.callState);
				String callState = callRecordList.get(position).getCallState();
				// Any state containing "In" gets the incoming icon. Every other value gets the
				// outgoing icon.
				if (callState.contains("In")){
					image.setImageResource(R.drawable.ic_phone2_in);
				} else {
					image.setImageResource(R.drawable.ic_phone2_out);
				}
				// Set checkbox and lock icon
				// This also fires the listener, which writes back the same value and recounts the
				// toolbar.
				viewHolder.checkbox.setChecked(callRecordList.get(position).isChecked);
								
				// Only lock status 1 shows the lock icon. The icon is cleared otherwise so a
				// recycled row does not keep it.
				if (callRecordList.get(position).getLockStatus() == 1 ){
					viewHolder.imgLockState.setImageResource(R.drawable.ic_content_lock);
				} else {
					viewHolder.imgLockState.setImageDrawable(null);
				}
			}			
			return convertView;
		}		
		  
		static class ViewHolder {
			protected TextView text;
			protected CheckBox checkbox;
			protected ImageView imgLockState;
		}
}
