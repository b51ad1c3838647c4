/*
 * Fills a list of ChangeEvent rows from a ListTemplate. Each row has an underlined title, a close
 * icon whose container reports the item through listener2, and a divider on every row but the
 * last. Touching the row itself reports its position through the inherited listener. While
 * binding, it records a link taken from the title's URL spans under each position, in a map that
 * getUrlMap exposes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LogoMenuListAdapter extends BaseListAdapter {

	private LogoViewHolder holder;
	private ArrayList items;
	private HashMap urls = new HashMap();
	ItemClickCallback listener2;

	public LogoMenuListAdapter(Context context, Template data) {
		super(context, data);
	}

	/**
	 * Scans every URL span and keeps the last match: http and www links stay as they are, and tel:
	 * and mailto: links lose the scheme, so tel:123 yields 123. Returns null when no span matches.
	 */
	private String extractLink(TextView view) {
		String url2 = null;
		URLSpan[] urls = view.getUrls();
		for (URLSpan span : urls) {
			// get the url
			Uri uri = Uri.parse(span.getURL());
			// check scheme
			String url = uri.toString();
			if (url.startsWith("http://") || url.startsWith("www.")) {
				// set url
				url2 = url;
			} else if (url.startsWith("tel:")) {
				url2 = url.substring(4, url.length());
			} else if (url.startsWith("mailto:")) {
				url2 = url.substring(7, url.length());
			}
		}

		return url2;
	}

	@Override
	public void setDataSource(Template dataSource) {
		super.setDataSource(dataSource);
		// getView reads the items set here, so this must run with a ListTemplate before any rows
		// are requested.
		this.items = ((ListTemplate) dataSource).getItems();
	}

	public void setListener(ItemClickCallback listener) {
		this.listener2 = listener;
	}
	
	public HashMap getUrlMap() {
		return urls;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convert = convertView;
		if (convert == null) {
			convert = inflater.inflate(R.layout.logo_menu_list_body_item, null);// 使用自定义的列表项作为布局
			holder = new LogoViewHolder(this);
			holder.parent = (LinearLayout) convert.findViewById(R.id.parent);
			holder.title = (TextView) convert.findViewById(R.id.title);// 获得控件对象
			holder.divider = (ImageView) convert.findViewById(R.id.devider);
			holder.close = (ImageView) convert.findViewById(R.id.close);
			holder.closeLayout = (LinearLayout) convert
					.findViewById(R.id.closelayout);

			convert.setTag(holder);// 保存ViewHolder
		} else {
			holder = (LogoViewHolder) convertView.getTag();// 取出ViewHolder
		}

		ChangeEvent item = (ChangeEvent) items.get(position);// 获取数据
		
		Appearance style = ((ListTemplate) dataSource).getItemAppearance();		

		// 创建OnTouch监听器
		holder.parent.setOnTouchListener(new LogoItemTouchListener(this, style, position));
		holder.title.setText(item.getTitle());// 设置名称
		holder.title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.title.getPaint().setAntiAlias(true);
		holder.title.setTypeface(PaintFactory.getTypeface());
		holder.title.setTextColor(style.getLineSpacing());
		
		String url = extractLink(holder.title);
		// Each bind overwrites the entry for its position, and the value stored may be null.
		urls.put(position, url);
		
		holder.close.setBackgroundDrawable(((ListTemplate) dataSource).getNormalImages()[0]);
		holder.closeLayout.setOnClickListener(new LogoItemClickListener(this, item));

		if (position < dataSource.getCount() - 1) {
			holder.divider.setBackgroundDrawable(((ListTemplate) dataSource).getImage());
		} else {
			holder.divider.setBackgroundDrawable(null);
		}

		return convert;
	}
}
