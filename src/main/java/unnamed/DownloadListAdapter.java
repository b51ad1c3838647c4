/*
 * List adapter for the download screen. It reads the activity's download list on every call
 * instead of keeping its own copy, so a refresh only needs notifyDataSetChanged. Each row shows an
 * icon, a file name with its folder, and then either a progress line or a final message. Status 0,
 * 1 and 2 are drawn as in progress (1 pending, 2 running); 3 is success and 5 is an error. Any
 * other status reads as stopped.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.download.DownloadInfo;
import com.iflytek.inputmethod.download.DownloadActivity;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    final DownloadActivity activity;
    
    /**
     * The only state is the activity, which owns the list the rows are drawn from.
     */
    private DownloadListAdapter(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The listener is not stored; this just delegates to the private constructor.
     */
    public DownloadListAdapter(DownloadActivity activity, DownloadDismissListener listener) {
        this(activity);
    }

    /**
     * For an .apk path the icon comes from the archive itself. Otherwise it comes from the first
     * activity that can view the mime type. If the path is null, the archive can't be parsed,
     * there is no mime type or no viewer matches, the system download icon is used.
     */
    private Drawable resolveFileIcon(String path, String mimeType) {
        if (path != null) {
            if (path.endsWith(".apk")) {
                PackageManager pm = activity.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // getPackageArchiveInfo leaves the source paths unset for an uninstalled
                    // archive; pointing both at the file lets getApplicationIcon load the icon
                    // from it.
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    return pm.getApplicationIcon(appInfo);
                }
            } else if (mimeType != null) {
                // Use the icon of the first activity that can view this mime type
                Intent query = new Intent(Intent.ACTION_VIEW);
                // Only the file scheme and the mime type matter when resolving a viewer, so the
                // URI has an empty path.
                Uri u = Uri.fromParts("file", "", null);
                query.setDataAndType(u, mimeType);

                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(query,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    ResolveInfo ri = list.get(0);
                    return ri.activityInfo.loadIcon(pm);
                }
            }
        }
        return activity.getResources().getDrawable(
                android.R.drawable.stat_sys_download);
    }    
    
    @Override
    public int getCount() {
        // A null list gives 0 rows, so no getView call is made for it.
        return DownloadActivity.getDownloadInfos(activity) != null ? DownloadActivity.getDownloadInfos(activity).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return DownloadActivity.getDownloadInfos(activity) != null ? DownloadActivity.getDownloadInfos(activity).get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view that is not a RelativeLayout is replaced by a freshly inflated row.
        if (view == null || !(view instanceof RelativeLayout)) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.browser_download_item, null);
        }

        // If the list is null or the position is out of range, the view comes back without being
        // filled in.
        if (DownloadActivity.getDownloadInfos(activity) != null && position >= 0 && position < DownloadActivity.getDownloadInfos(activity).size()) {
            DownloadInfo info = (DownloadInfo) DownloadActivity.getDownloadInfos(activity).get(position);

            Resources res = activity.getResources();

            ImageView image = (ImageView) view.findViewById(R.id.download_icon);
            // Status 3 is the only one that looks up the downloaded file's own icon.
            if(info.getStatus() == 3) {
                image.setImageDrawable(resolveFileIcon(info.getFilePath(),info.getMimeType()));
            } else {
                image.setImageDrawable(activity.getResources().getDrawable(
                        android.R.drawable.stat_sys_download));
            }
            image.setVisibility(View.VISIBLE);
            
            TextView title = (TextView) view.findViewById(R.id.download_title);
            
            String titleText = info.getFilePath() != null ? info.getFilePath() : info.getSpecifiedPath();
            if(titleText != null) {
                // The text is split after the last slash. For "/sdcard/dl/a.apk" the index is 11,
                // giving folder "/sdcard/dl/" and name "a.apk". With no slash the index is 0, so
                // the folder is empty and the whole text is the name.
                int index = titleText.lastIndexOf("/") + 1;
                String pathText = titleText.substring(0, index);
                titleText = titleText.substring(index);
                title.setText(titleText != null ? titleText : res.getString(R.string.download_unknown_filename));
                TextView path = (TextView) view.findViewById(R.id.download_path);
                if(pathText != null) path.setText(pathText);
            } else {
                title.setText(res.getString(R.string.download_unknown_filename));
            }

            long progressMax = info.getTotleBytes();
            // Status 0, 1 and 2 show the progress bar and progress text and hide the completion
            // views.
            if (info.getStatus() == 1
                    || info.getStatus() == 2
                    || info.getStatus() == 0) {

                TextView progressText = (TextView) view
                        .findViewById(R.id.progress_text);
                progressText.setVisibility(View.VISIBLE);
                View progress = view.findViewById(R.id.download_progress);
                progress.setVisibility(View.VISIBLE);

                view.findViewById(R.id.complete_date).setVisibility(View.GONE);
                view.findViewById(R.id.complete_text).setVisibility(View.GONE);

                if (info.getStatus() == 1) {
                    progressText.setText(res
                            .getText(R.string.download_pending));
                }

                ProgressBar pb = (ProgressBar) progress;
                StringBuilder sb = new StringBuilder();
                // The prefix is the running text for status 2 and the pending text for status 1.
                // Status 0 gets no prefix.
                if (info.getStatus() == 2) {
                    sb.append(res.getText(R.string.download_running));
                } else if (info.getStatus() == 1) {
                    sb.append(res.getText(R.string.download_pending));
                }

                if (progressMax > 0) {
                    long progressVal = info.getCurrentBytes();
                    // The product is computed in long, so large files don't overflow. For example,
                    // 512 of 2048 bytes gives 25, which is shown as "25%" along with both
                    // formatted sizes.
                    int percent = (int) (progressVal * 100 / progressMax);
                    sb.append(' ').append(percent).append("% (")
                            .append(Formatter.formatFileSize(activity, progressVal));
                    sb.append("/")
                            .append(Formatter.formatFileSize(activity, progressMax)).append(")");
                    pb.setIndeterminate(false);
                    pb.setProgress(percent);
                } else {
                    // An unknown total (0 or less) gives an indeterminate bar, and the text is
                    // only the status prefix.
                    pb.setIndeterminate(true);
                }
                progressText.setText(sb.toString());
            } else {

                View progressText = view.findViewById(R.id.progress_text);
                progressText.setVisibility(View.GONE);
                View progress = view.findViewById(R.id.download_progress);
                progress.setVisibility(View.GONE);

                TextView completeText = (TextView) view
                        .findViewById(R.id.complete_text);
                completeText.setVisibility(View.VISIBLE);
                // Status 5 shows the error message for its code, status 3 shows success with the
                // total size, and every other status shows the stopped text.
                if (info.getStatus() == 5) {
                    completeText.setText(DownloadManagerHelper.getErrorMessage(
                            activity, info.getErrorCode()));
                } else if (info.getStatus() == 3) {
                    completeText.setText(res.getString(R.string.download_success,
                            Formatter.formatFileSize(activity, progressMax)));
                } else {
                    completeText.setText(res.getString(R.string.download_stopped));
                }
            }
        }

        return view;
    }

}
