/*
 * Connects a SettingsFragment to the views of an inflated layout. The constructor looks up six
 * views by id in source and stores them in the fragment's fields. unbind clears those fields
 * again, and it may run only once per binding.
 */
package org.belsarix.nilefm.Views;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;
import org.belsarix.nilefm.Utils.TitleTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from source or the view
    // has another type, so the layout must hold all six views.
    target.textSample = Utils.findRequiredViewAsType(source, R.id.text_sample, "field 'textSample'", TitleTextView.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.settings_button_clear, "field 'clearButton'", Button.class);
    target.smallTextView = Utils.findRequiredViewAsType(source, R.id.small_fonttextView, "field 'smallTextView'", TitleTextView.class);
    target.mediumTextView = Utils.findRequiredViewAsType(source, R.id.medium_fonttextView, "field 'mediumTextView'", TitleTextView.class);
    target.largeFontTextView = Utils.findRequiredViewAsType(source, R.id.large_fonttextView, "field 'largeFontTextView'", TitleTextView.class);
    target.notificationSwitch = Utils.findRequiredViewAsType(source, R.id.notification_switch, "field 'notificationSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // target also marks whether the binding is live: it is cleared before the fields, so a second
    // unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the layout's views.
    target.textSample = null;
    target.clearButton = null;
    target.smallTextView = null;
    target.mediumTextView = null;
    target.largeFontTextView = null;
    target.notificationSwitch = null;
  }
}
