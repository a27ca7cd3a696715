/*
 * ButterKnife binder for AboutUs: the constructor fills the description and contact link fields
 * from the given root, which defaults to the window's decor view, and unbind sets both fields back
 * to null.
 */
package org.belsarix.nilefm;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AboutUs_ViewBinding implements Unbinder {
  private AboutUs target;

  public AboutUs_ViewBinding(AboutUs target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutUs_ViewBinding(AboutUs target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.about_us_description, "field 'description'", TextView.class);
    target.contact_us_link = Utils.findRequiredViewAsType(source, R.id.about_us_contact_us_link, "field 'contact_us_link'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutUs target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.contact_us_link = null;
  }
}
