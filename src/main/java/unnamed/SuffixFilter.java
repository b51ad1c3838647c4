/*
 * Accepts file names that end with the given suffix, or every name when the suffix is null or
 * empty; listFiles uses it for external storage.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter
{
    final String suffix;

    SuffixFilter(final String suffix)
    {
        this.suffix = suffix;
    }


    @Override
    public boolean accept(File dir, String filename)
    {
        return TextUtils.isEmpty(suffix) ? true : filename.endsWith(suffix);
    }
}
