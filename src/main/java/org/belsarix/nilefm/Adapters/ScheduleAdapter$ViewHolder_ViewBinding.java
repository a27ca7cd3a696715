/*
 * Links a schedule row's ViewHolder to its seven child views. The constructor finds each view by
 * id in the row and assigns it to the holder, and unbind releases them all once.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.TitleTextView;

public class ScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ScheduleAdapter.ViewHolder target;

    public ScheduleAdapter$ViewHolder_ViewBinding(ScheduleAdapter.ViewHolder target, View source) {
        this.target = target;

        // Three fields use the app's TitleTextView type, so the row layout must declare those ids
        // with that class or the typed lookup throws.
        target.timeStamp = Utils.findRequiredViewAsType(source, R.id.schedule_row_show_time_stamp, "field 'timeStamp'", TitleTextView.class);
        target.showTitle = Utils.findRequiredViewAsType(source, R.id.schedule_row_show_title, "field 'showTitle'", TextView.class);
        target.showPresenter = Utils.findRequiredViewAsType(source, R.id.schedule_row_show_presenter, "field 'showPresenter'", TitleTextView.class);
        target.imgShow = Utils.findRequiredViewAsType(source, R.id.schedule_row_show_image, "field 'imgShow'", ImageView.class);
        target.imgAlarm = Utils.findRequiredViewAsType(source, R.id.schedule_row_alarm_image, "field 'imgAlarm'", ImageView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.schedule_row_container, "field 'container'", RelativeLayout.class);
        // The divider is looked up as a plain View with no type check. The adapter only toggles
        // its visibility.
        target.divider = Utils.findRequiredView(source, R.id.schedule_row_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        ScheduleAdapter.ViewHolder target = this.target;
        // The holder reference is cleared before the fields, so a repeated unbind always hits this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeStamp = null;
        target.showTitle = null;
        target.showPresenter = null;
        target.imgShow = null;
        target.imgAlarm = null;
        target.container = null;
        target.divider = null;
    }
}
