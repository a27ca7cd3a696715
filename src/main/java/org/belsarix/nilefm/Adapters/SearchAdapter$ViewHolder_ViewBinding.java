/*
 * Binds the views of a search-result row to its holder by looking up five required child views of
 * the row's root and assigning them to the holder's fields. It also clears those fields on unbind.
 * Unbind works once: a second call finds the target already cleared and throws.
 */
package org.belsarix.nilefm.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.belsarix.nilefm.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.ViewHolder target;

  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class fails here, with the
    // quoted field name in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.search_result_title, "field 'title'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.search_result_type, "field 'type'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.search_result_icon_type, "field 'icon'", ImageView.class);
    target.separator = Utils.findRequiredView(source, R.id.search_result_row_divider, "field 'separator'");
    target.searchResultContainer = Utils.findRequiredViewAsType(source, R.id.search_result_container, "field 'searchResultContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.type = null;
    target.icon = null;
    target.separator = null;
    target.searchResultContainer = null;
  }
}
