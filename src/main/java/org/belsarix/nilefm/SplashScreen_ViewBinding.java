/*
 * Connects SplashScreen's eight bound ImageViews (name, slogan, fill_1 to fill_5, and fill_7) to
 * their layout ids, and nulls all eight on unbind. fill_6 and the logo are not bound here;
 * SplashScreen looks them up with findViewById.
 */
package org.belsarix.nilefm;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  @UiThread
  public SplashScreen_ViewBinding(SplashScreen target) {
    // Searches from the window's decor view, so setContentView must already have run; SplashScreen
    // binds right after calling it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or is not an ImageView, and includes the field name
    // in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.splash_screen_im_name, "field 'name'", ImageView.class);
    target.slogan = Utils.findRequiredViewAsType(source, R.id.splash_screen_im_slogan, "field 'slogan'", ImageView.class);
    target.fill_1 = Utils.findRequiredViewAsType(source, R.id.fill_1, "field 'fill_1'", ImageView.class);
    target.fill_2 = Utils.findRequiredViewAsType(source, R.id.fill_2, "field 'fill_2'", ImageView.class);
    target.fill_3 = Utils.findRequiredViewAsType(source, R.id.fill_3, "field 'fill_3'", ImageView.class);
    target.fill_4 = Utils.findRequiredViewAsType(source, R.id.fill_4, "field 'fill_4'", ImageView.class);
    target.fill_5 = Utils.findRequiredViewAsType(source, R.id.fill_5, "field 'fill_5'", ImageView.class);
    target.fill_7 = Utils.findRequiredViewAsType(source, R.id.fill_7, "field 'fill_7'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreen target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the eight fields drops the activity's references to its views.
    target.name = null;
    target.slogan = null;
    target.fill_1 = null;
    target.fill_2 = null;
    target.fill_3 = null;
    target.fill_4 = null;
    target.fill_5 = null;
    target.fill_7 = null;
  }
}
