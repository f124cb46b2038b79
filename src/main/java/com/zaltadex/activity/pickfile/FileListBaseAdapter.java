/*
 * Binds a list of FileInfo records to rows inflated from pick_file_item, showing name, formatted
 * modified time, size (blank for directories) and a category icon. setNewData swaps the list and
 * refreshes the view through notifyDataSetChanged. Rows are recycled through a ViewHolder kept in
 * each row's tag.
 */
package com.zaltadex.activity.pickfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;

import java.util.List;

public class FileListBaseAdapter extends BaseAdapter {
	private static final String TAG = "FileListBaseAdapter";
	private List<FileInfo> mFileInfoList;
	private final LayoutInflater mFactory;
	private Context mContext;
	/**
	 * Chooses the row icon: Doc gets the text icon, Music the audio icon, and any other category
	 * leaves the layout's default image.
	 */
	private FileCategoryHelper.FileCategory mFileCategory;

	public FileListBaseAdapter(Context context, List<FileInfo> fileInfoList,FileCategoryHelper.FileCategory category) {
		this.mFactory = LayoutInflater.from(context);
		this.mContext = context;
		this.mFileInfoList = fileInfoList;
		this.mFileCategory = category;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data exists.
		return mFileInfoList == null  ? 0 : mFileInfoList.size();
	}
	
	public void setNewData(List<FileInfo> fileInfoList){
		mFileInfoList = fileInfoList;
		notifyDataSetChanged();
	}

	@Override
	public FileInfo getItem(int i) {
		// Returns null rather than throwing when the list is null or the index is past its end.
		return mFileInfoList!=null && mFileInfoList.size()>i ? mFileInfoList.get(i):null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// saved in its tag, so each row calls findViewById once.
		if (convertView == null) {
			convertView = this.mFactory.inflate(R.layout.pick_file_item, viewGroup,false);
			viewHolder = new ViewHolder();
			viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.file_searcher_item_image_view);
			viewHolder.file_name = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.modified_time = convertView.findViewById(R.id.modified_time);
			viewHolder.file_size = convertView.findViewById(R.id.file_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FileInfo info = getItem(i);
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		viewHolder.file_name.setText(info.fileName+"");
		viewHolder.modified_time.setText(Util.formatDateString(mContext,info.ModifiedDate));
		viewHolder.file_size.setText(info.IsDir ? "":Util.convertStorage(info.fileSize));

		ImageView image_view = viewHolder.img_icon ;
		if (image_view != null) {
			if (mFileCategory == FileCategoryHelper.FileCategory.Doc) {
				image_view.setImageResource(R.mipmap.file_type_text_icon);
			} else if (mFileCategory == FileCategoryHelper.FileCategory.Music) {
				image_view.setImageResource(R.mipmap.file_type_audio_icon);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		TextView file_item_no;
		ImageView img_icon;
		TextView file_name;
		TextView modified_time;
		TextView file_size;
	}
}
