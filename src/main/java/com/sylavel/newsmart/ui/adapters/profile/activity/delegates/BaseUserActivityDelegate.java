/*
 * Base for every activity delegate. applyDefaults first styles the row by its position within its
 * group, then sets the time label in a format chosen by the model's category. Category 0 gives a
 * clock time, 1 a days-ago count, and 2 a month and day. Resources come from DelegateAdapter
 * through getResources and may be null.
 */
package com.sylavel.newsmart.ui.adapters.profile.activity.delegates;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.data.models.activities.local.UserActivityModel;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.adapters.DelegateAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

abstract class BaseUserActivityDelegate extends DelegateAdapter {

    private static final String TAG = Log.getNormalizedTag(BaseUserActivityDelegate.class);

    public BaseUserActivityDelegate(@NonNull final Resources resources) {
        super(resources);
    }

    protected void applyDefaults(final BaseUserActivityViewHolder holder, final UserActivityModel model) {
        // first setup lines
        holder.setPosition(model.getPosition(), model.getType());

        // set right timeString: 0 = today, 1 = this week, 2 = older
        final int dateGroup = model.getCategory();
        final String dateString;
        // Any category other than 0, 1 or 2 leaves the time view's text unchanged.
        switch (dateGroup) {
            case 0:
                dateString = getTodayTime(model.getCreatedAt());
                holder.setTime(dateString);
                break;
            case 1:
                dateString = getWeekTime(model.getCreatedAt());
                holder.setTime(dateString);
                break;
            case 2:
                dateString = getOldTime(model.getCreatedAt());
                holder.setTime(dateString);
                break;
            default:
                break;
        }
    }

    private String getTodayTime(final Date createdAt) {
        // 12-hour clock with AM/PM marker in the default locale and time zone: 14:05 formats as
        // "02:05 PM".
        return new SimpleDateFormat("hh':'mm a").format(createdAt);
    }

    private String getWeekTime(final Date createdAt) {
        final Calendar today = Calendar.getInstance();
        final Calendar created = Calendar.getInstance();
        created.setTime(createdAt);
        final int todayMonth = today.get(Calendar.MONTH);
        final int createdMonth = created.get(Calendar.MONTH);
        final int todayDay = today.get(Calendar.DAY_OF_MONTH);
        final int createdDay = created.get(Calendar.DAY_OF_MONTH);
        final int delta;
        // Only the months are compared, never the years. In the same month the delta is the day
        // difference. Otherwise it is today's day plus the days left in the created month: created
        // Jan 30 (31 days) and today Feb 2 give 2 + (31 - 30) = 3.
        if (todayMonth == createdMonth) {
            delta = todayDay - createdDay;
        } else {
            final int daysInCreatedMonth = created.getActualMaximum(Calendar.DAY_OF_MONTH);
            delta = todayDay + (daysInCreatedMonth - createdDay);
        }
        final Resources resources = getResources();
        // Without Resources the plain fallback is used, for example "3d ago".
        return resources != null
                ? resources.getString(R.string.label_profile_activity_time, delta)
                : delta + "d ago";
    }

    private String getOldTime(final Date createdAt) {
        // Month abbreviation, comma and two-digit day in the default locale, for example "Mar,
        // 07".
        return new SimpleDateFormat("MMM',' dd").format(createdAt);
    }
}
