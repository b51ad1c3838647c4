/*
 * Base adapter that holds the context, its inflater, a click listener and a Template data source
 * whose count sets the number of rows; subclasses build the row views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 适配器基类
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected Template dataSource;
	protected Context context;
	protected ItemClickListener listener;
	
	public BaseListAdapter(Context context, Template dataSource) {
		this.context = context;
		this.dataSource = dataSource;
		this.inflater = LayoutInflater.from(context);
	}

	public int getLayoutCount() {
		return 1;
	}

	public void setDataSource(Template dataSource) {
		this.dataSource = dataSource;
		// Attached lists are told to query the new source's count again.
		notifyDataSetChanged();
	}
	
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; they are identified only by position, which getItemId also
		// returns as the id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
