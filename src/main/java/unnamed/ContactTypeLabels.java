/*
 * Maps numeric contact type codes to localized label strings, with one switch per kind of detail.
 * Every method falls back to a default label for codes it does not list.
 */
package unnamed;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;

import com.renlerix.voiceinput42shandian.R;

public class ContactTypeLabels {

    /**
     * Uses literal codes 0 to 9, with 0 and 7 both giving the other label. For example, 2 gives
     * phone_type_mobile, and an unlisted code such as 42 falls back to phone_type_other.
     */
    public static String getPhoneTypeLabel(Context context, int type) {
        String typeLabel = null;

        switch (type) {
        case 0:
            typeLabel = context.getString(R.string.phone_type_other);
            break;
        case 1:
            typeLabel = context.getString(R.string.phone_type_home);
            break;
        case 2:
            typeLabel = context.getString(R.string.phone_type_mobile);
            break;
        case 3:
            typeLabel = context.getString(R.string.phone_type_work);
            break;
        case 4:
            typeLabel = context.getString(R.string.phone_type_work_fax);
            break;
        case 5:
            typeLabel = context.getString(R.string.phone_type_home_fax);
            break;
        case 6:
            typeLabel = context.getString(R.string.phone_type_call);
            break;
        case 7:
            typeLabel = context.getString(R.string.phone_type_other);
            break;
        case 8:
            typeLabel = context.getString(R.string.phone_type_custom);
            break;
        case 9:
            typeLabel = context.getString(R.string.phone_type_sim);
            break;
        default:
            typeLabel = context.getString(R.string.phone_type_other);
            break;
        }

        return typeLabel;
    }

    /**
     * Switches on the ContactsContract Email type constants. TYPE_CUSTOM and any unlisted code,
     * such as TYPE_MOBILE, share the custom label.
     */
    public static String getEmailTypeLabel(Context context, int type) {
        String typeLabel = null;

        switch (type) {
        case CommonDataKinds.Email.TYPE_CUSTOM:
            typeLabel = context.getString(R.string.email_type_custom);
            break;
        case CommonDataKinds.Email.TYPE_HOME:
            typeLabel = context.getString(R.string.email_type_home);
            break;
        case CommonDataKinds.Email.TYPE_WORK:
            typeLabel = context.getString(R.string.email_type_work);
            break;
        case CommonDataKinds.Email.TYPE_OTHER:
            typeLabel = context.getString(R.string.email_type_other);
            break;
        default:
            typeLabel = context.getString(R.string.email_type_custom);
            break;
        }

        return typeLabel;
    }

    /**
     * Switches on the Organization type constants. TYPE_CUSTOM and any unlisted code share the
     * custom label.
     */
    public static String getDepartmentTypeLabel(Context context, int type) {
        String typeLabel = null;

        switch (type) {
        case CommonDataKinds.Organization.TYPE_CUSTOM:
            typeLabel = context.getString(R.string.department_type_custom);
            break;
        case CommonDataKinds.Organization.TYPE_WORK:
            typeLabel = context.getString(R.string.department_type_work);
            break;
        case CommonDataKinds.Organization.TYPE_OTHER:
            typeLabel = context.getString(R.string.department_type_other);
            break;
        default:
            typeLabel = context.getString(R.string.department_type_custom);
            break;
        }

        return typeLabel;
    }

}
