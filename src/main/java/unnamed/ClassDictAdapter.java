/*
 * Binds a list of ClassDictInfo entries to setting_class_dict_item rows, and each entry becomes
 * either a group header or a dictionary row. Network dictionary rows show a download or update
 * button. Local dictionary rows show a check box that reflects the loaded state. Clicks are
 * handled by small listener objects created on each bind, which forward to the ClassDictCallback
 * set through setListener. setItems replaces the whole list and refreshes the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

public class ClassDictAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements getView casts to ClassDictInfo; getCount and getItem treat null as
	 * an empty list.
	 */
	private List items;

	/**
	 * Package-visible so the row listeners can reach it. It is read at click time, so a callback
	 * set after the rows are bound still receives their clicks.
	 */
	ClassDictCallback listener;

	public ClassDictAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListener(ClassDictCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list is set or the position is past the end.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassDictViewHolder holder;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// once per inflated row.
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.setting_class_dict_item, null);

			holder = new ClassDictViewHolder(this);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.header_text);
			holder.infoContent = (View) convertView
					.findViewById(R.id.info_content);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.summaryText = (TextView) convertView
					.findViewById(R.id.summary_text);
			holder.installBox = (CheckBox) convertView
					.findViewById(R.id.install_box);
			holder.installButton = (Button) convertView
					.findViewById(R.id.install_btn);
			holder.classDictOnRect = (LinearLayout) convertView
					.findViewById(R.id.class_dict_on_rect);
			convertView.setTag(holder);
		} else {
			holder = (ClassDictViewHolder) convertView.getTag();
		}

		// The content is set again on every call because convertView may still show the entry it
		// was last bound to.
		ClassDictInfo info = (ClassDictInfo) items.get(position);
		if (info != null) {
			int state = info.getState();
			// 高四位全为1表示分组标题行
			if ((state & 0xf0) == 0xf0) {
				holder.headerText.setVisibility(View.VISIBLE);

				holder.infoContent.setVisibility(View.GONE);

				// For example, state 254 is 0xFE, whose high four bits are all set, so it is a
				// header with the local title; any other header state, such as 255, gets the
				// network title.
				if (state == 254) {
					holder.headerText.setText(R.string.local_class_dict);
				} else {
					holder.headerText.setText(R.string.network_class_dict);
				}
			} else if (!info.isInvalidDict()) {
				holder.headerText.setVisibility(View.GONE);

				holder.infoContent.setVisibility(View.VISIBLE);

				// 名称
				holder.titleText.setText(info.getDictName());
				// 词数
				int dictSize = info.getDictSize();
				String summary = String.format(
						context.getString(R.string.dict_word_count_formatter),
						dictSize);
				holder.summaryText.setText(summary);

				// 本地和网络词库分别处理
				AppLogger.i("ClassifiedDictAdapter",
						"state|name:: " + state + " " + info.getDictName());
				// Network and local rows share one layout, so each branch hides the control that
				// the other branch uses.
				if (info.isNetWorkDict()) {
					holder.installBox.setVisibility(View.GONE);
					holder.installButton.setVisibility(View.VISIBLE);

					// 有更新版本时，按钮显示为更新
					if ((state & 1) == 1) {
						holder.installButton
								.setText(R.string.class_dict_network_version_update);
					} else {
						holder.installButton
								.setText(R.string.button_text_download);
					}
					// New listeners are made on each bind so a recycled row never forwards clicks
					// for its earlier entry; the row area and the button both lead to
					// onDictAction.
					holder.classDictOnRect
							.setOnClickListener(new ClassDictRowClickListener(
									this, info));
					holder.installButton
							.setOnClickListener(new ClassDictInstallClickListener(
									this, info));
				} else {
					holder.installButton.setVisibility(View.GONE);
					holder.installBox.setVisibility(View.VISIBLE);

					// Both toggle listeners below request the opposite of isLoaded and then resync
					// the box from it.
					holder.installBox.setChecked(info.isLoaded());
					holder.classDictOnRect
							.setOnClickListener(new ClassDictRowToggleListener(
									this, info));
					holder.installBox
							.setOnClickListener(new ClassDictCheckToggleListener(
									this, info));
				}

			}

		}

		return convertView;
	}

}
